package com.brabeza.ui;

import java.util.Date;

/**
 * Maps dates to x positions of a time scale: x = (date - start) in days times pixels per day.
 */
public class TimeScale
{
    private static final float MILLIS_PER_DAY = 24f * 3600f * 1000f;
    private Date startDate;
    private float pixelsPerDay;

    public TimeScale(Date startDate, float pixelsPerDay)
    {
        update(startDate, pixelsPerDay);
    }

    public void update(Date startDate, float pixelsPerDay)
    {
        this.startDate = startDate;
        this.pixelsPerDay = pixelsPerDay;
    }

    public Date dateAt(float x)
    {
        return new Date(startDate.getTime() + (long) (x / pixelsPerDay * MILLIS_PER_DAY));
    }

    public float positionOf(Date date)
    {
        return (date.getTime() - startDate.getTime()) / MILLIS_PER_DAY * pixelsPerDay;
    }
}
