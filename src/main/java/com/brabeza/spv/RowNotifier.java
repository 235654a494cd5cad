/*
 * Hands each document row event to every registered RowListener, in the order the listeners were
 * added. The single shared instance is created when the class loads and is reached through
 * getInstance, so every caller sees the same listener list. Each fire method only loops and
 * forwards its arguments unchanged, and nothing here removes a listener.
 */
package com.brabeza.spv;

import java.util.List;
import java.util.Vector;

import com.brabeza.DataRecord;
import com.brabeza.ResourceRecord;

/**
 * Passes row changes of the document to every registered RowListener.
 */
public class RowNotifier {
    /**
     * Created eagerly, so getInstance never returns null and needs no check.
     */
    private static RowNotifier instance = new RowNotifier();
    private Vector<RowListener> listeners = new Vector<>();

    public static RowNotifier getInstance() {
        return instance;
    }

    /**
     * A listener equal to one already held is ignored, so it is never called twice for one event.
     */
    public void addListener(RowListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void fireStart() {
        for (RowListener listener : listeners) {
            listener.onStart();
        }
    }

    public void fireStop() {
        for (RowListener listener : listeners) {
            listener.onStop();
        }
    }

    /**
     * The same row and children list objects go to every listener, so one listener changing the
     * list changes what the later ones see.
     */
    public void fireAddWithChildren(DataRecord row, List<DataRecord> children) {
        for (RowListener listener : listeners) {
            listener.addWithChildren(row, children);
        }
    }

    public void fireResourcesAdded(List<ResourceRecord> resources) {
        for (RowListener listener : listeners) {
            listener.onResourcesAdded(resources);
        }
    }
}
