package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RightButtonListener implements ActionListener {
    final MainPanel owner;

    RightButtonListener(MainPanel parent) {
        owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new TablePrintable(true, owner);
    }
}
