/*
 * Table model of predecessor rows. loadEntries rebuilds the rows from the dependency list a record
 * holds as value 9. It resolves each entry's id through the current document and drops entries
 * that do not resolve. Each row keeps four values, but only the first three are exposed as
 * columns.
 */
package com.brabeza.ui;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import net.sf.mpxj.RelationType;

import com.brabeza.DataRecord;
import com.brabeza.Dependency;
import com.brabeza.DependencyList;
import com.brabeza.spv.AppContext;

/**
 * The predecessors table of the details pane: id, name and relation type of each predecessor,
 * and (hidden, column 3) the predecessor's id.
 */
public class PredecessorTableModel extends AbstractTableModel
{
    /**
     * Three headers make getColumnCount 3, so the fourth value of each row, the id again, stays
     * out of view.
     */
    private final String[] columnNames = {"", "", ""};
    private final Vector<Vector> rows = new Vector<Vector>();

    public PredecessorTableModel(ActivityDetailsPanel panel)
    {
        // Registers the panel as a listener, so it hears the fireTableDataChanged call at the end
        // of loadEntries.
        addTableModelListener(panel);
    }

    @Override
    public int getColumnCount()
    {
        return columnNames.length;
    }

    @Override
    public int getRowCount()
    {
        return rows.size();
    }

    @Override
    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        return rows.elementAt(row).elementAt(column);
    }

    public void loadEntries(DataRecord record)
    {
        rows.clear();
        // The table is emptied when the record is null or its value 9 is not a DependencyList.
        if (null != record && record.getValue(9) instanceof DependencyList)
        {
            Iterator i = ((DependencyList) record.getValue(9)).getEntries().iterator();
            while (i.hasNext())
            {
                Dependency entry = (Dependency) i.next();
                // Entries whose id finds no record in the current document are skipped.
                DataRecord predecessor = AppContext.getDocument().findRecord(entry.getId());
                if (null != predecessor)
                {
                    Vector row = new Vector();
                    row.add(entry.getId());
                    row.add(predecessor.getValue(1));
                    // The int type of the entry becomes an MPXJ RelationType.
                    row.add(RelationType.getInstance(entry.getType()));
                    row.add(entry.getId());
                    rows.add(row);
                }
            }
        }
        // Fires even when no rows were added, so listeners also see the table being cleared.
        fireTableDataChanged();
    }
}
