/*
 * Action listener that reloads the ProjectSummaryPanel given at construction on each action event,
 * ignoring the event itself.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LeftButtonListener implements ActionListener {
    final ProjectSummaryPanel owner;

    LeftButtonListener(ProjectSummaryPanel parent) {
        owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.reload();
    }
}
