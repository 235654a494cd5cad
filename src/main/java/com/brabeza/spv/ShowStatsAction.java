/*
 * Shows the entries, view 4, when the action fires, through the static AppContext.showView call.
 */
package com.brabeza.spv;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * View button: shows the entries (view 4).
 */
public class ShowStatsAction extends AbstractAction {
    private final AppContext app;

    public ShowStatsAction(AppContext app, String label, ImageIcon icon) {
        super(label, icon);
        this.app = app;
    }

    /**
     * Passes null for the second argument, unlike the callers that hand showView a CatalogFilter
     * to narrow the rows.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        AppContext.showView(4, null);
    }
}
