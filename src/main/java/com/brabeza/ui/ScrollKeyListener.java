/*
 * Left and up lower the owner's scroll bar value by one, and right and down raise it by one; other
 * keys are ignored.
 */
package com.brabeza.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Arrow keys on the histogram's scroll bar step to the previous or next resource.
 */
class ScrollKeyListener implements KeyListener
{
    final HistogramPanel owner;

    ScrollKeyListener(HistogramPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        switch (e.getKeyCode())
        {
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_UP:
                // JScrollBar keeps its value within its range, so a step past either end leaves it
                // in place; consuming the event stops further handling of it.
                owner.scrollBar.setValue(owner.scrollBar.getValue() - 1);
                e.consume();
                break;
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_DOWN:
                owner.scrollBar.setValue(owner.scrollBar.getValue() + 1);
                e.consume();
                break;
            default:
                break;
        }
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
    }

    @Override
    public void keyTyped(KeyEvent e)
    {
    }
}
