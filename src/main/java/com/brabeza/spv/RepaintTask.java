package com.brabeza.spv;

/**
 * Lays out and repaints the main window on the event dispatch thread.
 */
public class RepaintTask implements Runnable {
    private final AppContext app;

    public RepaintTask(AppContext app) {
        this.app = app;
    }

    @Override
    public void run() {
        app.validate();
        app.repaint();
    }
}
