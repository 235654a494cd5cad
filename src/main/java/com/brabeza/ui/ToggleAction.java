/*
 * Flips the shared ToggleStatus between applied and not applied, then has TransactionPanel update
 * its toggle text.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Apply / cancel toggle of the progress form.
 */
class ToggleAction extends AbstractAction
{
    final TransactionPanel form;

    ToggleAction(TransactionPanel form, String label)
    {
        super(label);
        this.form = form;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Anything other than the text true, blank included, counts as not applied, so it becomes
        // applied.
        boolean applied = !Boolean.parseBoolean(ToggleStatus.getStatus());
        ToggleStatus.setStatus(applied ? Boolean.toString(true) : "");
        TransactionPanel.setToggleText(applied);
    }
}
