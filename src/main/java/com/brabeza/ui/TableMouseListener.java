package com.brabeza.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import com.brabeza.spv.AppContext;

/**
 * Mouse listener of a table: for the details pane's tables it forwards a click on a row to ActivityDetailsPanel;
 * on a TablePanel's table a click in link mode acts on its cell as Enter does.
 */
class TableMouseListener extends MouseAdapter
{
    final DetailsTable detailsTable;

    TableMouseListener(DetailsTable table)
    {
        detailsTable = table;
    }

    private TablePanel owner = null;

    /** For a TablePanel's table and header: forwards the pop-up and drag events to the panel. */
    TableMouseListener(TablePanel panel)
    {
        detailsTable = null;
        owner = panel;
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        if (null != owner && e.isPopupTrigger())
            owner.showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        if (null != owner && !owner.mouseReleased(e) && e.isPopupTrigger())
            owner.showPopup(e);
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
        if (null != owner)
            owner.mouseDragged(e);
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        if (!(e.getSource() instanceof JTable) || ((JTable) e.getSource()).rowAtPoint(e.getPoint()) < 0)
            return;
        JTable table = (JTable) e.getSource();
        if (null != owner && AppContext.isLinkClick(e) && e.getButton() == MouseEvent.BUTTON1)
            CellActions.openCell(owner.getTableModel(), owner.getTableModel().toModelRow(table.rowAtPoint(e.getPoint())),
                    table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint())), owner);
        if (null == detailsTable)
            return;
        switch (detailsTable)
        {
            case TABLE_RESOURCES:
                ActivityDetailsPanel.resourceClickStatic(e);
                break;
            case TABLE_PREDECESSORS:
                ActivityDetailsPanel.predecessorClickStatic(e);
                break;
            case TABLE_CRITICAL_PREDECESSORS:
                ActivityDetailsPanel.criticalClickStatic(e);
                break;
            case TABLE_SUCCESSORS:
                ActivityDetailsPanel.successorClickStatic(e);
                break;
        }
    }
}
