package com.brabeza.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.brabeza.spv.AppContext;

/**
 * Pop-up item of a {@link TablePanel}: chooses a value of the column with the
 * {@link ValueChooserDialog} and shows the rows having it.
 */
class ChooseValueAction extends AbstractAction
{
    final TablePanel owner;
    final int code;
    final ValueSet values;

    ChooseValueAction(TablePanel owner, String label, int code, ValueSet values)
    {
        super(label);
        this.owner = owner;
        this.code = code;
        this.values = values;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        ValueChooserDialog.show(owner.getTableModel(), code);
        if (ValueChooserDialog.result != 1)
            return;
        values.setValue(code, ValueChooserDialog.getSelectedValue(), ValueChooserDialog.isBlankSelected());
        showValues(owner, values);
    }

    /**
     * Shows the rows of the panel that pass the chosen values, or the tool bar's filter when none is left.
     */
    static void showValues(TablePanel owner, ValueSet values)
    {
        if (values.size() > 0)
            AppContext.showView(0, new CatalogFilter(owner.getHostName(), values.matchingIds(owner.getTableModel())));
        else
            AppContext.showView(0, new CatalogFilter(owner.getHostName(), owner.getFilterBar().getSelections()));
    }
}
