package com.brabeza.ui;

import java.util.Date;

/**
 * One record on the timeline: its date, label and offset along the axis. Ordered by date.
 */
public class DateMarker implements Comparable<DateMarker>
{
    private final Date date;
    private final String label;
    private final float position;
    private final Object tag;

    public DateMarker(Date date, String label, float position, Object tag)
    {
        this.date = date;
        this.label = label;
        this.position = position;
        this.tag = tag;
    }

    public Date getDate()
    {
        return date;
    }

    public String getLabel()
    {
        return label;
    }

    public float getPosition()
    {
        return position;
    }

    @Override
    public int compareTo(DateMarker other)
    {
        return date.compareTo(other.date);
    }
}
