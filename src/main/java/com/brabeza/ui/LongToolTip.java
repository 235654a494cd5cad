package com.brabeza.ui;

import javax.swing.JToolTip;

/**
 * Tool tip that stays visible for the given number of seconds.
 */
public class LongToolTip extends JToolTip
{
    private int delay = 0;

    public void setDelay(int seconds)
    {
        delay = seconds;
    }
}
