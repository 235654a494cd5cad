package com.brabeza.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Pop-up item of a {@link TablePanel}: drops the value chosen for the column.
 */
class ClearValueAction extends AbstractAction
{
    final TablePanel owner;
    final ValueSet values;
    final int code;

    ClearValueAction(TablePanel owner, String label, ValueSet values, int code)
    {
        super(label);
        this.owner = owner;
        this.values = values;
        this.code = code;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        values.remove(code);
        ChooseValueAction.showValues(owner, values);
    }
}
