package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LeftButtonListener implements ActionListener {
    final MainPanel owner;

    LeftButtonListener(MainPanel parent) {
        owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.reload();
    }
}
