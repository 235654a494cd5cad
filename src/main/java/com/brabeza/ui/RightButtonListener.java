/*
 * On each action, creates a TablePrintable for the owning ProjectSummaryPanel, passing true;
 * nothing else happens here.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RightButtonListener implements ActionListener {
    final ProjectSummaryPanel owner;

    RightButtonListener(ProjectSummaryPanel parent) {
        owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new TablePrintable(true, owner);
    }
}
