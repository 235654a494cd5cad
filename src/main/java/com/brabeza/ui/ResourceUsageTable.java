package com.brabeza.ui;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import com.brabeza.spv.CellRenderer;

/**
 * Body of the resource view: a JTable over a ResourceUsageTableModel that reads the owning
 * ResourceUsagePanel's session. The model does not create the columns. refreshColumns first has
 * the model rebuild its rows and periods, then replaces the table's columns with one per period,
 * all drawn by one CellRenderer. Cells can be selected in any shape, but copySelectionToClipboard
 * copies only a single rectangle, as tab-separated text. Releasing the mouse over the table clears
 * the selection of the panel's title table.
 */
public class ResourceUsageTable extends JTable implements MouseListener {
    ResourceUsageTableModel dataModel = null;
    CellRenderer cellRenderer = null;
    GlobalState session = null;
    Vector<TableColumn> tableColumns = null;
    private ResourceUsagePanel parentPanel = null;

    public ResourceUsageTable(ResourceUsagePanel parentPanel) {
        this.parentPanel = parentPanel;
        // The session must be set before initTable, which hands it to the model.
        session = (GlobalState) parentPanel.getSession();
        initTable();
        tableColumns = new Vector<TableColumn>();
    }

    public void initTable() {
        dataModel = new ResourceUsageTableModel(session);
        // With automatic columns off, the structure change fired by the model leaves the columns
        // alone, and refreshColumns builds them instead.
        this.setAutoCreateColumnsFromModel(false);
        this.setModel(dataModel);
        this.setRowHeight(19);
        this.setGridColor(AppSettings.lightGrayColor);
        this.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
        this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.setCellSelectionEnabled(true);
        this.setColumnSelectionAllowed(true);
        this.setRowSelectionAllowed(true);
        cellRenderer = new CellRenderer(dataModel);
        this.addMouseListener(this);
    }

    /**
     * Text of the dialog shown when a copy is refused.
     */
    private static final String errorMessage;
    static {
        final char na[] = "".toCharArray();
        for (int i = 0; i < na.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 99;
                break;
            case 1:
                key = 85;
                break;
            case 2:
                key = 69;
                break;
            case 3:
                key = 82;
                break;
            default:
                key = 106;
                break;
            }
            na[i] = (char) (na[i] ^ key);
        }
        errorMessage = new String(na).intern();
    }

    /**
     * The model is updated first, so getColumnCount and getColumnInfo below already describe the
     * new level.
     */
    public void refreshColumns(int level) {
        int flag = GlobalState.counter;
        dataModel.updateColumns(level);
        boolean interrupted = false;
        for (int i = 0; i < tableColumns.size() && !interrupted; i++) {
            this.removeColumn(this.getColumn(tableColumns.elementAt(i).getIdentifier()));
            interrupted = flag != 0;
        }
        if (!interrupted)
            tableColumns.removeAllElements();
        for (int i = 0; i < dataModel.getColumnCount(); i++) {
            ColumnInfo columnInfo = dataModel.getColumnInfo(i);
            // Each column is 40 pixels wide, uses the shared renderer and has no editor; its
            // identifier is the period, which ResourceUsagePanel turns into the header text.
            TableColumn col = new TableColumn(columnInfo.modelIndex, 40, cellRenderer, null);
            col.setIdentifier(columnInfo.identifier);
            tableColumns.add(col);
            this.addColumn(col);
            if (flag != 0)
                return;
        }
        this.revalidate();
        this.repaint();
    }

    public void copySelectionToClipboard() {
        int flag = GlobalState.counter;
        StringBuffer sbf = new StringBuffer();
        int numcols = this.getSelectedColumnCount();
        int numrows = this.getSelectedRowCount();
        int[] rowsselected = this.getSelectedRows();
        int[] colsselected = this.getSelectedColumns();
        // The selection must be one block: the selected rows, and likewise the columns, must be
        // consecutive with no gaps. Rows {2,3,4} pass, since 3 - 1 equals 4 - 2 and three indices
        // were selected; rows {2,4} fail, since 2 - 1 is not 4 - 2.
        boolean consistentSelection = numrows > 0 && numcols > 0 && ((numrows - 1 == rowsselected[rowsselected.length - 1]
                - rowsselected[0] && numrows == rowsselected.length) && (numcols - 1 == colsselected[colsselected.length
                - 1] - colsselected[0] && numcols == colsselected.length));
        if (!consistentSelection) {
            AppLog.showCodedDialog(20, errorMessage);
            return;
        }

        rows:
        for (int i = 0; i < numrows; i++) {
            for (int j = 0; j < numcols; j++) {
                // The user can reorder view columns, so each one is mapped back to its model
                // column before reading.
                int realIndex = convertColumnIndexToModel(colsselected[j]);
                Object value = this.dataModel.getValueAt(rowsselected[i], realIndex);
                if (flag != 0)
                    break rows;
                // Null cells and Date values add nothing, but the tab after them still keeps the
                // following values in their columns.
                if (null == value)
                    sbf.append("");
                else if (!(value instanceof Date))
                    sbf.append(value);
                if (j < numcols - 1)
                    sbf.append("\t");
            }
            sbf.append("\n");
        }
        StringSelection stsel = new StringSelection(sbf.toString());
        // The selection object is passed as its own clipboard owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel, stsel);
    }

    // The column header stays in the view's header panel (ResourceUsagePanel.getHeaderPanel).
    @Override
    protected void configureEnclosingScrollPane() {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
        parentPanel.getLinkedTable().clearSelection();
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

}
