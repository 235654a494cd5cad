package com.brabeza.spv;

import javax.swing.JToolBar;

/**
 * A view that brings its own tool bars.
 */
public interface ToolBarProvider {
    JToolBar[] getToolBars();
}
