package com.velvatro.android.tf_color_picker;

import android.text.Spanned;

import com.velvatro.android.social.Logger;
import com.velvatro.android.social.SpanFilter;

/**
 * Accepts input only if the merged text is at most 6 hex digits, or 8 when alpha is allowed.
 */
public class HexInputFilter extends SpanFilter {
	private boolean allowAlpha = false;
	
	public HexInputFilter(boolean allowAlpha) {
		this.allowAlpha = allowAlpha;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Allow deletions
		if (end - start == 0) {
			return null;
		}
		
		// Verify text only contains hex characters
		Logger.log("Source", source.toString());
		Logger.log("Dest", dest.toString());
		String newString = mergeFilteredText(source, start, end, dest, dstart, dend);
		if (newString.length() > (allowAlpha ? 8 : 6))
			return "";
		if (!isValidHex(newString))
			return "";
		return null;
	}
	
	private boolean isValidHex(String hex) {
		boolean valid = false;
		try {
			// Parsed as a long so that 8 digits such as FFFFFFFF fit. A leading sign, which the
			// parse accepts, is no hex digit.
			Long.parseLong(hex, 16);
			valid = Character.digit(hex.charAt(0), 16) >= 0;
		} catch (Exception ex) { }
		return valid;
	}
}
