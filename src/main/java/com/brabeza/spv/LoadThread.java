package com.brabeza.spv;

/**
 * Loads the current file in the background.
 */
public class LoadThread extends Thread {
    private final AppContext app;

    public LoadThread(AppContext app) {
        this.app = app;
    }

    @Override
    public void run() {
        app.loadDocument();
        AppContext.resetView(app);
    }
}
