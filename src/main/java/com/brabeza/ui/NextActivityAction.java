package com.brabeza.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the next task in the details pane.
 */
class NextActivityAction extends AbstractAction
{
    NextActivityAction(String label)
    {
        super(label);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        ActivityDetailsPanel.selectNextStatic();
    }
}
