/*
 * Paints the chart one row at a time, only for the rows the clip touches, and maps each table row
 * to its record through the table's DataSource. A date's horizontal position is scaled between
 * TimeScaleHeader's start and end dates onto the width of the owner's header panel, which is also
 * the preferred width. The height is the table's row count times its row height. A row is
 * highlighted when the table selects it or when its record's id is the one given to selectRow.
 * updateSelection scrolls to the selected record's start only after setScrollEnabled(true), and
 * only once.
 */
package com.brabeza.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Date;

import javax.swing.JComponent;

import com.brabeza.DataRecord;
import com.brabeza.GanttBarRenderStyle;
import com.brabeza.spv.AppContext;
import com.brabeza.spv.DataSource;

/**
 * Chart beside a {@link TablePanel}'s table: one line per visible row of the table,
 * with the bar of the record from its start (value 2) to its finish (value 3) on the
 * time scale of the panel's {@link RowHeaderPanel}, in the colour of the bar style registered for its task, if any.
 */
public class RowHeaderTable extends JComponent
{
    final TablePanel owner;

    /** The table whose rows are shown. */
    public FilterTable table = null;

    /**
     * Id of the record highlighted in addition to the table's own selection; null highlights none.
     */
    private Integer selectedId = null;
    private boolean scrollEnabled = false;

    private static final Color selectionColor = new Color(220, 220, 255);
    private static final Color barColor = new Color(80, 110, 200);

    RowHeaderTable(TablePanel owner)
    {
        this.owner = owner;
    }

    public void init()
    {
        setOpaque(true);
        setBackground(Color.WHITE);
    }

    public void setScrollEnabled(boolean enabled)
    {
        scrollEnabled = enabled;
    }

    public void selectRow(Integer id)
    {
        selectedId = id;
        repaint();
    }

    public void updateSelection()
    {
        revalidate();
        if (scrollEnabled && null != selectedId && null != table)
        {
            DataSource model = table.getRecordModel();
            // Index of the selected record among the shown rows; it is -1 when the record is not
            // shown, and then no scroll happens and scrolling stays enabled.
            int row = model.indexOfRow(model.indexOfId(selectedId));
            DataRecord record = model.getRow(model.indexOfId(selectedId));
            Date start = dateOf(record, 2);
            if (row > -1 && null != start)
            {
                int x = xOf(start);
                // Shows 40 pixels on the record's row, starting 20 pixels before the start date
                // but never left of 0.
                scrollRectToVisible(new Rectangle(Math.max(0, x - 20), row * table.getRowHeight(), 40, table.getRowHeight()));
                scrollEnabled = false;
            }
        }
        repaint();
    }

    @Override
    public Dimension getPreferredSize()
    {
        int width = null == owner.getHeaderPanel() ? 0 : owner.getHeaderPanel().getPreferredSize().width;
        int height = null == table ? 0 : table.getRowCount() * table.getRowHeight();
        return new Dimension(width, height);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        Rectangle clip = g.getClipBounds();
        if (null == clip)
            clip = new Rectangle(0, 0, getWidth(), getHeight());
        g.setColor(getBackground());
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
        if (null == table || table.getRowCount() == 0 || null == TimeScaleHeader.getStartDate())
            return;
        DataSource model = table.getRecordModel();
        int rowHeight = table.getRowHeight();
        // Only rows inside the clip are drawn: with a clip from y 40, 60 high, and rows 19 high,
        // rows 2 to 5 are drawn, capped at the last row.
        int first = Math.max(0, clip.y / rowHeight);
        int last = Math.min(table.getRowCount() - 1, (clip.y + clip.height) / rowHeight);
        for (int row = first; row <= last; row++)
        {
            int modelRow = model.toModelRow(row);
            DataRecord record = model.getRow(modelRow);
            int y = row * rowHeight;
            if (table.isRowSelected(row) || (null != record && null != selectedId && selectedId.equals(record.getId())))
            {
                g.setColor(selectionColor);
                g.fillRect(clip.x, y, clip.width, rowHeight);
            }
            g.setColor(AppSettings.lightGrayColor);
            g.drawLine(clip.x, y + rowHeight - 1, clip.x + clip.width, y + rowHeight - 1);
            Date start = dateOf(record, 2);
            Date end = dateOf(record, 3);
            if (null == start || null == end)
                continue;
            int x1 = xOf(start);
            int x2 = xOf(end);
            g.setColor(Color.BLACK);
            // Less than two pixels between start and finish is drawn as a diamond; with 19-pixel
            // rows its half width h is 6.
            if (x2 - x1 < 2)
            {
                // milestone: a diamond
                int h = rowHeight / 3;
                int cy = y + rowHeight / 2;
                g.fillPolygon(new int[] { x1 - h, x1, x1 + h, x1 }, new int[] { cy, cy - h, cy, cy + h }, 4);
            }
            else if (model.isExpandable(modelRow))
            {
                // summary row: a thin black bar
                g.fillRect(x1, y + rowHeight / 3, x2 - x1, Math.max(2, rowHeight / 5));
            }
            else
            {
                // Bars of other rows take the middle colour of the style of the record's task, or
                // barColor when there is none.
                GanttBarRenderStyle style = AppContext.getDocument().getGanttStyle(record.getTask());
                g.setColor(null == style ? barColor : style.getMiddleColor());
                g.fillRect(x1, y + rowHeight / 4, x2 - x1, rowHeight / 2);
                g.setColor(Color.BLACK);
                g.drawRect(x1, y + rowHeight / 4, x2 - x1, rowHeight / 2);
            }
        }
    }

    private int xOf(Date date)
    {
        Date start = TimeScaleHeader.getStartDate();
        Date end = TimeScaleHeader.getEndDate();
        int width = getPreferredSize().width;
        if (null == start || null == end || end.getTime() <= start.getTime())
            return 0;
        // Linear scale: with the range from 0 to 1000 ms and a width of 400, a date at 250 ms
        // lands at x 100. Dates outside the range fall outside 0..width, and an empty or missing
        // range puts every date at 0.
        return (int) ((double) (date.getTime() - start.getTime()) / (end.getTime() - start.getTime()) * width);
    }

    private static Date dateOf(DataRecord record, int key)
    {
        if (null == record)
            return null;
        Object value = record.getValue(key);
        // Values that are not dates give null, and paintComponent then draws no bar for that row.
        return value instanceof Date ? (Date) value : null;
    }
}
