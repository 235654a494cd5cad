package com.brabeza.ui;

/**
 * A filter of a {@link FilterToolBar} kept while its combos are changed.
 */
public class SavedFilter
{
}
