package com.brabeza.ui;

import java.awt.Component;

import javax.swing.JTextField;

/**
 * Single-line text field of a form (settings dialog, progress form); it keeps its preferred size in box rows.
 */
public class DialogTextField extends JTextField
{
    final Component owner;

    public DialogTextField(Component owner, String text)
    {
        super(text, 12);
        this.owner = owner;
        setMaximumSize(getPreferredSize());
    }
}
