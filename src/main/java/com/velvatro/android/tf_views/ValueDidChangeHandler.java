/*
 * Receives the RoundedEditText after each text change not made through setTextWithoutNotify.
 */
package com.velvatro.android.tf_views;

public abstract class ValueDidChangeHandler {
  public abstract void onValueDidChange(RoundedEditText editText);
}
