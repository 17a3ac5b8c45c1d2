/*
 * Base class for input filters that need the full text an edit would produce.
 */
package com.velvatro.android.social;

import android.text.InputFilter;
import android.text.Spanned;

public abstract class SpanFilter implements InputFilter {
    
    /**
     * Splices plain strings, so spans are dropped. For example, dest "abc" with source "X" (0..1)
     * placed over 1..2 gives "aXc".
     */
    protected static final String mergeFilteredText(final CharSequence source, final int start,
            final int end, final Spanned dest, final int dstart, final int dend) {
        final String newVal = dest.toString();
        return newVal.substring(0, dstart) + source.toString().substring(start, end)
                + newVal.substring(dend);
    }

}
