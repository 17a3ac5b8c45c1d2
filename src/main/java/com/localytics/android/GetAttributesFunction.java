/*
 * Builds a JSON string from the attribute entries whose keys start with the app's package name
 * followed by a colon, with that prefix stripped from each key. It returns null when there are no
 * attributes or building the JSON fails.
 */
package com.localytics.android;

import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class GetAttributesFunction extends JavaScriptFunction
{
	final LocalyticsSession session;
	final Map attributes;

	GetAttributesFunction(LocalyticsSession session, Map attributes)
	{
		this.session = session;
		this.attributes = attributes;
	}

	@Override
	Object call(Object[] args)
	{
		if ( attributes == null || attributes.size() == 0 )
		{
			return null;
		}

		try
		{
			// Formatting with an empty second argument gives "<package>:", so a key such as
			// "com.app:age" is stored as "age", and keys without the prefix are skipped.
			final String prefix = String.format("%s:%s", session.context.getPackageName(), "");
			final JSONObject jsonObject = new JSONObject();

			for ( final Object entry : attributes.entrySet() )
			{
				if ( ( (String) ( (Map.Entry) entry ).getKey() ).startsWith(prefix) )
				{
					jsonObject.put(( (String) ( (Map.Entry) entry ).getKey() ).substring(prefix.length()), (String) ( (Map.Entry) entry ).getValue());
				}
			}
			return jsonObject.toString();
		}
		catch ( JSONException e )
		{
			if ( Constants.IS_LOGGABLE )
			{
				Log.w("Localytics", "[JavaScriptClient]: Failed to get attributes");
			}
			return null;
		}
	}
}
