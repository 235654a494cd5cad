package com.brabeza.ui;

import java.awt.EventQueue;
import java.util.TimerTask;

/**
 * Selects a view row of a {@link TablePanel}'s table (at its name column), after the table has scrolled.
 */
class RowSelectionTask extends TimerTask
{
    final TablePanel owner;
    final int row;

    RowSelectionTask(TablePanel owner, int row)
    {
        this.owner = owner;
        this.row = row;
    }

    @Override
    public void run()
    {
        if (!EventQueue.isDispatchThread())
        {
            EventQueue.invokeLater(this);
            return;
        }
        FilterTable table = owner.getDataTable();
        if (row < 0 || row >= table.getRowCount())
            return;
        table.changeSelection(row, table.convertColumnIndexToView(1), false, false);
        table.requestFocus();
    }
}
