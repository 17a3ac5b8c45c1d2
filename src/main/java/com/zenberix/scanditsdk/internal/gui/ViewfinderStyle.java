/*
 * Supplies the viewfinder size and center as fractions of the view, plus its two colors.
 */
package com.zenberix.scanditsdk.internal.gui;

import android.graphics.Color;
import android.graphics.PointF;

public class ViewfinderStyle {
  private PointF landscapeSize = new PointF(0.7f, 0.3f);
  private PointF portraitSize = new PointF(0.5f, 0.4f);
  private PointF center = new PointF(0.5f, 0.5f);

  private int defaultColor = Color.rgb(255, 255, 255);
  private int focusedColor = Color.rgb(57, 192, 204);

  public PointF getSize(int screenOrientation, boolean large) {
    // Large mode always swaps the landscape fractions to 0.3 x 0.7, whatever the rotation;
    // otherwise 90 or 270 degrees pick 0.7 x 0.3 and all other rotations 0.5 x 0.4.
    if (large) {
      return new PointF(landscapeSize.y, landscapeSize.x);
    } else if (screenOrientation == 90 || screenOrientation == 270) {
      return landscapeSize;
    } else {
      return portraitSize;
    }
  }

  public PointF getCenter() {
    return center;
  }

  public void setCenter(PointF value) {
    center = value;
  }

 
  public int getColor(boolean show) {
    return show ? focusedColor : defaultColor;
  }
}
