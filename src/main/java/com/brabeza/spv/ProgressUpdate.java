package com.brabeza.spv;

/**
 * Shows the load progress on the event dispatch thread.
 */
public class ProgressUpdate implements Runnable {
    private final AppContext app;
    private final int progress;

    public ProgressUpdate(AppContext app, int progress) {
        this.app = app;
        this.progress = progress;
    }

    @Override
    public void run() {
        Reporter.setProgress(progress);
    }
}
