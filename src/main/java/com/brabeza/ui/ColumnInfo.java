package com.brabeza.ui;

/**
 * Column of the resource view's table: its model index and identifier (the start of its period).
 */
public class ColumnInfo {
    public int modelIndex;
    public Object identifier;

    public ColumnInfo(int modelIndex, Object identifier) {
        this.modelIndex = modelIndex;
        this.identifier = identifier;
    }
}
