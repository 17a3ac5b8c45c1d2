/*
 * Immutable event posted through EventBusHelper.postContextEvent; the string is passed on
 * unchanged.
 */
package com.velvatro.android;

/**
 * Carries the id of the venue context whose style changed ("main_context" or "null" for the app).
 */
public class ContextEvent {
    private final String context;

    public ContextEvent(String context) {
        this.context = context;
    }

    public String getContext() {
        return context;
    }
}
