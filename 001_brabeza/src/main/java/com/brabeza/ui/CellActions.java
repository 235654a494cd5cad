package com.brabeza.ui;

import com.brabeza.spv.DataSource;

/**
 * Actions on a cell of a {@link TablePanel}'s table: open the details of its record,
 * expand or collapse its summary row.
 */
public class CellActions
{
    /**
     * Opens the details of the record of the given model row.
     */
    public static void editCell(DataSource model, int row, int column, TablePanel panel)
    {
        if (null != model.getRow(row))
        {
            panel.addItem(model.getRow(row));
        }
    }

    /**
     * Expands or collapses the row of the given view cell when it is the name cell.
     *
     * @return true if the row was toggled
     */
    public static boolean isToggleCell(DataSource model, FilterTable table, int row, int column)
    {
        if (row < 0 || column < 0 || table.convertColumnIndexToModel(column) != 1)
        {
            return false;
        }
        model.selectRow(model.getRowId(row));
        return true;
    }
}
