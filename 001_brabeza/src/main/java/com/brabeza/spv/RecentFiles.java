package com.brabeza.spv;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.brabeza.DataRecord;

/**
 * The linked files loaded into the open document: each record with its data, and the file data.
 * The tables show the records of a linked file under the record that names it.
 */
public class RecentFiles {
    private static RecentFiles instance = new RecentFiles();
    private LinkedHashMap<DataRecord, Object> records = new LinkedHashMap<>();
    private ArrayList<Object> data = new ArrayList<>();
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
        if (record != null) {
            records.put(record, recordData);
            RowNotifier.getInstance().fireAddWithChildren(record, (List<DataRecord>) recordData);
        }
    }

    public void addData(Object fileData) {
        if (fileData != null && !data.contains(fileData)) {
            data.add(fileData);
        }
    }
}
