/*
 * Reloads the view that the current page shows when the action fires, checking for a TablePanel,
 * then the secondary tab, then the tertiary tab. When Messages.mode is 0, the first match returns;
 * otherwise the later checks still run, so a view that matches more than one test is reloaded
 * again.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import com.brabeza.spv.AppContext;

public class RefreshAction extends AbstractAction
{
    final AppContext owner;

    public RefreshAction(AppContext owner, String text, Icon icon)
    {
        super(text, icon);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // The mode is read once, so all three checks see the same value.
        final int flag = Messages.mode;
        if (AppContext.currentPage.getView() instanceof TablePanel)
        {
            ((TablePanel)AppContext.currentPage.getView()).reloadData();
            if (flag == 0)
                return;
        }
        if (AppContext.currentPage.getView() == AppContext.secondaryTab)
        {
            AppContext.secondaryTab.reloadData();
            if (flag == 0)
                return;
        }
        if (AppContext.currentPage.getView() == AppContext.tertiaryTab)
            AppContext.tertiaryTab.reloadData();
    }
}
