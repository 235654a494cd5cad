/*
 * Opens the settings dialog from a menu or tool bar action by handing the application context to
 * SettingsDialog.showDialog.
 */
package com.brabeza.spv;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import com.brabeza.ui.SettingsDialog;

/**
 * Opens the settings dialog.
 */
public class SettingsAction extends AbstractAction {
    private final AppContext app;

    public SettingsAction(AppContext app, String label, ImageIcon icon) {
        super(label, icon);
        this.app = app;
    }

    /**
     * The event itself is not read, so every trigger of the action opens the dialog the same way.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        SettingsDialog.showDialog(app);
    }
}
