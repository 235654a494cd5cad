package com.brabeza.spv;

/**
 * A view that writes its rows to a file (the export items): 0 HTML, 1 CSV.
 */
public interface ExportableView {
    void exportData(int fileType);
}
