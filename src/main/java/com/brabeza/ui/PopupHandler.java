package com.brabeza.ui;

import java.awt.event.MouseEvent;

/**
 * Receives the mouse events of a table that open its pop-up menu.
 */
public interface PopupHandler
{
    boolean showPopup(MouseEvent e);

    boolean mouseDragged(MouseEvent e);

    boolean mouseReleased(MouseEvent e);
}
