package com.brabeza.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class RefreshAction extends AbstractAction
{
    final PrintJob owner;

    RefreshAction(PrintJob owner, String s, Icon ico)
    {
        super(s, ico);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        final int flag = Messages.mode;
        if (MainFrame.currentPage.getActive() instanceof TablePanel)
        {
            ((TablePanel)MainFrame.currentPage.getActive()).reloadData();
            if (flag == 0)
                return;
        }
        if (MainFrame.currentPage.getActive() == MainFrame.secondaryTab)
        {
            MainFrame.secondaryTab.reloadData();
            if (flag == 0)
                return;
        }
        if (MainFrame.currentPage.getActive() == MainFrame.tertiaryTab)
            MainFrame.tertiaryTab.reloadData();
    }
}
