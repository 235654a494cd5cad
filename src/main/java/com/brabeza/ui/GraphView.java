/*
 * Lays records out as columns of boxes, each record one column right of its furthest predecessor,
 * and draws an arrow from each predecessor's box to its successor's. load clears the nodes and the
 * column cache, finds each column through the memoised recursion in columnOf, stacks a column's
 * boxes from the top in record order, and stores the total extent as the preferred size.
 * paintComponent draws the links behind the node components from the same predecessor lists.
 */
package com.brabeza.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

import com.brabeza.DataRecord;
import com.brabeza.Dependency;
import com.brabeza.DependencyList;

/**
 * The tasks as a network: each task a node in the column after its latest predecessor, links drawn as arrows.
 */
public class GraphView extends JComponent
{
    /**
     * Layout sizes in unscaled units; they are scaled only when a position is computed.
     */
    private static final int NODE_WIDTH = 350;
    private static final int NODE_HEIGHT = 124;
    private static final int GAP_X = 80;
    private static final int GAP_Y = 40;
    public final HashMap<DataRecord, GraphNode> nodes = new HashMap<DataRecord, GraphNode>();
    /**
     * Cache for columnOf, cleared at each load so records of an earlier load do not carry over.
     */
    private final HashMap<DataRecord, Integer> columns = new HashMap<DataRecord, Integer>();
    private Dimension size = new Dimension();

    public GraphView()
    {
        // No layout manager: load places each node with setBounds.
        setLayout(null);
        setOpaque(true);
        setBackground(Color.white);
    }

    /**
     * @return a length in pixels at the screen's scale
     */
    public int scale(int value)
    {
        return Math.round(AppSettings.scaleBy(value));
    }

    public void load(List<DataRecord> records)
    {
        removeAll();
        nodes.clear();
        columns.clear();
        GraphNode.highlightedNode = null;
        // Element c counts the nodes already stacked in column c, so it is the next free row
        // there.
        LinkedList<Integer> rows = new LinkedList<Integer>();
        int width = 0, height = 0;
        for (DataRecord record : records)
        {
            int column = columnOf(record, new HashSet<DataRecord>());
            while (rows.size() <= column)
            {
                rows.add(Integer.valueOf(0));
            }
            int row = rows.get(column).intValue();
            rows.set(column, Integer.valueOf(row + 1));
            GraphNode node = new GraphNode(this, record);
            // The whole sum is scaled, so rounding happens once per coordinate; at scale 1, column
            // 1 and row 2 put the box at x = 40 + 430 = 470, y = 20 + 2 * 164 = 348.
            node.setBounds(scale(GAP_X / 2 + column * (NODE_WIDTH + GAP_X)), scale(GAP_Y / 2 + row * (NODE_HEIGHT + GAP_Y)), scale(NODE_WIDTH), scale(NODE_HEIGHT));
            add(node);
            nodes.put(record, node);
            width = Math.max(width, node.getX() + node.getWidth() + scale(GAP_X / 2));
            height = Math.max(height, node.getY() + node.getHeight() + scale(GAP_Y / 2));
        }
        size = new Dimension(width, height);
        revalidate();
        repaint();
    }

    // one column after the latest of its predecessors; a loop of links counts once
    private int columnOf(DataRecord record, HashSet<DataRecord> path)
    {
        // A record already placed returns its cached column, so each record's predecessors are
        // walked once per load.
        Integer known = columns.get(record);
        if (known != null)
        {
            return known.intValue();
        }
        int column = 0;
        path.add(record);
        Object predecessors = record.getValue(9);
        if (predecessors instanceof DependencyList)
        {
            for (Dependency entry : ((DependencyList) predecessors).getEntries())
            {
                // Predecessors already on the current path are skipped, which breaks loops: if A
                // and B are each other's predecessor and A is placed first, B gets column 0 and A
                // column 1.
                if (entry.getRecord() != null && !path.contains(entry.getRecord()))
                {
                    column = Math.max(column, columnOf(entry.getRecord(), path) + 1);
                }
            }
        }
        path.remove(record);
        columns.put(record, Integer.valueOf(column));
        return column;
    }

    @Override
    public Dimension getPreferredSize()
    {
        return size;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.setColor(Color.gray);
        int arrow = scale(6);
        for (GraphNode node : nodes.values())
        {
            Object predecessors = node.record.getValue(9);
            if (!(predecessors instanceof DependencyList))
            {
                continue;
            }
            for (Dependency entry : ((DependencyList) predecessors).getEntries())
            {
                // Predecessors without a node in this load get no arrow.
                GraphNode from = nodes.get(entry.getRecord());
                if (from == null)
                {
                    continue;
                }
                int x1 = from.getX() + from.getWidth();
                int y1 = from.getY() + from.getHeight() / 2;
                int x2 = node.getX();
                int y2 = node.getY() + node.getHeight() / 2;
                g2.drawLine(x1, y1, x2, y2);
                // A triangle with its tip on the target's left edge, arrow pixels long and arrow
                // pixels across.
                g2.fillPolygon(new int[]{x2, x2 - arrow, x2 - arrow}, new int[]{y2, y2 - arrow / 2, y2 + arrow / 2}, 3);
            }
        }
    }
}
