package com.brabeza.ui;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * The button bar above the summary view's list; it keeps its own height in the view's vertical box.
 */
public class ButtonBarPanel extends JPanel {
    final ProjectSummaryPanel owner;

    public ButtonBarPanel(ProjectSummaryPanel owner) {
        this.owner = owner;
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
    }
}
