/*
 * Wraps one EditText, created in the constructor, inside a RelativeLayout and forwards hint, input
 * type, text reads and clearing to it.
 */
package com.zenberix.scanditsdk.internal.gui.elements;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.EditText;
import android.widget.RelativeLayout;

@SuppressLint("ViewConstructor")
public class InputField extends RelativeLayout {

    private EditText editText;

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }
    public String getText() {
        return editText.getText().toString();
    }
    public void clear() {
        editText.setText("");
    }

    /**
     * Protected, so only subclasses or this package can create it; editText is set here before any
     * forwarding method can run.
     */
    protected InputField(Context context) {
        super(context);
        editText = new EditText(context);
        addView(editText);
    }
}
