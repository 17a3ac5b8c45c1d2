/*
 * Holds what UrlUtils.parseUrl extracts: the action after the scheme and the decoded query
 * parameters. The scheme is stored but has no getter, and getParams returns the held map itself.
 */
package com.velvatro.android.network;

import java.util.HashMap;
import java.util.Map;

public class ParsedUrl {

    private Map<String, String> params = new HashMap<String, String>();
    private String scheme = "";
    private String action = "";

    public ParsedUrl(String scheme, String action, Map<String, String> params) {
        this.scheme = scheme;
        this.action = action;
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getAction() {
        return action;
    }
}
