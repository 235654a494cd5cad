package com.brabeza.ui;

/**
 * Direction of the timeline axis: LANDSCAPE runs it across the page, PORTRAIT down the page.
 */
public enum Orientation
{
    PORTRAIT, LANDSCAPE;

    public static Orientation getDefaultOrientation()
    {
        return LANDSCAPE;
    }
}
