package com.brabeza.ui;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * Label that keeps the width and height it is made with.
 */
public class FixedSizeLabel extends JLabel
{
    public FixedSizeLabel(int width, int height)
    {
        Dimension size = new Dimension(width, height);
        setMinimumSize(size);
        setPreferredSize(size);
        setMaximumSize(size);
    }
}
