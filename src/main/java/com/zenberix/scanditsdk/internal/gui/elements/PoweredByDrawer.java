package com.zenberix.scanditsdk.internal.gui.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.zenberix.scanditsdk.internal.gui.ViewfinderRect;
import com.belritra.base.util.CameraBufferFactory;
import com.belritra.base.util.ResourceLookup;
import com.belritra.base.widget.StateImage;

/**
 * Draws the "powered by" logo next to the viewfinder's center. It is either upright or rotated 270
 * degrees.
 */
public class PoweredByDrawer {
    private final StateImage logo;
    
    private boolean vertical = false;
    private boolean large = false;
    
    /**
     * Both offsets start at (0,0), and nothing here changes them.
     */
    private Point primaryOffset = new Point();
    private Point secondaryOffset = new Point();
    
    
    public PoweredByDrawer(Context context, boolean vertical, boolean large) {
        this.vertical = vertical;
        this.large = large;
        
        logo = new StateImage(ResourceLookup.getResourceId(context, "poweredby2x", "raw"));
    }
    
    public void draw(Context context, Canvas canvas, ViewfinderRect vfRect, int canvasHeight) {
        Point vfPos = vfRect.getPosition();
        Point vfSize = vfRect.getSize();
        
        int posX = 0;
        int posY = 0;
        
        /* Start from the center of the viewfinder rectangle.
         * In the case where the vertical flag is set, the y coordinate is mirrored
         * against the canvas height. Otherwise the offset that is applied depends
         * on the display rotation.
         */
        if (vertical) {
            posX = vfPos.x + vfSize.x / 2 + primaryOffset.x;
            // The y coordinate is measured from the bottom so the rotated logo lines up with the
            // mirrored canvas.
            posY = canvasHeight - (vfPos.y + vfSize.y / 2) - primaryOffset.y;
        } else {
            posX = vfPos.x + vfSize.x / 2;
            posY = vfPos.y + vfSize.y / 2;

            // The secondary offset is used at rotations 0 and 180, and the primary offset at 90
            // and 270.
            if (CameraBufferFactory.getDisplayRotation(context) != 90 && CameraBufferFactory.getDisplayRotation(context) != 270) {
                posX += secondaryOffset.x;
                posY += secondaryOffset.y;
            } else {
                posX += primaryOffset.x;
                posY += primaryOffset.y;
            }
        }

        /* 
         * Next, we want to figure out the size of the logo. 
         */
        int logoHeight = CameraBufferFactory.dp(context, 38);
        if (large) {
            // In the case that we want a large logo, scale it up
            logoHeight = (int) (logoHeight * 1.5);
        }
        
        if(vertical) {
            // This adds a 5 dp gap along the axis the logo runs on.
            posY -= CameraBufferFactory.dp(context, 5);
        } else {
            posX += CameraBufferFactory.dp(context, 5);
        }
        
        // The logo is three times as wide as it is high, so 76 px high gives 228 px wide.
        int logoWidth = (int) (logoHeight * 3f);
        
        Bitmap logoBitmap = logo.getBitmap(context);
        // If the bitmap could not be loaded, nothing is drawn.
        if (logoBitmap != null) {
            if(vertical) {
                /* 
                 * If the logo is vertically placed, we move it down by its width
                 * and rotate it around its top left corner.
                 */
                drawLogo(context, logoBitmap, posX, posY + logoWidth, logoWidth, logoHeight, false, canvas);
            } else {
                // The logo's right edge sits at the center plus 5 dp, so the logo extends to the
                // left of it.
                drawLogo(context, logoBitmap, posX - logoWidth, posY, logoWidth, logoHeight, false, canvas);
            }
        }
    }

    /**
     * Draws the logo bitmap onto the canvas using the given bounds and quality.
     * 
     * @param context
     *            the context.
     * @param src
     *            the source bitmap.
     * @param left
     *            the left bound of the target rectangle.
     * @param top
     *            the top bound of the target rectangle.
     * @param logoWidth
     *            the width of the target rectangle.
     * @param logoHeight
     *            the height of the target rectangle.
     * @param antialiazed
     *            whether the logo is antialiazed.
     * @param canvas
     *            the canvas to draw the bitmap on.
     */
    private void drawLogo(Context context, Bitmap src, int left, int top, int logoWidth, int logoHeight, boolean antialiazed, Canvas canvas) {
        Paint p = new Paint();
        // Every caller in this class passes false.
        p.setAntiAlias(antialiazed);

        // Make sure we rotate the bitmap if needed.
        if(vertical) {
            canvas.save();
            // Rotating around the top-left corner makes the width run upward. That is why draw()
            // shifts top down by logoWidth. Each save here must be matched by the restore below.
            canvas.rotate(270, left, top);
        }

        canvas.drawBitmap(src, null, new Rect(left, top, left + logoWidth, top + logoHeight), p);
        
        if(vertical) {
            canvas.restore();
        }
    }
}
