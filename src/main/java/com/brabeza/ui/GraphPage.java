package com.brabeza.ui;

import javax.swing.JScrollPane;

/**
 * A view that shows the tasks as a graph of nodes in a scroll pane.
 */
public interface GraphPage
{
    GraphView getGraph();

    JScrollPane getScrollPane();
}
