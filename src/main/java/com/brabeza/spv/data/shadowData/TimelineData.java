/*
 * Holds the timeline view's saved state for one schedule, which ShadowDataFileManager writes and
 * reads field by field through reflection. Each field's name is its XML attribute name, so
 * renaming a field makes older files lose that value, and a field must be one of the types read
 * converts.
 */
package com.brabeza.spv.data.shadowData;

import java.util.Date;

import com.brabeza.ui.Orientation;

/**
 * The timeline view's saved state for a schedule: tasks shown, date range, orientation and scale.
 */
public class TimelineData
{
    /**
     * Ids of the tasks shown; stored as a comma list and read back as an array.
     */
    private Integer[] visibleIds;
    private Date startDate;
    private Date endDate;
    /**
     * Used when the saved file has no orientation attribute, because read only sets fields it
     * finds.
     */
    private Orientation orientation = Orientation.getDefaultOrientation();
    /**
     * Stays 0 when not read; no setter exists here, so only read fills it.
     */
    private int scale;

    public TimelineData()
    {
    }

    public Integer[] getVisibleIds()
    {
        return visibleIds;
    }

    public void setVisibleIds(Integer[] ids)
    {
        visibleIds = ids;
    }

    public Date getStartDate()
    {
        return startDate;
    }

    public Date getEndDate()
    {
        return endDate;
    }

    public Orientation getOrientation()
    {
        return orientation;
    }

    public void setOrientation(Orientation anOrientation)
    {
        orientation = anOrientation;
    }

    public int getScale()
    {
        return scale;
    }
}
