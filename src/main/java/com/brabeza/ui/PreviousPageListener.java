/*
 * Forwards each click of the navigator's previous-page button to the static
 * PageNavigatorPanel.onPrevious, passing the panel it was built with.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviousPageListener implements ActionListener
{
    final PageNavigatorPanel owner;

    PreviousPageListener(PageNavigatorPanel parent)
    {
        owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        PageNavigatorPanel.onPrevious(owner);
    }
}
