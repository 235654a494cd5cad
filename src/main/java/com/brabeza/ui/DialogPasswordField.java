package com.brabeza.ui;

import java.awt.Component;

import javax.swing.JPasswordField;

/**
 * Password field of the settings dialog; it keeps its preferred size in box rows.
 */
public class DialogPasswordField extends JPasswordField
{
    final Component owner;

    public DialogPasswordField(Component owner, String text)
    {
        super(text, 12);
        this.owner = owner;
        setMaximumSize(getPreferredSize());
    }
}
