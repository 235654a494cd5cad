/*
 * Draws table cells that, when built with an application context, take the table header's colours,
 * font and border, so a body cell looks like a header cell. The other constructor gives a centred
 * plain cell. Either way, the preferred width never drops below the width given.
 */
package com.brabeza.spv;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import com.brabeza.ui.ResourceUsageTableModel;

/**
 * Renders a table header cell with the header's look, at least the given width wide.
 */
public class CellRenderer extends DefaultTableCellRenderer {
    private final AppContext app;
    private final int width;

    public CellRenderer(AppContext app, int width) {
        this.app = app;
        this.width = width;
    }

    /** Cell renderer of the resource view's period columns (ui ResourceUsageTable). */
    public CellRenderer(ResourceUsageTableModel model) {
        // No context is passed, so getTableCellRendererComponent returns before the header
        // styling, and the minimum width is 40.
        this(null, 40);
        setHorizontalAlignment(CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (app == null) {
            return this;
        }
        if (table != null) {
            JTableHeader header = table.getTableHeader();
            if (header != null) {
                setForeground(header.getForeground());
                setBackground(header.getBackground());
                setFont(header.getFont());
            }
        }
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // A cell whose text needs 25 pixels is widened to 40; one needing 60 keeps 60.
        size.width = Math.max(size.width, width);
        return size;
    }
}
