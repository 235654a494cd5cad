/*
 * Builds the resource view as a panel with ResourceUsageControls above a scroll pane. The body of
 * the scroll pane is a ResourceUsageTable, and its row header is a one-column table of row titles.
 * The GlobalState session holds the shown rows and the period level; the table gets it through
 * getSession, and the table's model reads the rows from it. showRows, applyState and zoom all
 * change the session and then call refresh, which rebuilds the columns, relabels the headers and
 * refills the titles. buildUi must therefore run before any of them.
 */
package com.brabeza.ui;

import java.awt.BorderLayout;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import com.brabeza.ResourceRecord;
import com.brabeza.ScheduleDocument;
import com.brabeza.spv.DataReceiver;
import com.brabeza.spv.MenuSource;
import com.brabeza.spv.TableView;

/**
 * Resource view (view 2): the chosen rows of the document by period, as main view or as bottom detail.
 */
public class ResourceUsagePanel implements MenuSource, DataReceiver, TableView, Zoomable {
    /**
     * Created with the panel, so it already exists when buildUi constructs the table, which
     * fetches it in its constructor.
     */
    private final GlobalState session = new GlobalState();
    private ResourceUsageTable table = null;
    private JTable linkedTable = null;
    private DefaultTableModel names = null;
    private JPanel headerPanel = null;
    private ResourceUsageControls controls = null;
    private JPanel panel = null;

    public void buildUi() {
        table = new ResourceUsageTable(this);
        names = new DefaultTableModel(0, 1);
        linkedTable = new JTable(names);
        // Equal row heights keep each title level with its row in the body.
        linkedTable.setRowHeight(table.getRowHeight());
        linkedTable.setGridColor(AppSettings.lightGrayColor);
        linkedTable.setEnabled(false);
        linkedTable.getColumnModel().getColumn(0).setHeaderValue("");
        linkedTable.getColumnModel().getColumn(0).setPreferredWidth(200);
        linkedTable.setPreferredScrollableViewportSize(linkedTable.getPreferredSize());
        headerPanel = new JPanel(new BorderLayout());
        // The body's header is placed in headerPanel and used as the column header, because
        // ResourceUsageTable does not install it in the scroll pane itself.
        headerPanel.add(table.getTableHeader(), BorderLayout.CENTER);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setColumnHeaderView(headerPanel);
        scrollPane.setRowHeaderView(linkedTable);
        scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, linkedTable.getTableHeader());
        controls = new ResourceUsageControls(this);
        panel = new JPanel(new BorderLayout());
        panel.add(controls, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
    }

    public void showRows(Vector rows) {
        session.setRows(rows);
        refresh();
    }

    public void showAll() {
        showRows(null);
    }

    @Override
    public int getStateCode() {
        return session.getLevel();
    }

    @Override
    public void applyState(int state) {
        session.setLevel(state);
        refresh();
    }

    /** Finer (true) or coarser (false) periods. */
    @Override
    public void zoom(boolean finer) {
        // Finer lowers the level and coarser raises it: at level 3, zoom(true) applies 2 and
        // zoom(false) applies 4.
        applyState(getStateCode() + (finer ? -1 : 1));
    }

    private void refresh() {
        table.refreshColumns(session.getLevel());
        for (Enumeration<TableColumn> columns = table.getColumnModel().getColumns(); columns.hasMoreElements();) {
            TableColumn column = columns.nextElement();
            Object period = column.getIdentifier();
            // Period identifiers that are numbers are taken as milliseconds and shown as dates;
            // any other identifier is shown as it is.
            column.setHeaderValue((period instanceof Number) ? DateFormats.formatWithLocalPattern(new Date(((Number) period).longValue())) : period);
        }
        // The titles are refilled in the order of the session's rows, which is the order the table
        // model uses, so row i of both tables is the same record.
        names.setRowCount(0);
        for (ResourceRecord row : session.getRows())
            names.addRow(new Object[] { row.getTitle() });
        // Resizes the row header to fit the width of the new titles.
        linkedTable.setPreferredScrollableViewportSize(linkedTable.getPreferredSize());
        panel.revalidate();
        panel.repaint();
    }

    @Override
    public void selectAll() {
        table.selectAll();
    }

    @Override
    public void copySelection() {
        table.copySelectionToClipboard();
    }

    @Override
    public void receive(ScheduleDocument data) throws OutOfMemoryError, Exception {
        // A newly received document empties the view.
        showRows(new Vector());
    }

    public Object getSession() {
        return session;
    }

    public JTable getLinkedTable() {
        return linkedTable;
    }

    public Object getControls() {
        return controls;
    }

    public JPanel getPanel() {
        return panel;
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public int getViewType() {
        return 2;
    }

    /**
     * Returns the titles table, not the body; the body comes from getBodyComponent.
     */
    public JTable getTable() {
        return linkedTable;
    }

    public JPanel getHeaderPanel() {
        return headerPanel;
    }

    public JComponent getBodyComponent() {
        return table;
    }
}
