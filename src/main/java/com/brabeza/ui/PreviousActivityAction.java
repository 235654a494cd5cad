package com.brabeza.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the previous task in the details pane.
 */
class PreviousActivityAction extends AbstractAction
{
    PreviousActivityAction(String label)
    {
        super(label);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        ActivityDetailsPanel.selectPreviousStatic();
    }
}
