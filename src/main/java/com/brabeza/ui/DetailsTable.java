package com.brabeza.ui;

/**
 * The tables of the details pane.
 */
public enum DetailsTable
{
    TABLE_RESOURCES, TABLE_PREDECESSORS, TABLE_CRITICAL_PREDECESSORS, TABLE_SUCCESSORS
}
