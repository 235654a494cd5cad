package com.brabeza.spv;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JScrollPane;

/**
 * Scrolls the column of view buttons; it is as wide as the buttons and a vertical scroll bar.
 */
public class ScrollPanel extends JScrollPane {
    private final AppContext app;
    private final Box box;

    public ScrollPanel(AppContext app, Box box) {
        super(box);
        this.app = app;
        this.box = box;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        size.width = box.getPreferredSize().width + getVerticalScrollBar().getPreferredSize().width + getInsets().left + getInsets().right;
        return size;
    }
}
