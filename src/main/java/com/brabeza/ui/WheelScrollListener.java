/*
 * Moves the owning HistogramPanel's scroll bar by one unit per wheel event, down for positive
 * rotation and up for negative.
 */
package com.brabeza.ui;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Handle mouse wheel scrolling.
 */
class WheelScrollListener implements MouseWheelListener {

    final HistogramPanel owner;

    WheelScrollListener(HistogramPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        // Only the sign counts, so a rotation of 3 moves one step and a rotation of 0 moves
        // nothing.
        if (e.getWheelRotation() > 0) {
            owner.scrollBar.setValue(owner.scrollBar.getValue() + 1);
            if (HistogramPanel.debugFlag == 0) return;
        }
        if (e.getWheelRotation() < 0) owner.scrollBar.setValue(owner.scrollBar.getValue() - 1);
    }
}
