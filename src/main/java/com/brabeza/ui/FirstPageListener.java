/*
 * Forwards each action to PageNavigatorPanel.onFirst, passing the panel given to the constructor.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstPageListener implements ActionListener
{
    final PageNavigatorPanel owner;

    FirstPageListener(PageNavigatorPanel parent)
    {
        owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        PageNavigatorPanel.onFirst(owner);
    }
}
