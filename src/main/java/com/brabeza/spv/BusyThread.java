package com.brabeza.spv;

/**
 * Reloads the current document in the background, then repaints the window if asked.
 */
public class BusyThread extends Thread {
    private final AppContext app;
    private final boolean updateScreen;

    public BusyThread(AppContext app, boolean updateScreen) {
        this.app = app;
        this.updateScreen = updateScreen;
    }

    @Override
    public void run() {
        if (AppContext.getCurrentPath() == null) {
            return;
        }
        app.loadDocument();
        if (updateScreen) {
            app.scheduleRepaint();
        }
    }
}
