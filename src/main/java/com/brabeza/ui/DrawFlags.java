package com.brabeza.ui;

/**
 * Flow flag of the display list elements.
 */
public class DrawFlags
{
    public static boolean debug = false;
}
