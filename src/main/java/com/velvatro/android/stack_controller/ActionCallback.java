/*
 * Abstract callback that gives subclasses a single no-argument action hook.
 */
package com.velvatro.android.stack_controller;

public abstract class ActionCallback {
    public abstract void onAction();
}
