/*
 * Holds one global debug switch, off until code sets it true.
 */
package com.brabeza.ui;

public class Flags {
    public static boolean debug = false;
}
