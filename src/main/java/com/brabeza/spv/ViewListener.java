package com.brabeza.spv;

/**
 * A view notified when the current row navigator changes.
 */
public interface ViewListener {
    void viewChanged(RowNavigator navigator);
}
