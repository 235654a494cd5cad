/*
 * Maps each horizontal alignment to its Swing label constant, which getJLableAlign returns.
 */
package com.brabeza;

import javax.swing.SwingConstants;

public enum Align
{
    LEFT(SwingConstants.LEFT), CENTER(SwingConstants.CENTER), RIGHT(SwingConstants.RIGHT);

    private final int jLabelAlign;

    Align(int jLabelAlign)
    {
        this.jLabelAlign = jLabelAlign;
    }

    public int getJLableAlign()
    {
        return jLabelAlign;
    }
}
