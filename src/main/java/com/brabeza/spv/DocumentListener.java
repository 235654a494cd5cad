package com.brabeza.spv;

import com.brabeza.ScheduleDocument;

/**
 * Notified first when a document has been loaded.
 */
public interface DocumentListener {
    void documentLoaded(ScheduleDocument document);
}
