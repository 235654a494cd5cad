/*
 * Forwards each click of the navigator's page setup button to the static
 * PageNavigatorPanel.onPageSetup, passing the panel it was built with.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PageSetupListener implements ActionListener
{
    final PageNavigatorPanel owner;

    PageSetupListener(PageNavigatorPanel parent)
    {
        owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        PageNavigatorPanel.onPageSetup(owner);
    }
}
