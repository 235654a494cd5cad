package com.brabeza.spv;

/**
 * Lets the user pick the linked file on the event dispatch thread; the loading thread waits for it.
 */
public class UiUpdateTask implements Runnable {
    private final AppContext app;

    public UiUpdateTask(AppContext app) {
        this.app = app;
    }

    @Override
    public void run() {
        String path = AppContext.getMenus().chooseFile(app);
        AppContext.setPendingPath(path != null ? path : "");
    }
}
