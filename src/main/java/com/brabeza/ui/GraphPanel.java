/*
 * Wraps a GraphView in a scroll pane and passes each received document's records to it; buildUi
 * must run before receive or getComponent, since both fields start null.
 */
package com.brabeza.ui;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import com.brabeza.ScheduleDocument;
import com.brabeza.spv.DataReceiver;
import com.brabeza.spv.MenuSource;

/**
 * View 10: the document's tasks as a network of nodes.
 */
public class GraphPanel implements MenuSource, DataReceiver, GraphPage, ViewPanel
{
    private GraphView graph = null;
    private JScrollPane scrollPane = null;

    public void buildUi()
    {
        graph = new GraphView();
        scrollPane = new JScrollPane(graph);
        // One scroll step moves 20 scaled pixels in either direction.
        scrollPane.getHorizontalScrollBar().setUnitIncrement(graph.scale(20));
        scrollPane.getVerticalScrollBar().setUnitIncrement(graph.scale(20));
    }

    @Override
    public int getViewType()
    {
        return 10;
    }

    @Override
    public JComponent getComponent()
    {
        return scrollPane;
    }

    @Override
    public void receive(ScheduleDocument data) throws OutOfMemoryError, Exception
    {
        graph.load(data.getRecords());
    }

    @Override
    public GraphView getGraph()
    {
        return graph;
    }

    @Override
    public JScrollPane getScrollPane()
    {
        return scrollPane;
    }

    @Override
    public JComponent getView()
    {
        // getView gives the graph itself, while getComponent gives the scroll pane around it.
        return graph;
    }
}
