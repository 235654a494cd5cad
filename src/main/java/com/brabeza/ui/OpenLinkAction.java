/*
 * Menu action that opens the stored link path through AppSettings.openInBrowser; the text it is
 * given as firstLine becomes its tooltip.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Menu item opening a task's hyperlink in the browser.
 */
class OpenLinkAction extends AbstractAction
{
    final String path;

    OpenLinkAction(String name, String path, String firstLine)
    {
        super(name);
        this.path = path;
        // The tooltip shows the firstLine text that was passed in, while the item itself is
        // labelled with the name.
        putValue(SHORT_DESCRIPTION, firstLine);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        AppSettings.openInBrowser(path);
    }
}
