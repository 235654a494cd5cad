package com.brabeza.spv;

import java.util.Vector;

/**
 * Holds the RowListeners registered for the row changes of the document.
 */
public class RowNotifier {
    private static RowNotifier instance = new RowNotifier();
    private Vector<RowListener> listeners = new Vector<>();

    public static RowNotifier getInstance() {
        return instance;
    }

    public void addListener(RowListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
