package com.brabeza.spv;

import java.util.TimerTask;

/**
 * Shows the progress window while a large file loads.
 */
public class LargeFileTask extends TimerTask {
    private final AppContext app;

    public LargeFileTask(AppContext app) {
        this.app = app;
    }

    @Override
    public void run() {
        Reporter.show(app);
    }
}
