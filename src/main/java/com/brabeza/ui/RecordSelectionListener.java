package com.brabeza.ui;

import com.brabeza.DataRecord;

/**
 * Told when a record is selected, and when the view is left.
 */
public interface RecordSelectionListener
{
    void onEventSelected(DataRecord record);

    void onDetach();
}
