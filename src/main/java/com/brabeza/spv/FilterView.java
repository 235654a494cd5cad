package com.brabeza.spv;

import com.brabeza.ui.FilterToolBar;

/**
 * A view with a filter tool bar.
 */
public interface FilterView {
    FilterToolBar getFilterBar();

    void updateFilter(boolean showAll, FilterToolBar bar);
}
