/*
 * Builds vector text for the loading spinner. A static table, filled once when the class loads,
 * maps each supported character to a flat list of line coordinates. getSegments walks the input,
 * places each glyph at a running x offset and scales the coordinates into drawable segments. The
 * result is capped and never empty, so any count taken from it is at least 1.
 */
package com.velvatro.android.overscroll.spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Turns text into straight line segments {x1, y1, x2, y2} for LoadingView. Each glyph is drawn on
 * a grid 4 cells wide and 6 cells tall (y grows downward); a cell is GRID_UNIT units before the
 * scale is applied. Covers A-Z, 0-9 and '.'; a space or any other character only advances.
 */
public class SegmentTextBuilder {

	/**
	 * One grid cell in unscaled units, so a 4-cell glyph is 48 units wide before scaling.
	 */
	private static final float GRID_UNIT = 12f;
	private static final int GLYPH_WIDTH = 4;
	/**
	 * Width in cells used only for '.', so a dot advances 12 units instead of 48.
	 */
	private static final int NARROW_WIDTH = 1;
	/**
	 * Advance in cells for a space or for any character missing from the table, which is 36 units.
	 */
	private static final int SPACE_WIDTH = 3;
	// Ticker divides the loading duration (1000 ms) by the segment count.
	private static final int MAX_SEGMENTS = 1000;

	/**
	 * Keyed by upper-case letter, digit or '.'. Each value holds x1 y1 x2 y2 quadruples in grid
	 * cells.
	 */
	private static final HashMap<Character, float[]> glyphs = new HashMap<Character, float[]>();

	static {
		glyph('A', "0 6 0 2, 0 2 2 0, 2 0 4 2, 4 2 4 6, 0 4 4 4");
		glyph('B', "0 0 0 6, 0 0 3 0, 3 0 4 1, 4 1 4 2, 4 2 3 3, 0 3 3 3, 3 3 4 4, 4 4 4 5, 4 5 3 6, 3 6 0 6");
		glyph('C', "4 0 0 0, 0 0 0 6, 0 6 4 6");
		glyph('D', "0 0 0 6, 0 0 2 0, 2 0 4 2, 4 2 4 4, 4 4 2 6, 2 6 0 6");
		glyph('E', "4 0 0 0, 0 0 0 6, 0 6 4 6, 0 3 3 3");
		glyph('F', "4 0 0 0, 0 0 0 6, 0 3 3 3");
		glyph('G', "4 0 0 0, 0 0 0 6, 0 6 4 6, 4 6 4 3, 4 3 2 3");
		glyph('H', "0 0 0 6, 4 0 4 6, 0 3 4 3");
		glyph('I', "0 0 4 0, 2 0 2 6, 0 6 4 6");
		glyph('J', "0 0 4 0, 3 0 3 6, 3 6 0 6, 0 6 0 4");
		glyph('K', "0 0 0 6, 4 0 0 3, 0 3 4 6");
		glyph('L', "0 0 0 6, 0 6 4 6");
		glyph('M', "0 6 0 0, 0 0 2 3, 2 3 4 0, 4 0 4 6");
		glyph('N', "0 6 0 0, 0 0 4 6, 4 6 4 0");
		glyph('O', "0 0 4 0, 4 0 4 6, 4 6 0 6, 0 6 0 0");
		glyph('P', "0 6 0 0, 0 0 4 0, 4 0 4 3, 4 3 0 3");
		glyph('Q', "0 0 4 0, 4 0 4 6, 4 6 0 6, 0 6 0 0, 2 4 4 6");
		glyph('R', "0 6 0 0, 0 0 4 0, 4 0 4 3, 4 3 0 3, 1 3 4 6");
		glyph('S', "4 0 1 0, 1 0 0 1, 0 1 0 2, 0 2 1 3, 1 3 3 3, 3 3 4 4, 4 4 4 5, 4 5 3 6, 3 6 0 6");
		glyph('T', "0 0 4 0, 2 0 2 6");
		glyph('U', "0 0 0 6, 0 6 4 6, 4 6 4 0");
		glyph('V', "0 0 2 6, 2 6 4 0");
		glyph('W', "0 0 1 6, 1 6 2 3, 2 3 3 6, 3 6 4 0");
		glyph('X', "0 0 4 6, 4 0 0 6");
		glyph('Y', "0 0 2 3, 4 0 2 3, 2 3 2 6");
		glyph('Z', "0 0 4 0, 4 0 0 6, 0 6 4 6");
		glyph('0', "0 0 4 0, 4 0 4 6, 4 6 0 6, 0 6 0 0, 4 0 0 6");
		glyph('1', "1 1 2 0, 2 0 2 6, 1 6 3 6");
		glyph('2', "0 0 4 0, 4 0 4 3, 4 3 0 3, 0 3 0 6, 0 6 4 6");
		glyph('3', "0 0 4 0, 4 0 4 6, 4 6 0 6, 1 3 4 3");
		glyph('4', "0 0 0 3, 0 3 4 3, 4 0 4 6");
		glyph('5', "4 0 0 0, 0 0 0 3, 0 3 4 3, 4 3 4 6, 4 6 0 6");
		glyph('6', "4 0 0 0, 0 0 0 6, 0 6 4 6, 4 6 4 3, 4 3 0 3");
		glyph('7', "0 0 4 0, 4 0 1 6");
		glyph('8', "0 0 4 0, 4 0 4 6, 4 6 0 6, 0 6 0 0, 0 3 4 3");
		glyph('9', "4 3 0 3, 0 3 0 0, 0 0 4 0, 4 0 4 6, 4 6 0 6");
		glyph('.', "0 5 0 6");
	}

