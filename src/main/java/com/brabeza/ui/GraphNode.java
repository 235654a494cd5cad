/*
 * Paints one box of the graph view, sized and placed by GraphView: a rounded border, record value
 * 1 in bold, then values 2 and 0 side by side, then values 3 and 4. Every length goes through
 * graph.scale, so the box and its text grow with the display scale.
 */
package com.brabeza.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Date;

import javax.swing.JComponent;

import com.brabeza.DataRecord;

/**
 * A task in the graph: a box with its name, start, finish, id and duration.
 */
public class GraphNode extends JComponent
{
    /**
     * Shared by all nodes and cleared by GraphView.load; a node paints highlighted only when it is
     * this node and its own flag is set too.
     */
    public static GraphNode highlightedNode = null;
    public boolean highlighted = false;
    final DataRecord record;
    private final GraphView graph;

    public GraphNode(GraphView graph, DataRecord record)
    {
        this.graph = graph;
        this.record = record;
        setToolTipText(String.valueOf(record.getValue(1)));
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;
        int arc = graph.scale(12);
        g2.setColor(highlighted && highlightedNode == this ? new Color(255, 240, 160) : Color.white);
        g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
        // A record whose value 7 is Boolean.TRUE gets a dark gray border; anything else, null
        // included, gets the blue one.
        g2.setColor(Boolean.TRUE.equals(record.getValue(7)) ? Color.darkGray : new Color(70, 110, 200));
        g2.setStroke(new BasicStroke(graph.scale(2)));
        g2.drawRoundRect(1, 1, getWidth() - 3, getHeight() - 3, arc, arc);
        Font font = AppSettings.getFont().deriveFont((float) graph.scale(12));
        g2.setColor(Color.black);
        g2.setFont(font.deriveFont(Font.BOLD));
        FontMetrics fm = g2.getFontMetrics();
        int margin = graph.scale(10);
        int line = fm.getHeight();
        int y = margin + fm.getAscent();
        // Clips a margin short of the right edge so long texts are cut off instead of running onto
        // the border.
        g2.setClip(0, 0, getWidth() - margin, getHeight());
        g2.drawString(String.valueOf(record.getValue(1)), margin, y);
        g2.setFont(font);
        // The second column starts one margin past the middle of the box.
        int right = getWidth() / 2 + margin;
        y += line + margin / 2;
        g2.drawString(text(record.getValue(2)), margin, y);
        g2.drawString(text(record.getValue(0)), right, y);
        y += line;
        g2.drawString(text(record.getValue(3)), margin, y);
        g2.drawString(text(record.getValue(4)), right, y);
    }

    /**
     * Dates use the local pattern; null becomes an empty string.
     */
    private static String text(Object value)
    {
        if (value instanceof Date)
        {
            return DateFormats.formatWithLocalPattern((Date) value);
        }
        return value == null ? "" : value.toString();
    }
}
