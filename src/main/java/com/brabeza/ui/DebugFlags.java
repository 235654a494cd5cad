package com.brabeza.ui;

/**
 * Flow flag of the timescale header.
 */
public class DebugFlags
{
    public static boolean enabled = false;
}
