package com.zenberix.scanditsdk.internal.gui.elements;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belritra.base.camera.SbCamera.TorchState;
import com.belritra.base.layout.ViewRect;
import com.belritra.base.util.CameraBufferFactory;
import com.belritra.base.util.ResourceLookup;
import com.belritra.base.widget.RotatedImageButton;

/**
 * Toggle button for the torch, with on/off images and pressed variants of each. It starts hidden
 * and in the off state.
 */
@SuppressLint("ViewConstructor")
public class TorchButton extends RotatedImageButton {
    private static final ViewRect layoutSpec = new ViewRect(0.05f, 0.01f, 67, 33);

    private boolean visibleWhenAvailable = true;
    private boolean torchOn = false;
    private boolean bottomAligned = false;

    public TorchButton(Context context, boolean bottomAligned) {
        // In bottom-aligned mode the icon is turned 270 degrees, and layoutAt swaps its margins to
        // match.
        super(context, layoutSpec, bottomAligned ? 270 : 0);

        this.bottomAligned = bottomAligned;

        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setBackgroundColor(Color.TRANSPARENT);

        setStateResource("off", ResourceLookup.getResourceId(context, "flashlight_turn_on_icon", "raw"));
        setStateResource("off_pressed", ResourceLookup.getResourceId(context, "flashlight_turn_on_icon_pressed", "raw"));
        setStateResource("on", ResourceLookup.getResourceId(context, "flashlight_turn_off_icon", "raw"));
        setStateResource("on_pressed", ResourceLookup.getResourceId(context, "flashlight_turn_off_icon_pressed", "raw"));

        setVisibility(GONE);
        turnOff();
    }

    /**
     * Modifies the button layout to indicate that the torch has been turned on.
     */
    public void turnOn() {
        torchOn = true;
        setState("on");
    }

    /**
     * Modifies the button layout to indicate that the torch has been turned off.
     */
    public void turnOff() {
        torchOn = false;
        setState("off");
    }

    /**
     * Sets the button visibility property.
     *
     * @param visible
     *            the new visibility property.
     */
    public void setVisibleIfTorchAvailable(boolean visible) {
        // This only stores the flag. The view's visibility is left unchanged.
        visibleWhenAvailable = visible;
    }

    /**
     * Gets the button visibility property.
     *
     * @return the visibility property.
     */
    public boolean isVisibleWhenAvailable() {
        return visibleWhenAvailable;
    }

    public void layoutAt(int width, int height, int offset) {
        int posX = (int) (width * rect.horizontalRatio);
        int posY = (int) (height * rect.verticalRatio) + offset;

        int buttonHeight = CameraBufferFactory.dp(getContext(), rect.aspectHeight);
        // The height is in dp, and the width follows the aspect ratio. For example, 33 dp at
        // density 2 gives 66 × 134 px.
        int buttonWidth = (int) ((float) rect.aspectWidth / rect.aspectHeight * buttonHeight);

        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);

        // The button is rotated here, so the vertical offset becomes the left margin and the
        // horizontal offset becomes the bottom margin.
        if (this.bottomAligned) {
            layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.leftMargin = posY;
            layout.bottomMargin = posX;
        } else {
            layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layout.topMargin = posY;
            layout.leftMargin = posX;
        }

        setPadding(0, 0, 0, 0);
        setLayoutParams(layout);
    }

    /**
     * Adjusts the layout of the buttons according to the current state of the
     * camera.
     *
     * @param cameraState
     *            the current state of the camera.
     */
    public void updateState(TorchState cameraState) {
        // The button is clickable only in the stable ON and OFF states. Transitional states
        // disable it.
        boolean enabled = cameraState == TorchState.OFF || cameraState == TorchState.ON;
        // Images change only when the enabled flag flips, so repeated calls with the same status
        // leave the current image as it is.
        if (isEnabled() != enabled) {
            setEnabled(enabled);

            // Determine the current torch state and adjust the buttons' graphics
            // accordingly.
            if (cameraState == TorchState.ON) {
                setState("on");
            } else if (cameraState == TorchState.OFF) {
                setState("off");
            } else if (cameraState == TorchState.SWITCHING_OFF) {
                // While the torch is switching off, the pressed "on" image is shown. Any other
                // transitional state shows the pressed "off" image.
                setState("on_pressed");
            } else {
                setState("off_pressed");
            }
        }
    }
}
