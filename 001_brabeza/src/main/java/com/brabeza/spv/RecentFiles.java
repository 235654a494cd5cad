package com.brabeza.spv;

import com.brabeza.DataRecord;

/**
 * The linked files loaded into the open document.
 */
public class RecentFiles {
    private static RecentFiles instance = new RecentFiles();
    private int updateDepth;

    public static RecentFiles getInstance() {
        return instance;
    }

    public void beginUpdate() {
        updateDepth++;
    }

    public void endUpdate() {
        if (updateDepth > 0) {
            updateDepth--;
        }
    }

    public void addRecord(DataRecord record, Object recordData) {
    }

    public void addData(Object fileData) {
    }
}
