package com.belritra.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;

import com.belritra.base.layout.ViewRect;

/**
 * Image button which can be shown rotated on screen.
 *
 */
@SuppressLint("ViewConstructor")
public class RotatedImageButton extends StateImageButton {

    /**
     * The orientation of the button, which indicates how much we have to rotate the image.
     *
     */
    private int rotation = 0;

    /**
     * Creates a new image button with the specified target dimensions and the target orientation.
     *
     * @param context the context
     * @param rect the rect of this button
     * @param rotation the rotation of this button
     */
    public RotatedImageButton(Context context, ViewRect rect, int rotation) {
        super(context, rect);
        this.rotation = rotation;
    }

    /**
     * When the button is rotated, the measured width and height are swapped and the canvas
     * is rotated before drawing (see draw() method).
     *
     * @see android.widget.ImageView#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Any non-zero rotation swaps the measured width and height. This only matches a quarter
        // turn such as 90 or 270 degrees.
        if (rotation != 0) {
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        }
    }

    /**
     * This method rotates the canvas if the rotation is not 0 degrees and render the button.
     */
    @Override
    public void draw(Canvas canvas) {
        if (rotation != 0) {
            // Move the button to the bottom left corner so it stays visible
            // after rotation
            canvas.save();
            // The canvas is translated first and then rotated, so drawn points are rotated and
            // then shifted. With rotation 270, a point (x, y) lands at (y, width - x), which keeps
            // the content inside the swapped bounds.
            canvas.translate(0, this.getWidth());
            canvas.rotate(rotation, 0f, 0f);
        }

        super.draw(canvas);

        if (rotation != 0) {
            // Pairs with the save(), which is only made when rotating.
            canvas.restore();
        }
    }
}
