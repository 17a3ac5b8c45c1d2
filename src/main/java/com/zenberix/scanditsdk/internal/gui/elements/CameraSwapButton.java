/*
 * Builds a camera-swap image button with "normal" and "pressed" images looked up by screen
 * density, and starts it hidden. layoutAt places it in a RelativeLayout parent using the ratios
 * and aspect of its rect. The leftAligned flag sets both the rotation given to the superclass (270
 * or 0) and the parent corner layoutAt anchors to, so the two must stay in step.
 */
package com.zenberix.scanditsdk.internal.gui.elements;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belritra.base.layout.ViewRect;
import com.belritra.base.util.CameraBufferFactory;
import com.belritra.base.util.ResourceLookup;
import com.belritra.base.widget.RotatedImageButton;

@SuppressLint("ViewConstructor")
public class CameraSwapButton extends RotatedImageButton {
    private static final ViewRect layoutSpec = new ViewRect(0.05f, 0.01f, 67, 33);

    /**
     * Only stored and returned; setting it does not change the view's own visibility.
     */
    private int cameraSwitchVisibility = View.VISIBLE;
    private boolean leftAligned = false;

    public CameraSwapButton(Context context, boolean leftAligned) {
        super(context, layoutSpec, leftAligned ? 270 : 0);

        this.leftAligned = leftAligned;

        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setBackgroundColor(Color.TRANSPARENT);

        setStateResource("normal", ResourceLookup.getResourceId(context, "camera_swap_icon", "raw"));
        setStateResource("pressed", ResourceLookup.getResourceId(context, "camera_swap_icon_pressed", "raw"));

        // Starts hidden; callers must show it themselves.
        setVisibility(GONE);
        setState("normal");
    }

    /**
     * Sets the button visibility property.
     *
     * @param visible
     *            the new visibility property.
     */
    public void setCameraSwitchVisibility(int visible) {
        cameraSwitchVisibility = visible;
    }

    /**
     * Gets the button visibility property.
     *
     * @return the visibility property.
     */
    public int getCameraSwitchVisibility() {
        return cameraSwitchVisibility;
    }

    public void layoutAt(int width, int height, int offset) {
        int posX = (int) (width * rect.horizontalRatio);
        // The offset is added only to the vertical position; for example, a 1000 px width with
        // horizontalRatio 0.05 gives posX 50.
        int posY = (int) (height * rect.verticalRatio) + offset;

        int buttonHeight = CameraBufferFactory.dp(getContext(), rect.aspectHeight);
        // Width is height times aspectWidth/aspectHeight, truncated to int, so the icon keeps its
        // aspect.
        int buttonWidth = (int) ((float) rect.aspectWidth / rect.aspectHeight * buttonHeight);

        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);

        if (this.leftAligned) {
            layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // In the rotated, left-aligned case the axes swap: the vertical value becomes the left
            // margin and the horizontal value the top margin.
            layout.leftMargin = posY;
            layout.topMargin = posX;
        } else {
            layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layout.topMargin = posY;
            layout.rightMargin = posX;
        }

        setPadding(0, 0, 0, 0);
        setLayoutParams(layout);
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        // A disabled button shows the pressed image.
        setState(enable ? "normal" : "pressed");
    }
}
