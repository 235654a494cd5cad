package com.brabeza.ui;

/**
 * Time scale above the row header chart of a {@link TablePanel}, at the zoom level of its range filter.
 */
public class RowHeaderPanel extends TimeScaleHeader
{
    final TablePanel owner;

    RowHeaderPanel(TablePanel owner)
    {
        super();
        this.owner = owner;
    }

    public void update()
    {
        setViewMode(owner.getRangeFilter().getLevel());
    }
}
