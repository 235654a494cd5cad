package com.brabeza.ui;

import java.util.HashMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.brabeza.ResourceRecord;

/**
 * Model of the resource view: one row per row of the session, one column per period of the session's level.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ResourceUsageTableModel extends AbstractTableModel {
    private final GlobalState session;
    private HashMap[] values = new HashMap[0];
    private Vector<Object> periods = new Vector<Object>();

    public ResourceUsageTableModel(GlobalState session) {
        this.session = session;
    }

    /** Rebuilds the values and the period columns of the session's rows at the given level. */
    public void updateColumns(int level) {
        Vector<ResourceRecord> rows = session.getRows();
        values = new HashMap[rows.size()];
        TreeSet keys = new TreeSet();
        for (int i = 0; i < rows.size(); i++) {
            values[i] = DataBuilder.build(rows.get(i), level);
            keys.addAll(values[i].keySet());
        }
        periods = new Vector<Object>(keys);
        fireTableStructureChanged();
    }

    public ColumnInfo getColumnInfo(int column) {
        return new ColumnInfo(column, periods.get(column));
    }

    @Override
    public int getRowCount() {
        return values.length;
    }

    @Override
    public int getColumnCount() {
        return periods.size();
    }

    @Override
    public Object getValueAt(int row, int column) {
        return values[row].get(periods.get(column));
    }
}
