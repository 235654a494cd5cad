package com.brabeza.spv;

import com.brabeza.DataRecord;

/**
 * Moves through the rows of a table.
 */
public interface RowNavigator {
    void setRow(int row);

    void setValue(Object row);

    int getCurrentIndex();

    DataRecord getSelection();

    DataRecord getNextSelection();

    DataRecord getPreviousSelection();

    boolean isSelectable();
}
