package com.brabeza.ui;

/**
 * Data of the chart detail view (view 6). Nothing in this program makes one, so it carries nothing.
 */
public class ChartData
{
}
