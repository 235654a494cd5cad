/*
 * Paints a two-row header over the histogram's columns, taking the column keys and the width from
 * the owner's row panel. Each column is RowPanel.COLUMN_WIDTH pixels wide. The bottom row shows
 * each period's number centred in its cell. The top row writes a date wherever a new month (levels
 * 0 and 1) or a new year (levels 2 and 3) begins. The level used to read the keys is the one given
 * to setStateCode; it is not taken from the row panel.
 */
package com.brabeza.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;

/**
 * Column header of the histogram: each period's number (day of month, week of year, month, quarter or year) under
 * the date of the first period of each month (days, weeks) or year (months, quarters).
 */
public class DataTable extends JPanel
{
    private final HistogramPanel owner;
    private int level;

    public DataTable(HistogramPanel owner)
    {
        this.owner = owner;
        setBackground(Color.white);
    }

    public void setStateCode(int level)
    {
        this.level = level;
    }

    @Override
    public Dimension getPreferredSize()
    {
        // The width follows the row panel's preferred width; the height is two text lines plus 4
        // pixels.
        return new Dimension(owner.getRowPanel().getPreferredSize().width, 2 * getFontMetrics(getFont()).getHeight() + 4);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        FontMetrics fm = g.getFontMetrics();
        int rowHeight = fm.getHeight();
        Calendar calendar = Calendar.getInstance();
        int x = 0;
        // No real group equals -1, so below level 4 the first column always opens a group and gets
        // a date.
        int group = -1;
        g.setColor(Color.gray);
        g.drawLine(0, rowHeight + 2, getWidth(), rowHeight + 2);
        for (Long column : owner.getRowPanel().getColumns())
        {
            calendar.setTimeInMillis(column.longValue());
            // Days and weeks are grouped by month, counted as year*12+month so that the same month
            // in different years differs; the other levels are grouped by year.
            int groupOf = level <= 1 ? calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH) : calendar.get(Calendar.YEAR);
            int number;
            switch (level)
            {
                case 0:
                    number = calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                case 1:
                    number = calendar.get(Calendar.WEEK_OF_YEAR);
                    break;
                case 2:
                    number = calendar.get(Calendar.MONTH) + 1;
                    break;
                case 3:
                    number = CalendarUtil.quarterOf(calendar.get(Calendar.MONTH));
                    break;
                default:
                    number = calendar.get(Calendar.YEAR);
                    break;
            }
            g.setColor(Color.gray);
            g.drawLine(x, rowHeight + 2, x, getHeight());
            // At level 4 every column is a year of its own, so no group dates are drawn.
            if (groupOf != group && level < 4)
            {
                g.drawLine(x, 0, x, rowHeight + 2);
                g.setColor(Color.black);
                g.drawString(DateFormats.formatWithLocalPattern(new Date(column.longValue())), x + 2, fm.getAscent());
                group = groupOf;
            }
            g.setColor(Color.black);
            String text = Integer.toString(number);
            // Centres the number in its cell; text wider than the cell spills over on both sides.
            g.drawString(text, x + (RowPanel.COLUMN_WIDTH - fm.stringWidth(text)) / 2, rowHeight + 2 + fm.getAscent());
            x += RowPanel.COLUMN_WIDTH;
        }
    }
}
