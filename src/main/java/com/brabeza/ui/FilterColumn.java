package com.brabeza.ui;

/**
 * The columns of a {@link FilterToolBar}: each is one combo and one entry of its selections.
 */
public enum FilterColumn
{
    STATUS, TYPE, DATE, LEVEL, RESOURCE
}
