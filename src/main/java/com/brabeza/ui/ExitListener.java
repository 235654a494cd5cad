/*
 * Forwards each action to PageNavigatorPanel.onClose with the panel given to the constructor.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener implements ActionListener
{
    final PageNavigatorPanel owner;

    ExitListener(PageNavigatorPanel parent)
    {
        owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        PageNavigatorPanel.onClose(owner);
    }
}
