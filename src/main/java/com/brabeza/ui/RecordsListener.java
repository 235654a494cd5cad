package com.brabeza.ui;

import java.util.Vector;

import com.brabeza.DataRecord;

/**
 * Told by the Dispatcher when the records shown on the timeline change.
 */
public interface RecordsListener
{
    void onDataChanged(Vector<DataRecord> records);
}
