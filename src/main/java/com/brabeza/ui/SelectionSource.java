package com.brabeza.ui;

import com.brabeza.spv.DataSource;

/**
 * Source of the table selection: the table, its model and select all.
 */
public interface SelectionSource
{
    void selectAll();

    DataSource getTableModel();

    FilterTable getDataTable();
}
