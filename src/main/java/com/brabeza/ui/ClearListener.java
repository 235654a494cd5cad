package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearListener implements ActionListener
{
    final PageNavigatorPanel owner;

    ClearListener(PageNavigatorPanel parent)
    {
        owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        PageNavigatorPanel.onOptions(owner);
    }
}
