/*
 * EditText drawn with a light-gray rounded ring as its background, which hides the soft keyboard
 * when it loses focus and reports text changes to a registered ValueDidChangeHandler. Each
 * constructor runs init, which builds the background and attaches a FocusHideListener; calling
 * setOnFocusChangeListener later replaces that listener. Text set through setTextWithoutNotify is
 * not reported, because onTextChanged checks a flag that is true only while that setText call
 * runs.
 */
package com.velvatro.android.tf_views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velvatro.android.social.ColorUtil;

public class RoundedEditText extends EditText {

  private ValueDidChangeHandler valueDidChangeHandler = null;
  /**
   * True only inside setTextWithoutNotify, so the synchronous onTextChanged from its setText skips
   * the handler.
   */
  private boolean programmaticChange = false;

  public RoundedEditText(Context context) {
    super(context);
    this.init(context);
  }

  public RoundedEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.init(context);
  }

  public RoundedEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.init(context);
  }

  private void init(Context context) {
    float density = context.getResources().getDisplayMetrics().density;
    // Corner radius of 12dp and ring width of 2dp, both converted to pixels for this screen's
    // density.
    float radius = ColorUtil.dpToPx(12, density);
    Drawable background = createRoundedBackground(radius, ColorUtil.dpToPx(2, density), radius);

    // setBackground exists from API 16; older releases need the deprecated setBackgroundDrawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      this.setBackground(background);
    } else {
      this.setBackgroundDrawable(background);
    }

    this.setOnFocusChangeListener(new FocusHideListener(this));
  }

  /**
   * Builds a ring: the outer rounded rectangle minus an inner one inset by spaceOut on every side,
   * filled light gray; each radii array holds an x and y radius for each of the four corners.
   */
  public static Drawable createRoundedBackground(float innerRadius, float spaceOut, float outerRadius) {
    final float[] outerRadii = new float[] { outerRadius, outerRadius, outerRadius, outerRadius, outerRadius,
        outerRadius, outerRadius, outerRadius };
    final float[] innerRadii = new float[] { innerRadius, innerRadius, innerRadius, innerRadius, innerRadius,
        innerRadius, innerRadius, innerRadius };
    final RectF inset = new RectF(spaceOut, spaceOut, spaceOut, spaceOut);
    final ShapeDrawable result = new ShapeDrawable(new RoundRectShape(outerRadii, inset, innerRadii));
    result.getPaint().setAntiAlias(true);
    result.getPaint().setStyle(Paint.Style.FILL);
    result.getPaint().setColor(Color.LTGRAY);
    return result;
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    if (programmaticChange == false && valueDidChangeHandler != null) {
      valueDidChangeHandler.onValueDidChange(this);
    }
  }

  public void setTextWithoutNotify(String text) {
    programmaticChange = true;
    this.setText(text);
    programmaticChange = false;
  }  
  
  public void setValueDidChangeHandler(ValueDidChangeHandler valueDidChangeHandler) {
    this.valueDidChangeHandler = valueDidChangeHandler;
  }
  
  void hideKeyboard(View v) {
    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
  }

}
