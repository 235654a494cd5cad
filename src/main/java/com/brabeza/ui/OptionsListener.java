/*
 * Forwards each click of the navigator's options button to the static
 * PageNavigatorPanel.onOptions, passing the panel it was built with.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsListener implements ActionListener
{
    final PageNavigatorPanel owner;

    OptionsListener(PageNavigatorPanel parent)
    {
        owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        PageNavigatorPanel.onOptions(owner);
    }
}
