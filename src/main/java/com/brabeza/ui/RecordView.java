package com.brabeza.ui;

import com.brabeza.spv.MenuSource;

/**
 * View of the record table: its zoom level and the steps between levels.
 */
public interface RecordView extends MenuSource
{
    int getZoomLevel();

    void setZoomLevel(int level);

    void zoom(boolean finer);
}
