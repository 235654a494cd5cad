package com.brabeza.spv;

import com.brabeza.DataEvent;

/**
 * Notified first when a document has been loaded.
 */
public interface DocumentListener {
    void documentLoaded(DataEvent document);
}
