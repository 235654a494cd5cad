/*
 * When the preview window is being closed, calls hidePreview on the TablePrintable it was built
 * with.
 */
package com.brabeza.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PreviewCloseListener extends WindowAdapter
{
    final TablePrintable owner;

    PreviewCloseListener(TablePrintable printable)
    {
        owner = printable;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        owner.hidePreview();
    }
}
