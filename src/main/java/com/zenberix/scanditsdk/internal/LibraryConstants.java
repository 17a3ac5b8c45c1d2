package com.zenberix.scanditsdk.internal;

/**
 * A container for constants used in this library.
 *
 * */
public class LibraryConstants {
    /**
     * Not final, so readers see whatever value was last assigned.
     */
    public static String LIBRARY_KIND = "native";
}
