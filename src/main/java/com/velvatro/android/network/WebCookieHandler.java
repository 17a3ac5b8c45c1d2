/*
 * Bridges java.net cookie handling to the WebView CookieManager, so connections that use this
 * handler share cookies with web views. get sends the stored cookie string for a URL as one Cookie
 * header, and put stores every Set-Cookie and Set-Cookie2 value under that URL.
 */
package com.velvatro.android.network;

import android.webkit.CookieManager;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebCookieHandler extends CookieHandler {
    private CookieManager cookieManager = null;

    public WebCookieHandler() {
        cookieManager = CookieManager.getInstance();
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        // Null arguments throw IOException. Without a stored cookie the map is empty, so no header
        // is added.
        if (uri == null || requestHeaders == null)
            throw new IOException("Argument is null");
        String url = uri.toString();
        Map<String, List<String>> stringListMap = new HashMap<String, List<String>>();
        String cookie = cookieManager.getCookie(url);
        if (cookie != null)
            stringListMap.put("Cookie", Arrays.asList(cookie));
        return stringListMap;
    }

    @Override
    public void put(URI uri, Map<String, List<String>> stringListMap) {
        if (uri == null || stringListMap == null)
            return;
        String url = uri.toString();
        for (String headerKey : stringListMap.keySet()) {
            // HttpURLConnection header maps use a null key for the status line, and that entry is
            // skipped here.
            if (headerKey == null)
                continue;
            if (headerKey.equalsIgnoreCase("Set-Cookie2") || headerKey.equalsIgnoreCase("Set-Cookie")) {
                List<String> headerValues = stringListMap.get(headerKey);
                for (String headerValue : headerValues) {
                    cookieManager.setCookie(url, headerValue);
                }
            }
        }
    }
}
