package com.brabeza.ui;

import com.brabeza.DataRecord;

/**
 * A view told which task is selected.
 */
public interface SelectionListener
{
    void setActivity(DataRecord activity);
}
