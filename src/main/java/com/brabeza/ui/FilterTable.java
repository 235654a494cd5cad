/*
 * Shows the records of a DataSource model in a JTable whose columns are added one at a time and
 * whose row selection follows a FilterToolBar. initialize builds the model and one shared
 * DataCellRenderer, addDataColumn adds a column with its header renderer and records the key
 * column, and loadRows sets each record's selected flag from an index list, a query string or a
 * pattern list. loadRows sets busy mode in AppContext and disables the tool bar, and restores both
 * either at its end or in reportError.
 */
package com.brabeza.ui;

import com.brabeza.spv.DataSource;
import com.brabeza.spv.AppContext;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import com.brabeza.Column;
import com.brabeza.DataRecord;
import com.brabeza.QueryFilter;

/**
 * Table of records whose rows are selected by the filters of a tool bar.
 */

public class FilterTable extends JTable {

    private DataSource model = null;
    private DataCellRenderer renderer = null;
    /**
     * Chooses the header renderer for new columns: values above zero ask AppContext to create one,
     * zero or less use the default renderer.
     */
    private int headerIndex = 0;
    /**
     * Name of the column whose id is 1; stays empty until such a column is added.
     */
    private String keyColumn = "";

    public FilterTable() {
        initialize(0);
    }

    public FilterTable(int headerIndex) {
        initialize(headerIndex);
    }

    private void initialize(int headerIndex) {
        model = new DataSource();
        // Turned off before setModel so the model does not build columns itself; columns come only
        // from addDataColumn.
        setAutoCreateColumnsFromModel(false);
        setModel(model);
        setRowHeight(19);
        setGridColor(AppSettings.lightGrayColor);
        setAutoResizeMode(AUTO_RESIZE_OFF);

        // One renderer serves every cell, since getCellRenderer returns it whatever the row and
        // column.
        renderer = new DataCellRenderer(model);

        getTableHeader().setReorderingAllowed(false);
        this.headerIndex = headerIndex;
    }

    public DataSource getRecordModel() {
        return model;
    }

    public void addDataColumn(Column info) {
        boolean debugFlag = TablePanel.verbose;
        // Columns excluded in AppSettings are skipped without being added.
        if (!AppSettings.isNotExcluded(info.getId()))
            return;

        DataCellRenderer renderer = this.renderer;

        // create data columns
        TableColumn column = new TableColumn(info.getId(), info.getWidth());
        column.setCellRenderer(renderer);

        int alignment;
        switch (info.getAlign()) {
        case LEFT:
            alignment = SwingConstants.LEFT;
            if (!debugFlag) break;
        case CENTER:
            alignment = SwingConstants.CENTER;
            if (!debugFlag) break;
        default:
            alignment = SwingConstants.RIGHT;
        }
        // The renderer is shared, so this alignment replaces the one set by any column added
        // earlier.
        renderer.setHorizontalAlignment(alignment);

        // add column header renderer
        boolean headerDone = false;
        // Column id 190 installs an IconCellRenderer as the default renderer of the whole header
        // instead of giving this column its own.
        if (190 == info.getId()) {
            getTableHeader().setDefaultRenderer(new IconCellRenderer(this));
            headerDone = !debugFlag;
        }
        if (!headerDone) {
            if (headerIndex > 0) {
                column.setHeaderRenderer(AppContext.instance.createRenderer(headerIndex));
                if (debugFlag) {
                    column.setHeaderRenderer(AppContext.instance.getDefaultRenderer());
                }
            } else {
                column.setHeaderRenderer(AppContext.instance.getDefaultRenderer());
            }
        }
        String name = info.getName();

        // set the name used to look the column up.
        column.setIdentifier(name);

        if(info.getId() == 1)
            this.keyColumn = name;

        // set the name to display in the column header.
        column.setHeaderValue(name);

        addColumn(column);
    }

    /**
     * Create the tool tip.
     *
     * @return a LongToolTip that stays visible for a minute
     */
    @Override
    public JToolTip createToolTip() {
        LongToolTip toolTip = new LongToolTip();
        int seconds = 60;
        // Sixty goes to the tool tip, and the shared ToolTipManager gets 60 * 1000 = 60000 ms as
        // its dismiss delay, which applies to every component it manages.
        toolTip.setDelay(seconds);
        ToolTipManager.sharedInstance().setDismissDelay(seconds * 1000);
        ToolTipManager.sharedInstance().registerComponent(this);
        return toolTip;
    }

