package com.brabeza.spv;

import com.brabeza.DataEvent;

/**
 * Receives every newly loaded document.
 */
public interface DataReceiver {
    void receive(DataEvent data) throws OutOfMemoryError, Exception;
}
