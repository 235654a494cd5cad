package com.brabeza.spv;

/**
 * A view with table rows to copy and select (the Edit menu's copy and select all).
 */
public interface TableView {
    void selectAll();

    void copySelection();
}
