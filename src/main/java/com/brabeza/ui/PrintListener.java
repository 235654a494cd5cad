/*
 * Forwards each click of the navigator's print button to the static PageNavigatorPanel.onPrint,
 * passing the panel it was built with.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintListener implements ActionListener
{
    final PageNavigatorPanel owner;

    PrintListener(PageNavigatorPanel parent)
    {
        owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        PageNavigatorPanel.onPrint(owner);
    }
}
