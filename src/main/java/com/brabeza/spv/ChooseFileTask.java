package com.brabeza.spv;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * Asks for a file to open when there is none: at start, or when a linked file is not found.
 */
public class ChooseFileTask extends TimerTask implements Runnable {
    private final AppContext app;

    public ChooseFileTask(AppContext app) {
        this.app = app;
    }

    @Override
    public void run() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this);
            return;
        }
        String path = AppContext.getMenus().chooseFile(app);
        if (path == null) {
            AppContext.getPendingSelection(app).clear();
            return;
        }
        AppContext.setCurrentPath(path);
        if (AppContext.getPendingSelection(app).hasRecord()) {
            AppContext.commitPendingFile(app);
        } else {
            app.startFileLoad();
        }
    }
}
