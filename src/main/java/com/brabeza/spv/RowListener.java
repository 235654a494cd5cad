package com.brabeza.spv;

import java.util.List;

import com.brabeza.DataRecord;
import com.brabeza.ResourceRecord;

/**
 * Listens to row changes of the document.
 */
public interface RowListener {
    void onStart();

    void onStop();

    void addWithChildren(DataRecord row, List<DataRecord> children);

    void onResourcesAdded(List<ResourceRecord> resources);
}
