/*
 * Image button that keeps one StateImage per state name and shows the bitmap of the current state.
 * Registering an image for any name calls setState with the current state again, so replacing the
 * active state's image shows at once, while images for other names are only stored.
 */
package com.belritra.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageButton;

import com.belritra.base.layout.ViewRect;

import java.util.HashMap;

@SuppressLint("ViewConstructor")
public class StateImageButton extends ImageButton {

    protected ViewRect rect = null;

    private HashMap<String, StateImage> stateImages;
    private String state = null;

    public StateImageButton(Context context, ViewRect rect) {
        super(context);
        this.rect = rect;
        this.stateImages = new HashMap<String, StateImage>();
    }

    public void setRect(ViewRect rect) {
        this.rect = rect;
    }

    public void setStateResource(String name, int resourceId) {
        StateImage stateImage = stateImages.get(name);
        if (stateImage == null) {
            stateImage = new StateImage(resourceId);
            stateImages.put(name, stateImage);
        } else {
            stateImage.setResourceId(resourceId);
        }
        // Before any state is chosen, state is null, and this shows something only if an image was
        // stored under the null key.
        setState(this.state);
    }

    public void setStateBitmap(String name, Bitmap bitmap) {
        StateImage stateImage = stateImages.get(name);
        if (stateImage == null) {
            stateImage = new StateImage(bitmap);
            stateImages.put(name, stateImage);
        } else {
            stateImage.setBitmap(bitmap);
        }
        setState(this.state);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        StateImage stateImage = stateImages.get(state);
        // An unknown name leaves both the state and the shown image unchanged.
        if (stateImage != null) {
            this.state = state;
            setImageBitmap(stateImage.getBitmap(getContext()));
        }
    }
}