    public void reload(boolean selectAll, FilterToolBar toolBar) {
        // Same as loadRows with allow false, so a non-empty search level blocks the query branch.
        loadRows(selectAll, toolBar, false);
    }

    public void loadRows(boolean selectAll, FilterToolBar toolBar, boolean allow) {
        boolean debugFlag = TablePanel.verbose;
        AppContext.beginBusy();
        toolBar.setEnabled(false);
        QueryFilter matcher = AppContext.getDocument();
        try {
            if (selectAll) {
                model.selectAll();
            }
            CatalogFilter filter = toolBar.getFilter();

            // The setting is read only when the key string is non-empty; an empty search level
            // lets the index branch run, and lets the query branch run without allow.
            String searchLevel = strings[2].length() > 0 ? Settings.getValue(strings[2]) : "";

            // select the rows listed in the filter
            if (filter.hasIndices() && (searchLevel.equals(""))) {
                for (int i = 0; i < model.totalRowCount(); i++) {
                    DataRecord record = model.getRow(i);

                    // Every row is set, so rows missing from the index list are deselected rather
                    // than left as they were.
                    model.setSelected(record.getId(), filter.getIndices().contains(record.getId()));
                    if (debugFlag) break;
                }
            }

            // select the rows matching the query
            else if ((allow || (searchLevel.equals(""))) && filter.isStringValue()) {
                String query = filter.getValue();

                // only run if the value is not null or blank and is a valid query
                if (query != null && query.length() > 0 && matcher.isQuery(query)) {
                    for (int j = 0; j < model.totalRowCount(); j++) {
                        DataRecord record = model.getRow(j);
                        boolean match = AppContext.getDocument().matches(record, query);

                        model.setSelected(record.getId(), match);
                        if (debugFlag) break;
                    }
                }
            }

            // pattern filter
            else {
                ArrayList patterns = toolBar.getSelections();
                for (int i = 0; i < model.totalRowCount(); i++) {
                    // Only rows that are not already active are tested; active rows keep their
                    // selection.
                    if (!model.isRowActive(i)) {
                        DataRecord record = model.getRow(i);

                        // check each filter pattern against the row
                        boolean isMatch = true;
                        for (Iterator iterator = patterns.iterator(); iterator.hasNext(); ) {
                            String pattern = (String) iterator.next();
                            // Patterns that are not queries leave isMatch as it was, and the first
                            // failing query ends the loop, so all queries must match: with queries
                            // a and b, a row matching a but not b is deselected, and an empty list
                            // selects every tested row.
                            if (matcher.isQuery(pattern)) {
                                isMatch = matcher.matches(record, pattern);
                            }

                            // combine query type operations (AND)
                            if (!isMatch) {
                                break;
                            }
                        }

                        model.setSelected(record.getId(), isMatch);
                    }

                    if (debugFlag) break;
                }
            }
        } catch (IllegalArgumentException e) {
            reportError(strings[1], e, toolBar);
            return;
        } catch (Exception e) {
            reportError(strings[0], e, toolBar);
            return;
        }

        toolBar.setEnabled(true);
        AppContext.endBusy();
    }

    private void reportError(String message, Exception e, FilterToolBar toolBar) {
        toolBar.setEnabled(true);
        AppContext.clearBusy(true);
        e.printStackTrace();
        AppLog.error(message + e.getMessage());
    }

    public void clearColumns() {
        boolean debugFlag = TablePanel.verbose;
        TableColumnModel colModel = getColumnModel();
        int columnCount = colModel.getColumnCount();

        // remove all columns
        while (columnCount > 0) {
            // Index 0 is removed each time and the count read again, since each removal shifts the
            // other columns down.
            removeColumn(colModel.getColumn(0));
            columnCount = colModel.getColumnCount();
            if (debugFlag) break;
        }
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        return renderer;
    }

    @Override
    public int getRowHeight() {
        // The base height of 19 is multiplied by the current tab type, so a type of 2 gives 38 and
        // a type of 0 gives 0.
        return super.getRowHeight() * AppContext.getCurrentTabType();
    }

    public String getKeyColumn() {
        return keyColumn;
    }

    /**
     * Decoded once at class load and used as error message prefixes and as the settings key.
     */
    private static final String[] strings = {decode(""), decode(""), decode("")};

    // each character is XOR-ed with a key that repeats every five characters
    private static String decode(String s) {
        if (s.length() == 0) return s;
        char[] chars = s.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
            case 0:
                key = 20;
                break;
            case 1:
                key = 73;
                break;
            case 2:
                key = 92;
                break;
            case 3:
                key = 80;
                break;
            default:
                key = 115;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
