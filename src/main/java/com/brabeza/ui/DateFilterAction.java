package com.brabeza.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Listener of the date combo of a {@link FilterToolBar}: applies the chosen date preset.
 */
class DateFilterAction extends AbstractAction
{
    final FilterToolBar owner;

    DateFilterAction(FilterToolBar owner, String label)
    {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        if (null != FilterToolBar.getHost(owner))
        {
            owner.applyDatePreset("", null);
        }
    }
}
