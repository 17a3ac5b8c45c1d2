package com.velvatro.android.network;

import com.velvatro.android.social.Logger;

import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    public static boolean isBlank(String url) {
        // Null, whitespace-only and about:blank all count as blank.
        return (url == null || url.trim().length() == 0 || url.equals("about:blank"));
    }

    public static boolean startsWithScheme(String url, String scheme) {
        return url.startsWith(scheme + "://");
    }

    public static ParsedUrl parseUrl(final String url, final String scheme) {
        ParsedUrl parsed = null;

        try {
            Logger.log("URL Handling", url);
            String[] sections = url.substring((scheme + "://").length()).split("\\?");
            final String action = sections[0];
            final String paramString = sections[sections.length - 1];
            Logger.log("Action", action);
            Logger.log("Params", paramString);

            Map<String, String> params = new HashMap<String, String>();

            if (sections.length > 1) {
                String[] pairs = paramString.split("&");
                for (int i = 0; i < pairs.length; i++) {
                    String[] pair = pairs[i].split("=");
                    // Pairs without exactly one = are dropped, such as a=b=c or a bare flag. Only
                    // values are URL-decoded.
                    if (pair.length == 2) {
                        params.put(pair[0], TFNetwork.urlDecode(pair[1]));
                    }
                }
            }

            parsed = new ParsedUrl(scheme, action, params);

        } catch (Exception e) {
            Logger.logException(e);
            com.crashlytics.android.Crashlytics.logException(e);
            parsed = null;
        }
        return parsed;
    }
}
