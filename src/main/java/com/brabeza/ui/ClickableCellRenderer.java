package com.brabeza.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.brabeza.spv.AppContext;

/**
 * Cell renderer that also passes left mouse clicks on to the table panel.
 */

public class ClickableCellRenderer extends DefaultTableCellRenderer implements MouseListener {

    ColumnSpecs columnInfo = null;

    public ClickableCellRenderer(ColumnSpecs columnInfo) {
        this.columnInfo = columnInfo;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        boolean debugFlag = Flags.debug;

        // the text is set, but the icon is left null (see below)
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        setIcon(null);
        setToolTipText(null);
        setHorizontalAlignment(columnInfo.getColumn(column).alignment);

        switch (column) {
        case 1:
            // select a tool tip to be shown automatically when hovering in the cell
            setToolTipText((String) value);
            if (!debugFlag) break;
        case 5:
        case 6:
        case 7:
        case 8:
            if (AppSettings.isExcludeFlag()) {
                // blank the cell text when the exclude option is set
                setText("");
                return this;
            }
        }
        if (AppContext.autoStart) {
            Flags.debug = !debugFlag;
        }
        return this;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (AppContext.isLinkClick(e) && e.getButton() == MouseEvent.BUTTON1) {
            DataTablePanel.handleClick(e);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        AppContext.clearBusy(true);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (AppContext.isLinkClick(e) && e.getButton() == MouseEvent.BUTTON1) {
            DataTablePanel.handleClick(e);
        }
    }
}
