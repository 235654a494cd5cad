package com.brabeza.ui;

import com.brabeza.DataRecord;
import com.brabeza.spv.RowNavigator;

/**
 * Row navigator over the one task a search hit links to (for the details view).
 */
public class DetailModel implements RowNavigator {
    private DataRecord record;

    public DetailModel(DataRecord record) {
        this.record = record;
    }

    public void setRecord(DataRecord record) {
        this.record = record;
    }

    /** Position of the task among the rows. */
    public int getPosition() {
        return 0;
    }

    @Override
    public void setRow(int row) {
    }

    @Override
    public void setValue(Object row) {
        if (row instanceof DataRecord)
            record = (DataRecord) row;
    }

    @Override
    public int getCurrentIndex() {
        return (null == record) ? 0 : 1;
    }

    @Override
    public DataRecord getSelection() {
        return record;
    }

    @Override
    public DataRecord getNextSelection() {
        return null;
    }

    @Override
    public DataRecord getPreviousSelection() {
        return null;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