	private static void glyph(char c, String lines) {
		// Splits on any run of spaces and commas, so "0 0 4 0, 2 0 2 6" yields eight numbers,
		// which make two segments.
		String[] parts = lines.split("[ ,]+");
		float[] values = new float[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Float.parseFloat(parts[i]);
		}
		glyphs.put(c, values);
	}

	/**
	 * Lays the glyphs out left to right from 0,0; each glyph is followed by gapBetweenLetters
	 * units. All values are multiplied by scale. Never returns an empty list, and never more than
	 * MAX_SEGMENTS segments.
	 */
	public static ArrayList<float[]> getSegments(String text, float scale, int gapBetweenLetters) {
		ArrayList<float[]> segments = new ArrayList<float[]>();
		// Upper-casing first lets lower-case input use the letter glyphs. Locale.US keeps that
		// mapping fixed whatever the device locale, and null text behaves like empty text.
		String upper = text == null ? "" : text.toUpperCase(Locale.US);
		float x = 0;
		for (int i = 0; i < upper.length(); i++) {
			char c = upper.charAt(i);
			float[] lines = glyphs.get(c);
			if (lines == null) {
				// The gap is added here too, so each skipped character advances 36 + gap units.
				x += SPACE_WIDTH * GRID_UNIT + gapBetweenLetters;
				continue;
			}
			addGlyph(segments, lines, x, scale);
			// x and the gap stay unscaled here and addGlyph applies scale, so the gap scales with
			// the text. Example with gap 6 and text "A.": A is placed at 0, the dot at 48 + 6 =
			// 54, and the next glyph at 54 + 12 + 6 = 72.
			x += (c == '.' ? NARROW_WIDTH : GLYPH_WIDTH) * GRID_UNIT + gapBetweenLetters;
		}
		// Nothing drawable in the text: a single dot keeps the loading animation going.
		if (segments.isEmpty()) {
			addGlyph(segments, glyphs.get('.'), 0, scale);
		}
		// Trailing segments are dropped, so very long text loses its last glyphs instead of being
		// rejected.
		while (segments.size() > MAX_SEGMENTS) {
			segments.remove(segments.size() - 1);
		}
		return segments;
	}

	private static void addGlyph(ArrayList<float[]> segments, float[] lines, float left, float scale) {
		// The j + 3 test takes only complete quadruples, and any leftover numbers are ignored.
		for (int j = 0; j + 3 < lines.length; j += 4) {
			// Only x is shifted by left, while y is measured from 0 at the top of every glyph, so
			// all glyphs share one line. Example: 0 0 4 0 at left 48 and scale 0.5 becomes {24, 0,
			// 48, 0}.
			segments.add(new float[] {
					(left + lines[j] * GRID_UNIT) * scale,
					lines[j + 1] * GRID_UNIT * scale,
					(left + lines[j + 2] * GRID_UNIT) * scale,
					lines[j + 3] * GRID_UNIT * scale
			});
		}
	}
}
