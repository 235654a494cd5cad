package com.brabeza.ui;

/**
 * The action part of a {@link FilterToolBar}.
 */
public class FilterActionBar
{
    final FilterToolBar owner;

    FilterActionBar(FilterToolBar owner)
    {
        this.owner = owner;
    }
}
