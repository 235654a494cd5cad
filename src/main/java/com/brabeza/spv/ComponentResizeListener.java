/*
 * Stores the window's size after each resize and its position after each move, but only once a
 * file is loaded, so changes made before a document opens are not saved.
 */
package com.brabeza.spv;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Saves the window's size and position while a file is open.
 */
public class ComponentResizeListener extends ComponentAdapter {
    private final AppContext app;

    public ComponentResizeListener(AppContext app) {
        this.app = app;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        if (AppContext.hasLoadedFile(app)) {
            app.saveWindowSize();
        }
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        if (AppContext.hasLoadedFile(app)) {
            app.saveWindowPosition();
        }
    }
}
