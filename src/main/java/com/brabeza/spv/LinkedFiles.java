package com.brabeza.spv;

import java.util.List;

import com.brabeza.DataRecord;
import com.brabeza.ResourceRecord;

/**
 * The linked files loaded into the open document, passed on to the RowListeners: the tables show the records of
 * a linked file under the record that names it.
 */
public class LinkedFiles {
    private static LinkedFiles instance = new LinkedFiles();

    public static LinkedFiles getInstance() {
        return instance;
    }

    public void beginUpdate() {
        RowNotifier.getInstance().fireStart();
    }

    public void endUpdate() {
        RowNotifier.getInstance().fireStop();
    }

    public void addRecord(DataRecord record, Object children) {
        if (record != null) {
            RowNotifier.getInstance().fireAddWithChildren(record, (List<DataRecord>) children);
        }
    }

    public void addResources(Object resources) {
        RowNotifier.getInstance().fireResourcesAdded((List<ResourceRecord>) resources);
    }
}
