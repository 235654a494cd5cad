package com.brabeza.spv;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keys of the main window: Escape hides the bottom panel.
 */
public class KeyHandler extends KeyAdapter {
    private final AppContext app;

    public KeyHandler(AppContext app) {
        this.app = app;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            AppContext.hideBottomPanel();
        }
    }
}
