/*
 * buildUi must run first. Pressing Enter in the field or clicking the button runs actionPerformed.
 * It searches the document through the current QueryState, creating one if there is none, then
 * refreshes the list of recent searches and opens view 7 on page 1 with the hits. Receiving a
 * document clears the field and reloads the list.
 */
package com.brabeza.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import com.brabeza.QueryState;
import com.brabeza.ScheduleDocument;
import com.brabeza.spv.AppContext;
import com.brabeza.spv.DataReceiver;
import com.brabeza.spv.MenuSource;

/**
 * Search view (view 3): a search box over the document and the recent searches; the hits show as view 7.
 */
public class SearchPanel implements MenuSource, DataReceiver, ActionListener {
    /**
     * Settings key whose value is parsed into the date order passed to every search.
     */
    private static final String dateOrderKey = "";
    private JPanel panel = null;
    private JPanel searchBox = null;
    private JTextField searchField = null;
    private JButton searchButton = null;
    private DefaultTableModel recent = null;
    private JTable recentTable = null;

    public void buildUi() {
        searchField = new JTextField(30);
        searchField.addActionListener(this);
        searchButton = new JButton("");
        searchButton.addActionListener(this);
        searchBox = new JPanel(new FlowLayout(FlowLayout.LEFT));
        searchBox.add(searchField);
        searchBox.add(searchButton);
        recent = new DefaultTableModel(0, 1);
        recentTable = new JTable(recent);
        recentTable.setRowHeight(19);
        // Disabled, so the list is only shown and cannot be selected or edited.
        recentTable.setEnabled(false);
        recentTable.getColumnModel().getColumn(0).setHeaderValue("");
        panel = new JPanel(new BorderLayout());
        panel.add(searchBox, BorderLayout.NORTH);
        panel.add(new JScrollPane(recentTable), BorderLayout.CENTER);
    }

    /** Lists the recent searches of the current query. */
    public void reload() {
        recent.setRowCount(0);
        QueryState query = AppContext.getCurrentQuery();
        // No current query, or no recent searches, leaves the list empty.
        LinkedList terms = (null == query) ? null : query.getRecentSearches();
        if (null != terms)
            for (Object term : terms)
                recent.addRow(new Object[] { term });
        searchField.requestFocusInWindow();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String text = searchField.getText().trim();
        // Blank text, or no open document, does nothing.
        if (text.length() == 0 || null == AppContext.getDocument())
            return;
        QueryState query = AppContext.getCurrentQuery();
        if (null == query)
            query = AppContext.setCurrentQuery(new QueryState());
        Vector results = query.search(text, 0, DateFormats.parseDateOrder(Settings.getValue(dateOrderKey)), AppContext.getDocument());
        // Reloaded before the result is checked, so the list is refreshed even when nothing is
        // found.
        reload();
        if (results.size() == 0) {
            AppLog.showAlert("");
            return;
        }
        // Mode 0 and column -1 open the hits; the page defaults to 1.
        AppContext.showView(7, new SearchHitsPage(results, 0, -1));
    }

    @Override
    public void receive(ScheduleDocument data) throws OutOfMemoryError, Exception {
        searchField.setText("");
        reload();
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public int getViewType() {
        return 3;
    }

    public JTable getTable() {
        return recentTable;
    }

    /**
     * This view has no separate header panel.
     */
    public JPanel getHeaderPanel() {
        return null;
    }

    public JComponent getBodyComponent() {
        return searchBox;
    }
}
