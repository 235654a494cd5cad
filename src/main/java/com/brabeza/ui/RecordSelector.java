package com.brabeza.ui;

import com.brabeza.DataRecord;

/**
 * Selects records of a view: select, scroll to and open the details of a record.
 */
public interface RecordSelector
{
    void selectItem(DataRecord record);

    void showDetails(DataRecord record);

    void selectRow(Integer row, boolean scroll);
}
