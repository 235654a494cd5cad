/*
 * Action listener that passes each event on to PageNavigatorPanel.onLast with the panel given at
 * construction.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LastPageListener implements ActionListener
{
    final PageNavigatorPanel owner;

    LastPageListener(PageNavigatorPanel parent)
    {
        owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        PageNavigatorPanel.onLast(owner);
    }
}
