package com.brabeza.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Pop-up item of a {@link TablePanel}: drops the values chosen for all columns.
 */
class ClearValuesAction extends AbstractAction
{
    final TablePanel owner;
    final ValueSet values;

    ClearValuesAction(TablePanel owner, String label, ValueSet values)
    {
        super(label);
        this.owner = owner;
        this.values = values;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        values.clear();
        ChooseValueAction.showValues(owner, values);
    }
}
