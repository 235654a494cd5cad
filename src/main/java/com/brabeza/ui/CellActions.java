package com.brabeza.ui;

import com.brabeza.DataRecord;
import com.brabeza.spv.AppContext;
import com.brabeza.spv.DataSource;

/**
 * Actions on a cell of a {@link TablePanel}'s table: open the details of its record or the sub-project it names,
 * expand or collapse its summary row.
 */
public class CellActions
{
    /**
     * Opens the sub-project file that the record of the given model row names, once; else the record's details.
     */
    public static void openCell(DataSource model, int row, int column, TablePanel panel)
    {
        DataRecord record = model.getRow(row);
        if (null != record && record.getRelativePath().length() > 0 && !AppContext.isFileLoaded(record))
        {
            AppContext.instance.openFile(record);
        }
        else if (null != record)
        {
            panel.showDetails(record);
        }
    }

    /**
     * Expands or collapses the row of the given view cell when it is the name cell.
     *
     * @return true if the row was toggled
     */
    public static boolean toggleRow(DataSource model, FilterTable table, int row, int column)
    {
        if (row < 0 || column < 0 || table.convertColumnIndexToModel(column) != 1)
        {
            return false;
        }
        model.selectRow(model.getRowId(row));
        return true;
    }
}
