package com.velvatro.android.social;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	
	/**
	 * Any failure, such as a missing key or a non-numeric part, returns the default.
	 */
	public static int optColor(JSONObject obj, String key, int def) {
		try {
			return parseColor(obj.getString(key), def);
		} catch (Exception e) {
			return def;
		}
	}
	
	/**
	 * The alpha value comes last in the string but first for Color.argb. "10,20,30,128" gives
	 * argb(128,10,20,30), and "255,0,0" gives opaque red.
	 */
	public static int parseColor(String colorStr, int def) {
		//R,G,B or R,G,B,A
		String[] parts = colorStr.split(",");
		
		// Integer.parseInt throws on spaces or non-digits, so "255, 0, 0" throws here rather than
		// returning def.
		if (parts.length == 3)
			return Color.argb(255, Integer.parseInt(parts[0]),
					Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		else if (parts.length == 4)
			return Color.argb(Integer.parseInt(parts[3]),
					Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		
		return def;
	}
	
	//safe getter for jsonobject instead of one present in android sdk, that thinks if object has null for 
	//supplied key, it should return valid object instead of null
	public static String optString(JSONObject obj,String key,String defValue) {
		if(obj==null || obj.isNull(key))
			return defValue;
		return obj.optString(key,defValue);
	}
	
	public static JSONObject optJSONObject(JSONObject obj,String key) {
		if(obj==null || obj.isNull(key))
			return null;
		return obj.optJSONObject(key);
	}
	
	public static void putSafe(JSONObject json,String key, Object value) {
		if(json==null)
			return;
		// A null value is stored as JSONObject.NULL, so the key is present and isNull returns
		// true.
		if(value==null)
			value=JSONObject.NULL;
		// A JSONException from put is swallowed, and the caller gets no signal.
		try{
			json.put(key,value);
		}catch(JSONException e){
			
		}
	}
	
}
