package com.brabeza.ui;

import java.util.Date;

/**
 * Zoom level (0 = days .. 4 = years) and date range of the row header chart of a {@link TablePanel}.
 */
public class RangeFilter
{
    private int level;
    private Date start = null;
    private Date end = null;

    public RangeFilter(int level)
    {
        this.level = level;
    }

    public void setRange(Date start, Date end)
    {
        this.start = start;
        this.end = end;
    }

    public Date getStart()
    {
        return start;
    }

    public Date getEnd()
    {
        return end;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = Math.max(0, Math.min(4, level));
    }

    public void stepUp()
    {
        setLevel(level + 1);
    }

    public void stepDown()
    {
        setLevel(level - 1);
    }
}
