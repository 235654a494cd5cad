/*
 * Builds a fixed table of ten column descriptors once, when the class loads, taking the titles
 * from the record's column names. Each column's kind sets its text alignment, and kindOf reads the
 * kind from that table by model index.
 */
package com.brabeza.ui;

import javax.swing.SwingConstants;

import com.brabeza.ResourceRecord;

/**
 * Column of the list view: model index, width, kind (0 number, 1 link, 2 date, 3 text) and title.
 */
public class ColumnResources {
    public static boolean eventCells = false;
    public static final int COLUMN_COUNT = 10;
    public static final String[] columnNames = new String[COLUMN_COUNT];
    static final ColumnResources[] columns = new ColumnResources[COLUMN_COUNT];

    public int modelIndex;
    public int width;
    public int kind;
    public int alignment;
    public String title;

    static {
        for (int i = 0; i < COLUMN_COUNT; i++) {
            columnNames[i] = ResourceRecord.getColumnName(i);
            // Columns 0 and 5 to 9 get kind 0, column 1 gets kind 1, and columns 2 to 4 get kind
            // 3; kind 2 is not assigned here. Column 1 is 200 pixels wide and the others 90.
            int kind = (i == 0 || i >= 5) ? 0 : (i == 1) ? 1 : 3;
            columns[i] = new ColumnResources(i, (i == 1) ? 200 : 90, kind, columnNames[i]);
        }
    }

    ColumnResources(int modelIndex, int width, int kind, String title) {
        this.modelIndex = modelIndex;
        this.width = width;
        this.kind = kind;
        this.title = title;
        // Kind 0 aligns right, kind 2 centres, and any other kind, such as 1 or 3, aligns left.
        this.alignment = (kind == 0) ? SwingConstants.RIGHT : (kind == 2) ? SwingConstants.CENTER : SwingConstants.LEFT;
    }

    public static int kindOf(int modelIndex) {
        // The table has COLUMN_COUNT entries, so an index outside 0 to 9 throws
        // ArrayIndexOutOfBoundsException.
        return columns[modelIndex].kind;
    }
}
