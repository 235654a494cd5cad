package com.brabeza.ui;

import javax.swing.JComponent;

/**
 * A view whose whole content is one component, printed as it is.
 */
public interface ViewPanel
{
    JComponent getView();
}
