/*
 * Opens the item picker with the header texts of the columns the table shows. If the dialog is
 * confirmed, it resolves the picked index to a Column and adds it to the table. It then moves the
 * new column so it sits right after the column whose model index it was built with, and saves the
 * column state.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;

import com.brabeza.Column;

/**
 * Pop-up item of a {@link TablePanel}: picks a column with the {@link ItemPickerDialog}
 * and adds it to the table after the column (a model code) it was opened on.
 */
class ModelColumnAction extends AbstractAction
{
    final TablePanel owner;
    final int code;

    ModelColumnAction(TablePanel owner, String label, int code)
    {
        super(label);
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        FilterTable table = owner.getDataTable();
        // Header text of each view column in display order, handed to the picker as the columns
        // already shown.
        LinkedList<String> shown = new LinkedList<String>();
        for (int i = 0; i < table.getColumnCount(); i++)
        {
            shown.add(String.valueOf(table.getColumnModel().getColumn(i).getHeaderValue()));
        }
        ItemPickerDialog.show(owner.getCatalog(), shown);
        // Any result code other than 1 ends the action, so the table and the stored column state
        // are left as they were.
        if (ItemPickerDialog.resultCode != 1)
            return;
        int id = ItemPickerDialog.selectedIndex;
        // Tries the catalog first and falls back to the table model when there is no catalog or it
        // has no column for the id.
        Column column = null == owner.getCatalog() ? null : owner.getCatalog().getColumn(id);
        if (null == column)
            column = owner.getTableModel().getColumn(id);
        // The count before adding tells whether addDataColumn really added a column; the move is
        // skipped when it did not.
        int count = table.getColumnCount();
        table.addDataColumn(column);
        if (table.getColumnCount() > count)
        {
            // The model index becomes a view index, or -1 when that column is hidden. Example: the
            // source column is at view 2 and there are 6 columns after the add, so the new column
            // moves from 5 to 3.
            int after = table.convertColumnIndexToView(code);
            if (after > -1 && after + 1 < table.getColumnCount())
                table.moveColumn(table.getColumnCount() - 1, after + 1);
        }
        // Runs even when no column was added.
        owner.storeColumnState(false);
    }
}
