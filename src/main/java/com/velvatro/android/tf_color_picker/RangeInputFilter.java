/*
 * Rejects an edit unless the resulting text parses as a decimal integer within minValue..maxValue
 * inclusive, while deletions pass unchecked.
 */
package com.velvatro.android.tf_color_picker;

import android.text.Spanned;

import com.velvatro.android.social.SpanFilter;

public class RangeInputFilter extends SpanFilter {
	private int maxValue = 1;
	private int minValue = 0;
	
    /**
     * Maximum comes before minimum in the argument order.
     */
    public RangeInputFilter(int maxValue, int minValue) {
        this.maxValue = maxValue;
        this.minValue = minValue;
    }
	
    @Override 
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    	// Allow deletions
		if (end - start == 0) {
			// Deletions are always allowed, which lets the field be emptied even though empty text
			// is out of range.
			return null;
		}
		
		// Get new text string
		String newString = mergeFilteredText(source, start, end, dest, dstart, dend);
    	
    	// Check result against bounds
		if (isInRange(newString))
			return null;
        // Returning empty text drops the insertion; for example, with a 0..255 range, typing 6
        // after 25 gives 256 and is rejected.
        return "";
    }

    private boolean isInRange(String str) {
        boolean valid = false;
        try
        {
            // Empty, non-digit or overflowing text throws and counts as invalid; a leading sign
            // such as "-1" parses.
            int val = Integer.parseInt(str);
            valid =  minValue <= val && val <= maxValue;
        } catch (Exception ex) { }
        return valid;
    }
}
