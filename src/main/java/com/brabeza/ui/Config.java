package com.brabeza.ui;

/**
 * Shared flags and column-kind tests.
 */
public class Config {
    public static boolean keepOpen = false;

    /** True for the kind of the list view's link column. */
    public static boolean isLinkKind(int kind) {
        return kind == 1;
    }
}
