package com.brabeza.ui;

import com.brabeza.spv.FilterView;

/**
 * The view that owns a {@link FilterToolBar}: the tool bar calls its updateFilter when a filter changes.
 */
public interface FilterHost extends FilterView
{
}
