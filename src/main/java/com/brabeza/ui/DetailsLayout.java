package com.brabeza.ui;

/**
 * Which two tables the details pane shows.
 */
public enum DetailsLayout
{
    RESOURCE_PREDECESSOR, RESOURCE_CRITICAL_PREDECESSOR, PREDECESSOR_SUCCESSOR
}
