package com.velvatro.android;

/**
 * Event without content.
 */
public class EmptyMarker {
}
