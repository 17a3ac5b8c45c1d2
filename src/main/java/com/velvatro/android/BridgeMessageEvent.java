/*
 * Immutable event posted through EventBusHelper, so every registered bridge receives the same name
 * and params.
 */
package com.velvatro.android;

/**
 * A message from one page for every page's bridge: its name and its JSON parameters.
 */
public class BridgeMessageEvent {
    private final String name;
    private final String params;

    public BridgeMessageEvent(String name, String params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }
}
