package com.brabeza.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.table.TableColumn;

/**
 * Pop-up item of a {@link TablePanel}: removes the view column it was opened on from the table.
 */
class ViewColumnAction extends AbstractAction
{
    final TablePanel owner;
    final int column;

    ViewColumnAction(TablePanel owner, String label, int column)
    {
        super(label);
        this.owner = owner;
        this.column = column;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        FilterTable table = owner.getDataTable();
        if (column < 0 || column >= table.getColumnCount() || table.getColumnCount() < 2)
            return;
        TableColumn tableColumn = table.getColumnModel().getColumn(column);
        table.removeColumn(tableColumn);
        owner.storeColumnState(false);
    }
}
