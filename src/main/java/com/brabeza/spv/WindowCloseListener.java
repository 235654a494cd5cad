package com.brabeza.spv;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Stores the table layout when the window closes.
 */
public class WindowCloseListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        if (AppContext.currentPage != null) {
            AppContext.flushTab();
        }
    }
}
