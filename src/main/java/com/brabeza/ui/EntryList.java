/*
 * Paints a two-column list: each caption of ProjectSummaryPanel.captions on the left and the
 * matching entry of the document's summary values on the right, aligned after the widest caption.
 * showEntry swaps in new values and resizes the component to its preferred size, which is measured
 * from the same texts paintComponent draws.
 */
package com.brabeza.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Date;

import javax.swing.JComponent;

import com.brabeza.ScheduleDocument;
import com.brabeza.spv.AppContext;

/**
 * Summary view's list: one line per caption of ProjectSummaryPanel.captions with the document's value.
 */
public class EntryList extends JComponent {
    private static final int MARGIN = 15;
    private Object[] values = new Object[ProjectSummaryPanel.captions.length];

    public void initialize() {
        setOpaque(true);
        setBackground(Color.WHITE);
        setFont(AppSettings.getFont());
    }

    public void reload() {
        showEntry(AppContext.getDocument());
    }

    public void showEntry(ScheduleDocument document) {
        // A null document gives an array of nulls, so every value cell paints as an empty string.
        values = (null == document) ? new Object[ProjectSummaryPanel.captions.length] : document.getSummaryValues();
        setSize(getPreferredSize());
        revalidate();
        repaint();
    }

    private String text(int index) {
        // Indices past the end of values count as null, so a shorter summary array leaves the
        // trailing rows blank.
        Object value = (index < values.length) ? values[index] : null;
        if (null == value)
            return "";
        if (value instanceof Date)
            return DateFormats.formatWithLocalPattern((Date) value);
        return value.toString();
    }

    private int captionWidth(FontMetrics metrics) {
        int width = 0;
        for (String caption : ProjectSummaryPanel.captions)
            width = Math.max(width, metrics.stringWidth(caption));
        return width;
    }

    @Override
    public Dimension getPreferredSize() {
        FontMetrics metrics = getFontMetrics(getFont());
        int valueWidth = 0;
        for (int i = 0; i < ProjectSummaryPanel.captions.length; i++)
            valueWidth = Math.max(valueWidth, metrics.stringWidth(text(i)));
        // Three margins plus the widest caption and widest value, by two margins plus one font
        // line per caption; captions 80 wide, values 120 wide and 3 rows of height 16 give 245 by
        // 78.
        return new Dimension(3 * MARGIN + captionWidth(metrics) + valueWidth, 2 * MARGIN + ProjectSummaryPanel.captions.length * metrics.getHeight());
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(Color.BLACK);
        g.setFont(getFont());
        FontMetrics metrics = g.getFontMetrics();
        int valueX = 2 * MARGIN + captionWidth(metrics);
        for (int i = 0; i < ProjectSummaryPanel.captions.length; i++) {
            // Baseline of row i is the bottom of its line minus the descent; with height 16 and
            // descent 4, row 0 sits at 15 + 16 - 4 = 27.
            int y = MARGIN + (i + 1) * metrics.getHeight() - metrics.getDescent();
            g.drawString(ProjectSummaryPanel.captions[i], MARGIN, y);
            g.drawString(text(i), valueX, y);
        }
    }
}
