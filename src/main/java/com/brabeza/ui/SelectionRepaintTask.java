/*
 * Timer task that marks model row index as the selected row of the owner's table and row header,
 * then repaints the table. It can fire off the Swing thread, and in that case it re-queues itself
 * on the event queue and does its work there.
 */
package com.brabeza.ui;

import java.awt.EventQueue;
import java.util.TimerTask;

import com.brabeza.DataRecord;
import com.brabeza.spv.DataSource;

/**
 * Shows the current record of a {@link TablePanel} (a model row) as the selected row of its table and row header.
 */
class SelectionRepaintTask extends TimerTask
{
    final TablePanel owner;
    final int index;

    SelectionRepaintTask(TablePanel owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void run()
    {
        if (!EventQueue.isDispatchThread())
        {
            EventQueue.invokeLater(this);
            return;
        }
        // A negative index means there is no current record, so nothing changes.
        if (index < 0)
            return;
        DataSource model = owner.getTableModel();
        FilterTable table = owner.getDataTable();
        int row = model.indexOfRow(index);
        if (row > -1 && row < table.getRowCount())
        {
            // With toggle and extend both false, this replaces any earlier selection with the
            // single cell in view column 1.
            table.changeSelection(row, table.convertColumnIndexToView(1), false, false);
        }
        DataRecord record = model.getRow(index);
        if (null != record && null != owner.getRowHeaderTable())
        {
            owner.getRowHeaderTable().selectRow(record.getId());
        }
        table.repaint();
    }
}
