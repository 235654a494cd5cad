/*
 * A centred button whose preferred and maximum size are both its owner's preferred width less 10
 * pixels, with the button's own natural height.
 */
package com.brabeza.ui;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Button of the preview's page navigator, as wide as the navigator.
 */
public class ToolButton extends JButton
{
    private final JPanel owner;

    public ToolButton(JPanel owner, String text)
    {
        super(text);
        this.owner = owner;
        setAlignmentX(CENTER_ALIGNMENT);
    }

    @Override
    public Dimension getMaximumSize()
    {
        // For example, a 120-pixel-wide owner gives a 110-pixel button.
        return new Dimension(owner.getPreferredSize().width - 10, super.getPreferredSize().height);
    }

    @Override
    public Dimension getPreferredSize()
    {
        return getMaximumSize();
    }
}
