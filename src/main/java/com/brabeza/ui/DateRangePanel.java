/*
 * Registers with the Dispatcher when constructed and keeps the last date range it reports. The
 * date texts are formatted lazily in paintComponent, and only when the dirty flag has been set by
 * setLabel, setRange or setDirty. setRangeWidth fixes the width used for centring and right
 * alignment. getBounds reports that width, with the height from getContentHeight, rather than the
 * real bounds. The mouse listener methods do nothing.
 */
package com.brabeza.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Date;

import javax.swing.JComponent;

/**
 * Header of the timeline page: the document's label centred over the page width, the first and last date of
 * the timeline's range below it at the left and right.
 */
public class DateRangePanel extends JComponent implements MouseListener, MouseMotionListener, DateRangeListener
{
    private final Font titleFont;
    private final Font rangeFont;
    private String label = "";
    private Date startDate, endDate;
    private String startText = "", endText = "";
    private int rangeWidth;
    private boolean dirty = true;

    public DateRangePanel()
    {
        rangeFont = TimelineView.getLabelFont();
        titleFont = rangeFont.deriveFont(Font.BOLD, rangeFont.getSize2D() + 4);
        // The Dispatcher keeps this reference in its listener list, so the panel hears every later
        // range change.
        Dispatcher.getInstance().addDateRangeListener(this);
    }

    public int getContentHeight()
    {
        // One line in each font plus 10 pixels of margin, 5 of which sit above the title.
        return getFontMetrics(titleFont).getHeight() + getFontMetrics(rangeFont).getHeight() + 10;
    }

    public void setLabel(String label)
    {
        // A null label becomes empty, so painting and the tool tip never see null.
        this.label = label == null ? "" : label;
        dirty = true;
    }

    public void setRangeWidth(int width)
    {
        rangeWidth = width;
    }

    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    @Override
    public void setRange(Date startDate, Date endDate)
    {
        this.startDate = startDate;
        this.endDate = endDate;
        // Only marks the texts stale; the next paint formats them again.
        dirty = true;
    }

    @Override
    public void paintComponent(Graphics g)
    {
        if (dirty)
        {
            // A null date leaves its side blank.
            startText = startDate == null ? "" : DateFormats.formatWithLocalPattern(startDate);
            endText = endDate == null ? "" : DateFormats.formatWithLocalPattern(endDate);
            dirty = false;
        }
        g.setColor(Color.black);
        g.setFont(titleFont);
        FontMetrics fm = g.getFontMetrics();
        int y = 5 + fm.getAscent();
        // A label wider than rangeWidth gets a negative x and is cut off at both edges.
        g.drawString(label, (rangeWidth - fm.stringWidth(label)) / 2, y);
        // The title's descent plus the range font's ascent puts the date baseline just below the
        // title, with no extra gap.
        y += fm.getDescent();
        g.setFont(rangeFont);
        fm = g.getFontMetrics();
        y += fm.getAscent();
        g.drawString(startText, 10, y);
        // The end date is right-aligned 10 pixels inside rangeWidth.
        g.drawString(endText, rangeWidth - 10 - fm.stringWidth(endText), y);
    }

    @Override
    public Rectangle getBounds()
    {
        // Reports the layout size, with its origin at 0,0, instead of the component's real
        // position and size.
        return new Rectangle(0, 0, rangeWidth, getContentHeight());
    }

    @Override
    public String getToolTipText(MouseEvent e)
    {
        // An empty label gives null, so no tool tip shows.
        return label.length() == 0 ? null : label;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
    }
}
