/*
 * The catalog is read only in the constructor: its name and filter become one CatalogFilter, which
 * every press hands to AppContext.showView together with 0.
 */
package com.brabeza.spv;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import com.brabeza.Catalog;
import com.brabeza.ui.CatalogFilter;

/**
 * View button of one catalog: shows its table tab with the catalog's filter.
 */
public class BookmarkAction extends AbstractAction {
    private final AppContext app;
    private final CatalogFilter filter;

    public BookmarkAction(AppContext app, String label, ImageIcon icon, Catalog catalog) {
        super(label, icon);
        this.app = app;
        this.filter = new CatalogFilter(catalog.getName(), catalog.getFilter());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each press reuses the CatalogFilter object made in the constructor instead of reading
        // the catalog again.
        AppContext.showView(0, filter);
    }
}
