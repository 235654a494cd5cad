/*
 * Every value change of the scroll bar becomes the owner's current page, after which the control
 * panel and then the row panel refresh.
 */
package com.brabeza.ui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * The histogram's scroll bar chooses the resource shown.
 */
class ScrollListener implements AdjustmentListener
{
    final HistogramPanel owner;

    ScrollListener(HistogramPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        owner.setCurrentPage(e.getValue());
        owner.getControlPanel().refresh();
        owner.getRowPanel().refresh();
    }
}
