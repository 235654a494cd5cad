/*
 * Table model listing the resource assignments of one record. loadEntries clears the rows and adds
 * one row per Assignment, holding the resource's name, its label, the assignment value and the
 * resource id. Only three headers are defined, so the id in the fourth slot stays out of view. The
 * header texts come from a static array built by XORing each character with one of five values,
 * picked by its position mod 5.
 */
package com.brabeza.ui;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.brabeza.Assignment;
import com.brabeza.DataRecord;
import com.brabeza.spv.AppContext;

public class ResourceTableModel extends AbstractTableModel {
    /**
     * The headers are taken from strings in the order 0, 2, 1; the static array is built before
     * any instance field is initialised.
     */
    private String[] columnNames = {strings[0], strings[2], strings[1]};
    private Vector rows = null;

    public ResourceTableModel(ActivityDetailsPanel panel) {
        int state = ActivityDetailsPanel.suppressDepth;
        // Registers the panel as a listener, so it hears the fireTableDataChanged call at the end
        // of loadEntries.
        addTableModelListener(panel);

        rows = new Vector();
        if (state != 0) {
            AppContext.autoStart = !AppContext.autoStart;
        }
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public Object getValueAt(int row, int col) {
        // Each row is a Vector indexed by column.
        return ((Vector) (rows.elementAt(row))).elementAt(col);
    }

    public Class getColumnClass(int col) {
        return getValueAt(0, col).getClass();
    }

    public void loadEntries(DataRecord record) {
        int state = ActivityDetailsPanel.suppressDepth;
        // Clears the old rows first, so a null record or one with no assignments leaves the table
        // empty.
        clearRows();
        if (null != record) {
            LinkedList items = record.getAssignments();
            if (null != items) {
                ListIterator i = items.listIterator();
                while (i.hasNext()) {
                    Object item = i.next();
                    if (state != 0) {
                        return;
                    }
                    // Items that are not Assignment instances are skipped.
                    if (item instanceof Assignment) {
                        Assignment assignment = (Assignment) item;
                        Vector row = new Vector();
                        row.add(0, assignment.getResource().getName());
                        row.add(1, assignment.getResource().getLabel());
                        row.add(2, assignment.getValue());
                        // The resource id goes into a fourth slot that no column shows.
                        row.add(3, assignment.getResource().getId());
                        rows.add(row);
                    }
                }
            }
        }
        // Fires even when no rows were added, so listeners also see the table being cleared.
        fireTableDataChanged();
    }

    void clearRows() {
        rows.clear();
    }

    private static final String[] strings = {
       decodeChars("".toCharArray()),
       decodeChars("".toCharArray()),
       decodeChars("".toCharArray()),
    };

    // Decodes an XOR-obfuscated string literal.
    private static String decodeChars(char[] xorChars) {
        for (int i = 0; i < xorChars.length; i++) {
            char ch = xorChars[i];
            int c;
            // Positions 0 to 4 use 45, 61, 78, 11 and 93, and position 5 starts the cycle again at
            // 45.
            switch (i % 5) {
                case 0:
                    c = 45;
                    break;
                case 1:
                    c = 61;
                    break;
                case 2:
                    c = 78;
                    break;
                case 3:
                    c = 11;
                    break;
                default:
                    c = 93;
                    break;
            }
            xorChars[i] = (char) (ch ^ c);
        }

        // The array is changed in place, and the interned result lets equal texts share one String
        // instance.
        return new String(xorChars).intern();
    }

}
