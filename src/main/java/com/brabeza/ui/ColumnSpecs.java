/*
 * Serves a snapshot of the document's resource records to a JTable, one row per record, with the
 * ten columns described by ColumnResources. setData replaces the snapshot and tells the table's
 * listeners that all data changed.
 */
package com.brabeza.ui;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import com.brabeza.ResourceRecord;
import com.brabeza.ScheduleDocument;

/**
 * Table model of the list view: one row per row of the document.
 */
public class ColumnSpecs extends AbstractTableModel {
    private ArrayList<ResourceRecord> rows = new ArrayList<ResourceRecord>();

    public ColumnResources columnAt(int column) {
        return ColumnResources.columns[column];
    }

    public ColumnResources getColumn(int column) {
        return columnAt(column);
    }

    public void setData(ScheduleDocument data) {
        // The records are copied into a new list, so later changes to the collection the document
        // returned do not reach the table until setData runs again.
        rows = new ArrayList<ResourceRecord>(data.getResources());
        fireTableDataChanged();
    }

    public ResourceRecord rowAt(int row) {
        // An out-of-range row gives null instead of throwing, unlike getValueAt.
        return (row >= 0 && row < rows.size()) ? rows.get(row) : null;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return ColumnResources.COLUMN_COUNT;
    }

    @Override
    public String getColumnName(int column) {
        return ColumnResources.columnNames[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows.get(row).getValue(column);
    }
}
