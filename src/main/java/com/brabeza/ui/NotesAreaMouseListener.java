package com.brabeza.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the notes area's popup (one item per hyperlink of the task).
 */
class NotesAreaMouseListener extends MouseAdapter
{
    @Override
    public void mousePressed(MouseEvent e)
    {
        if (e.isPopupTrigger())
            ActivityDetailsPanel.showMenuStatic(e);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        if (e.isPopupTrigger())
            ActivityDetailsPanel.showMenuStatic(e);
    }
}
