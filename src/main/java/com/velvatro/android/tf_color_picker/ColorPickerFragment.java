package com.velvatro.android.tf_color_picker;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hosts a ColorPickerView and lets the user drag it vertically by changing the bottom margin of
 * its container.
 */
public class ColorPickerFragment extends Fragment implements View.OnTouchListener {

    private BottomMarginLayout container = null;
    private ColorPickerView picker = null;
    private ColorPickerDelegate delegate = null;
    private float dragThreshold = 0f;
    private float downY = 0;
    private boolean dragging = false;

    /**
     * Static initializer for fragment to display color picker.
     * @param initialColor Color that should be displayed initially.
     * @param showAlpha If true the alpha channel will be available for selection.  If false, the selected color will always be fully opaque.
     * @param bottomMargin Number of pixels of bottom margin to leave under the picker while it is shown.
     * @param delegate ColorPickerDelegate to notify of color changes and 'done' button taps.
     * @return New instance of ColorPickerFragment.
     */
    static public final ColorPickerFragment newInstance(int initialColor, boolean showAlpha, int bottomMargin, ColorPickerDelegate delegate) {
        Bundle args = new Bundle(1);
        args.putInt("initial_color", initialColor);
        args.putInt("bottom_margin", bottomMargin);
        args.putBoolean("shows_alpha", showAlpha);

        ColorPickerFragment fragment = new ColorPickerFragment();
        fragment.setArguments(args);
        fragment.delegate = delegate;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity context = getActivity();
        Bundle args = getArguments();

        // Creates container for picker view to allow for picker to be inset.
        this.picker = new ColorPickerView(context);
        picker.setCurrentColor(args.getInt("initial_color", Color.WHITE));
        picker.setOnTouchListener(this);
        picker.setDelegate(delegate);
        if (!args.getBoolean("shows_alpha", true)) {
            picker.hideAlphaChannel();
        }
        this.container = new BottomMarginLayout(context, picker);
        this.container.addView(picker);
        this.container.setOnTouchListener(new ConsumeTouchListener(this));
        this.container.setBottomMargin(args.getInt("bottom_margin", 0));

        return this.container;
    }

    private void adjustBottomMargin(int deltaY)
    {
        // Clamps the new margin to [0, container height - picker height], so the picker never
        // leaves the container. Dragging down lowers the margin: margin 100, deltaY 30 gives 70;
        // with container 800 and picker 600 the margin never exceeds 200.
        int margin = Math.max(0, Math.min(container.getBottomMargin() - deltaY, container.getHeight() - picker.getHeight()));
        container.setBottomMargin(margin);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downY = event.getY();
                break;

            // dragThreshold is 0, so any nonzero vertical movement starts a drag. Once dragging,
            // every move applies, even back inside the threshold.
            case MotionEvent.ACTION_MOVE: {
                float deltaY = event.getY() - downY;
                if (dragging || Math.abs(deltaY) > Math.abs(dragThreshold)) {
                    dragging = true;
                    adjustBottomMargin((int) deltaY);
                }
                break;
            }

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    adjustBottomMargin((int) (event.getY() - downY));
                }
                dragging = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }

        // Returning false lets the touched view's own touch handling still run, so taps on the
        // picker still work.
        return false;
    }
}
