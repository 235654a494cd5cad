/*
 * Backs a two-column Swing table listing the successors of one DataRecord. loadRows reads the
 * record's successor ids, resolves each id through AppContext's document and stores one row per
 * record found. It then fires a data-changed event to the ActivityDetailsPanel registered in the
 * constructor. The column headers come from the static strings array, which class initialisation
 * fills before any instance is built.
 */
package com.brabeza.ui;

import com.brabeza.DataRecord;
import com.brabeza.spv.AppContext;

import java.util.LinkedList;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class EventTableModel extends AbstractTableModel
{
    /**
     * Instance initialisers run after the static block at the end of the class, so strings is
     * already filled here.
     */
    private String[] columnNames = {strings[0], strings[1]};
    private Vector<Vector> rows = null;

    public EventTableModel(ActivityDetailsPanel panel)
    {
        // Registering the panel here is what lets the fireTableDataChanged call in loadRows reach
        // it.
        addTableModelListener(panel);
        rows = new java.util.Vector<Vector>();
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
    public String getColumnName(int col)
    {
        return columnNames[col];
    }

    @Override
    public Object getValueAt(int row, int col)
    {
        // Each inner vector holds three values: field 0, field 1 and the successor id. Only the
        // first two are exposed, because getColumnCount returns two.
        return rows.elementAt(row).elementAt(col);
    }

    @Override
    public Class getColumnClass(int col)
    {
        // The type is taken from row 0, so this needs at least one row and a non-null value in
        // that cell.
        return getValueAt(0, col).getClass();
    }

    public void loadRows(DataRecord record)
    {
        // suppressDepth is read once, before the loop. If it is nonzero, the method returns after
        // the first lookup with the rows already cleared and without firing any change event.
        int matched = ActivityDetailsPanel.suppressDepth;
        clearRows();

        if (null != record)
        {
            LinkedList<Integer> refIds = record.getSuccessorIds();
            if (refIds != null)
            {
                for (Integer id : refIds)
                {
                    DataRecord successor = AppContext.getDocument().findRecord(id);
                    if (matched != 0)
                    {
                        return;
                    }
                    // Ids that the document cannot resolve are skipped, so the row count can be
                    // smaller than the number of ids.
                    if (successor != null)
                    {
                        Vector row = new Vector();
                        row.add(successor.getField(0));
                        row.add(successor.getField(1));
                        row.add(id);

                        rows.add(row);
                    }
                    if (matched != 0)
                    {
                        break;
                    }
                }
            }
        }
        fireTableDataChanged();
    }

    /**
     * No event is fired here; loadRows fires one after it rebuilds the rows.
     */
    void clearRows()
    {
        rows.clear();
    }
    private static final String[] strings;

    static
    {
        String[] encoded = {"", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            int length = chars.length;
            int pos = 0;
            // a string of at most one char is decoded once before its length is checked
            boolean decodeFirst = length == 1;
            // Each char is XORed with a mask picked by its position modulo 5, so the five masks
            // repeat in a cycle. For example, position 7 gives 7 % 5 = 2 and mask 34.
            while (decodeFirst || pos < length)
            {
                decodeFirst = false;
                int mask;
                switch (pos % 5)
                {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
                pos++;
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
