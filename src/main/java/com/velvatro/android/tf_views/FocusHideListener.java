/*
 * Focus listener that asks the given RoundedEditText to hide the soft keyboard whenever the
 * watched view loses focus.
 */
package com.velvatro.android.tf_views;

import android.view.View;

class FocusHideListener implements View.OnFocusChangeListener {
  final RoundedEditText editText;

  FocusHideListener(RoundedEditText editText) {
    this.editText = editText;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus == false)
      editText.hideKeyboard(v);
  }
}
