/*
 * Forwards each click of the navigator's next-page button to the static PageNavigatorPanel.onNext,
 * passing the panel it was built with.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextPageListener implements ActionListener
{
    final PageNavigatorPanel owner;

    NextPageListener(PageNavigatorPanel parent)
    {
        owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        PageNavigatorPanel.onNext(owner);
    }
}
