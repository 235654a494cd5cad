/*
 * buildUi must run before display, which puts a PagedHtmlView into the scroll pane and gives it
 * focus.
 */
package com.brabeza.ui;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import com.brabeza.spv.MenuSource;

/**
 * Search hits view (view 7): the hits of the current query as a paged HTML page.
 */
public class SearchHitsPanel implements MenuSource {
    private JScrollPane scrollPane = null;
    private PagedHtmlView page = null;

    public void buildUi() {
        scrollPane = new JScrollPane();
    }

    public void display(SearchHitsPage request) {
        // Compared by identity: a new hits vector gets a new view, while the same vector, for
        // example at another page, refreshes the current one.
        if (null == page || page.getRows() != request.getRows()) {
            page = new PagedHtmlView(request);
            scrollPane.setViewportView(page);
        } else {
            page.refresh(request);
        }
        page.requestFocusInWindow();
    }

    @Override
    public JComponent getComponent() {
        return scrollPane;
    }

    @Override
    public int getViewType() {
        return 7;
    }
}
