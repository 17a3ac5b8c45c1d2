package com.zenberix.scanditsdk.internal;

import android.graphics.Point;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Code object represents a single 1D or 2D barcode detected in a frame.
 */
public class Code {

	private final String data;
	private final String symbology;
	private Point center;
	private Point size;
	private float angle;
	private Hint hint;
	private final long timestamp;

	/**
	 * Location fields stay unset and the hint stays UNKNOWN until parse fills them. The timestamp
	 * is taken here, so it records when this object was built.
	 */
	public Code(String data, String symbology) {
		this.center = null;
		this.size = null;
		this.angle = 0;
		this.hint = Hint.UNKNOWN;
		this.symbology = symbology;
		this.data = data;
		this.timestamp = System.currentTimeMillis();
	}

	/**
	 * Returns the string representation of the symbology.
	 * @return the symbology.
	 */
	public String getSymbology() {
		return this.symbology;
	}

	/**
	 * Returns the contents of the Code.
	 * @return the data.
	 */
	public String getData() {
		return this.data;
	}

	/**
	 * data and symbology are optional and stay null when absent, which makes isValid false. The
	 * center, size, angle and hint keys are required, and a missing or non-numeric one throws
	 * JSONException.
	 */
	public static Code parse(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);

		String data = null;
		if (json.has("data")) {
			data = json.getString("data");
		}

		String symbology = null;
		if (json.has("symbology")) {
			symbology = json.getString("symbology");
		}

		Code ret = new Code(data, symbology);
		int centerX = json.getInt("center_x");
		int centerY = json.getInt("center_y");
		int sizeX = json.getInt("size_x");
		int sizeY = json.getInt("size_y");
		ret.center = new Point(centerX, centerY);
		ret.size = new Point(sizeX, sizeY);
		ret.angle = (float) json.getDouble("angle");
		ret.hint = Code.parseHint(json.getInt("hint"));
		return ret;
	}

	/**
	 * Maps numeric hint ids to Hint values; any id not listed here yields UNKNOWN, which has rank
	 * zero.
	 */
	private static Hint parseHint(int hintId) {
		switch (hintId) {
		case 0:
			return Hint.RECOGNIZED_WITH_LOCATION;
		case 1:
			return Hint.RECOGNIZED_WITHOUT_LOCATION;
		case 2:
			return Hint.NEARLY_RECOGNIZED_WITH_LOCATION;
		case 4:
			return Hint.LOCATED_WITH_LOW_CONFIDENCE;
		case 5:
			return Hint.LOCATED_WITH_HIGH_CONFIDENCE;
		case 6:
			return Hint.NO_BARCODE;
		default:
			return Hint.UNKNOWN;
		}
	}

	/**
	 * Returns the size of the 1D or 2D barcode.
	 * @return size of the barcode, can be null if not applicable.
	 */
	public Point getSize() {
		return this.size;
	}

	/**
	 * Returns the center position of the 1D or 2D barcode.
	 *
	 * @return center position, can be null if not applicable.
	 */
	public Point getCenter() {
		return this.center;
	}

    /**
     * Returns the validity of the scanned Code.
     * @return true if the instance holds valid data.
     */
	public boolean isValid() {
		return this.data != null && this.symbology != null;
	}

	/**
	 * Returns whether the barcode was located.
     * Could be not located if the hint field is different from: RECOGNIZED_WITH_LOCATION,
     * NEARLY_RECOGNIZED_WITH_LOCATION, and LOCATED_WITH_HIGH_CONFIDENCE
     * @return true if one of the hints matches.
	 */
	public boolean isLocated() {
		// RECOGNIZED_WITHOUT_LOCATION and LOCATED_WITH_LOW_CONFIDENCE count as not located, even
		// though the first ranks 4.
		return hint == Hint.LOCATED_WITH_HIGH_CONFIDENCE
				|| hint == Hint.NEARLY_RECOGNIZED_WITH_LOCATION
				|| hint == Hint.RECOGNIZED_WITH_LOCATION;
	}


	/**
	 * Returns the angle of the barcode in the image.
	 * @return the angle.
	 */
	public double getAngle() {
		return this.angle;
	}

	/**
	 * Returns the time at which this Code was created.
	 * @return the creation timestamp, in milliseconds.
	 */
	public long getTimestamp() {
		return this.timestamp;
	}

	/**
	 * Returns whether another Code object represents the same result
	 * as this Code instance.
	 * @param other the other object to which the computation is performed
	 * @return true if other object represents the same result.
	 */
	public boolean matches(Code other) {
		// other must not be null. A code missing data or symbology never matches, not even itself,
		// so invalid codes are never treated as repeats.
		if (other.getData() == null || this.data == null
				|| other.getSymbology() == null || this.symbology == null)
			return false;

		return other.data.equals(this.data) && other.symbology.equals(this.symbology);
	}

	/**
	 * Returns an integer describing the Code's contents' degree of certainty.
	 * A Code of with higher rank can be considered more likely to be
	 * accurate. Unusable codes are given a rank of zero.
	 * @return the rank of the result.
	 */
	public int getRank() {
		int rank = 0;
		// Rank does not follow the enum's declaration order: LOCATED_WITH_HIGH_CONFIDENCE ranks 2,
		// above LOW at 1, though it is declared after it. NO_BARCODE and UNKNOWN stay at zero.
		switch (this.hint) {
		case RECOGNIZED_WITH_LOCATION:
			rank = 5;
			break;
		case RECOGNIZED_WITHOUT_LOCATION:
			rank = 4;
			break;
		case NEARLY_RECOGNIZED_WITH_LOCATION:
			rank = 3;
			break;
		case LOCATED_WITH_HIGH_CONFIDENCE:
			rank = 2;
			break;
		case LOCATED_WITH_LOW_CONFIDENCE:
			rank = 1;
			break;
		default:
			// Leave rank equal to zero
		}
		return rank;
	}

	/**
	 * Enumeration of all the possible hint values for a Code.
	 * */
	public enum Hint {
		RECOGNIZED_WITH_LOCATION,
		RECOGNIZED_WITHOUT_LOCATION,
		NEARLY_RECOGNIZED_WITH_LOCATION,
		LOCATED_WITH_LOW_CONFIDENCE,
		LOCATED_WITH_HIGH_CONFIDENCE,
		NO_BARCODE,
		UNKNOWN;
	}
}
