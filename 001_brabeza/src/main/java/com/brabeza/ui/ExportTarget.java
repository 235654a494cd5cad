package com.brabeza.ui;

/**
 * A view that writes its content to a file: 0 = HTML, 1 = CSV.
 */
public interface ExportTarget {
    void exportData(int fileType);
}
