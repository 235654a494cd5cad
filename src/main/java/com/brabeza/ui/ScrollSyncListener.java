/*
 * Copies each new scroll bar value to the vertical position of the viewport holding the owner's
 * row header chart. Nothing happens until that chart exists and sits inside a viewport.
 */
package com.brabeza.ui;

import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Keeps the row header chart of a {@link TablePanel} at the vertical position of its table.
 */
class ScrollSyncListener implements AdjustmentListener
{
    final TablePanel owner;

    ScrollSyncListener(TablePanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        if (null == owner.getRowHeaderTable())
            return;
        JViewport viewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, owner.getRowHeaderTable());
        if (null == viewport)
            return;
        Point position = viewport.getViewPosition();
        // Sets the position only when it differs, which avoids a needless view change.
        if (position.y != e.getValue())
        {
            position.y = e.getValue();
            viewport.setViewPosition(position);
        }
    }
}
