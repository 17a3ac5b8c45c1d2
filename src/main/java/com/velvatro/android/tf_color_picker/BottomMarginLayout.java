/*
 * Places its one ColorPickerView at full width and natural height against its bottom edge, leaving
 * bottomMargin pixels below it. onMeasure sizes the content before onLayout reads that measured
 * size, and setBottomMargin re-runs layout.
 */
package com.velvatro.android.tf_color_picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class BottomMarginLayout extends ViewGroup {

    private ColorPickerView content = null;
    private int bottomMargin = 0;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //// LIFECYCLE

    public BottomMarginLayout(Context context, ColorPickerView contentView) {
        super(context);
        this.content = contentView ;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //// LAYOUT

    @Override
    protected void
    onLayout(boolean changed, int l, int t, int r, int b) {
        if (this.content != null) {
            int h = this.content.getMeasuredHeight() ;
            // With height 800, content 300 and margin 50, top is 450 and the content spans to 750.
            // Content taller than the space is pinned at 0 and runs past the bottom.
            int top = Math.max(0, b - t - (this.bottomMargin + h)) ;
            this.content.layout(0, top, this.content.getMeasuredWidth(), top + h);
        }
    }

    @Override
    protected void
    onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = View.MeasureSpec.getSize(heightMeasureSpec) ;

        // Exact width with unspecified height lets the content choose its own height.
        if (this.content != null)
            this.content.measure(
                View.MeasureSpec.makeMeasureSpec(w , View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h , View.MeasureSpec.UNSPECIFIED)
            );

        // This layout's own size comes from the specs as given.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //// ACCESSORS

    public void
    setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
        this.requestLayout();
    }

    public int
    getBottomMargin() { return this.bottomMargin ; }

}
