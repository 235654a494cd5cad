/*
 * Draws the histogram for the HistogramPanel's current page, whose entries map period start times
 * to values. dataChanged derives the period columns from the entries of all pages and marks the
 * panel modified. refresh revalidates this panel and the owner's table once after such a change,
 * and repaints both on every call. Painting scales the page's values against its maximum, draws
 * labelled grid lines and then one bar per column, so the columns and the owner's page data must
 * be set before it paints.
 */
package com.brabeza.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.Scrollable;

/**
 * Body of the histogram: one bar per period with the current resource's load in percent of an eight-hour day;
 * the part above 100 percent is red.
 */
public class RowPanel extends JComponent implements Scrollable
{
    static final int COLUMN_WIDTH = 30;
    static final Color barColor = new Color(70, 110, 200);
    static final Color overColor = Color.red;
    private static final Color gridColor = new Color(220, 220, 220);
    private final HistogramPanel owner;
    private final LinkedList<Long> columns = new LinkedList<Long>();
    private boolean modified = false;

    public RowPanel(HistogramPanel owner)
    {
        this.owner = owner;
        setOpaque(true);
        setBackground(Color.white);
    }

    public void setModified(boolean modified)
    {
        this.modified = modified;
    }

    /**
     * The periods from the first to the last one that any resource works in.
     */
    public void dataChanged()
    {
        int level = owner.getStateCode();
        // With no entries at all, first stays above last and the column list is left empty.
        long first = Long.MAX_VALUE;
        long last = Long.MIN_VALUE;
        for (Object entries : owner.getPageEntries())
        {
            for (Object key : ((HashMap) entries).keySet())
            {
                first = Math.min(first, ((Long) key).longValue());
                last = Math.max(last, ((Long) key).longValue());
            }
        }
        columns.clear();
        // Steps through every period in between, including those without a value;
        // DataBuilder.nextPeriod must return a later time for the loop to end.
        for (long time = first; time <= last; time = DataBuilder.nextPeriod(time, level))
        {
            columns.add(Long.valueOf(time));
        }
        modified = true;
    }

    public void refresh()
    {
        if (modified)
        {
            modified = false;
            revalidate();
            owner.getTable().revalidate();
        }
        repaint();
        owner.getTable().repaint();
    }

    LinkedList<Long> getColumns()
    {
        return columns;
    }

    @Override
    public Dimension getPreferredSize()
    {
        // Thirty pixels per period: 12 periods give 360 pixels.
        return new Dimension(columns.size() * COLUMN_WIDTH, 200);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        int page = owner.getCurrentPage();
        if (owner.getMaxValues() == null || page >= owner.getMaxValues().size())
        {
            return;
        }
        HashMap entries = (HashMap) owner.getPageEntries().get(page);
        // The scale always reaches at least 100, so the 100 line is shown. The top is rounded up
        // to a whole tick: a maximum of 130 with ticks of 25 gives 150.
        int max = Math.max(100, owner.getMaxValues().get(page).intValue());
        int tick = owner.calcTickInterval(max);
        int top = (max + tick - 1) / tick * tick;
        // Room for one line of text is left above the top for the labels.
        int height = getHeight() - g.getFontMetrics().getHeight();
        float scale = height / (float) top;
        int bottom = getHeight();
        for (int v = tick; v <= top; v += tick)
        {
            int y = bottom - (int) (v * scale);
            g.setColor(v == 100 ? Color.gray : gridColor);
            g.drawLine(0, y, getWidth(), y);
            g.setColor(Color.gray);
            g.drawString(Integer.toString(v), 2, y - 2);
        }
        int x = 0;
        for (Long column : columns)
        {
            Integer value = (Integer) entries.get(column);
            if (value != null)
            {
                // A value of 130 with a scale of 2 gives a 200-pixel bar in barColor and 60 red
                // pixels above it; a period with no entry leaves its column blank.
                int normal = (int) (Math.min(100, value.intValue()) * scale);
                int all = (int) (value.intValue() * scale);
                g.setColor(barColor);
                g.fillRect(x + 3, bottom - normal, COLUMN_WIDTH - 6, normal);
                g.setColor(overColor);
                g.fillRect(x + 3, bottom - all, COLUMN_WIDTH - 6, all - normal);
            }
            x += COLUMN_WIDTH;
        }
    }

    @Override
    public Dimension getPreferredScrollableViewportSize()
    {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        return COLUMN_WIDTH;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        return visibleRect.width;
    }

    @Override
    public boolean getScrollableTracksViewportWidth()
    {
        // Stretches to the viewport only when the viewport is wider than all the columns;
        // otherwise the panel scrolls sideways.
        return getParent() != null && getParent().getWidth() > getPreferredSize().width;
    }

    @Override
    public boolean getScrollableTracksViewportHeight()
    {
        return true;
    }
}
