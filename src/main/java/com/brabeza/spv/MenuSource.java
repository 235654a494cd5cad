package com.brabeza.spv;

import javax.swing.JComponent;

/**
 * A view that can be shown in the main window.
 */
public interface MenuSource {
    int getViewType();

    JComponent getComponent();
}
