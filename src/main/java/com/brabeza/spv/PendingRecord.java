/*
 * Keeps at most one record, or null, between asking for a linked file and opening it; hasRecord
 * tests for null, and clear sets the record back to null.
 */
package com.brabeza.spv;

import com.brabeza.DataRecord;

/**
 * Holds the record whose linked file is being opened.
 */
public class PendingRecord {
    private final AppContext app;
    private DataRecord record;

    public PendingRecord(AppContext app, DataRecord record) {
        this.app = app;
        this.record = record;
    }

    public void setRecord(DataRecord record) {
        this.record = record;
    }

    public boolean hasRecord() {
        return record != null;
    }

    public DataRecord getRecord() {
        return record;
    }

    public void clear() {
        record = null;
    }
}
