package com.brabeza.ui;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;

/**
 * Label of a given size and font.
 */
public class StyledLabel extends JLabel
{
    public StyledLabel(String text, Dimension size, Font font)
    {
        super(text);
        setFont(font);
        setPreferredSize(size);
        setMaximumSize(size);
    }
}
