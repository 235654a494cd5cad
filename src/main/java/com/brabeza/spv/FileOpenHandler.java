package com.brabeza.spv;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the file of a Mac open-document event; the event's command is the file path.
 */
public class FileOpenHandler implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
        AppContext.setCurrentPath(event.getActionCommand());
        if (AppContext.instance != null && AppContext.isReady()) {
            AppContext.instance.startFileLoad();
        }
    }
}
