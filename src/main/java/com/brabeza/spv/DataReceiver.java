package com.brabeza.spv;

import com.brabeza.ScheduleDocument;

/**
 * Receives every newly loaded document.
 */
public interface DataReceiver {
    void receive(ScheduleDocument data) throws OutOfMemoryError, Exception;
}
