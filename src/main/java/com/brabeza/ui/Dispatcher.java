/*
 * Holds the timeline's shared state and passes each change to the registered listeners, which are
 * kept in three Vectors by kind. A date range is passed on but not stored. Records, orientation,
 * today's-line visibility and scale are stored for the getters. When save is true, the record ids
 * or the orientation are written into the project's TimelineData, created on demand, and the
 * shadow data file is saved before any listener is told. A failed save is only logged. The shown
 * code has no way to remove a listener.
 */
package com.brabeza.ui;

import java.util.Date;
import java.util.Vector;

import com.brabeza.DataRecord;
import com.brabeza.spv.data.shadowData.ShadowDataFileException;
import com.brabeza.spv.data.shadowData.ShadowDataFileManager;
import com.brabeza.spv.data.shadowData.TimelineData;

/**
 * Passes the timeline's state (date range, records shown, orientation, today's line, scale) to its listeners.
 * The last argument of the setters tells whether the user's choice is saved in the project's timeline data
 * (only records and orientation are kept there).
 */
public class Dispatcher
{
    public static int branchFlag = 0;
    public static int controlFlag = 0;
    public static int mode = 0;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static Dispatcher instance = null;

    private final Vector<DateRangeListener> rangeListeners = new Vector<DateRangeListener>();
    private final Vector<RecordsListener> recordListeners = new Vector<RecordsListener>();
    private final Vector<OrientationListener> orientationListeners = new Vector<OrientationListener>();

    /**
     * Stays null until setVisibleRecords is first called.
     */
    private Vector<DataRecord> records = null;
    private Orientation orientation = Orientation.getDefaultOrientation();
    private int scale;
    private boolean todayVisible = true;

    public static Dispatcher getInstance()
    {
        if (instance == null)
        {
            instance = new Dispatcher();
        }
        return instance;
    }

    /**
     * @param create make the project's timeline data when it has none
     * @return the timeline data saved with the project, or null
     */
    public static TimelineData getTimelineData(boolean create)
    {
        ShadowDataFileManager manager = ShadowDataFileManager.getInstance();
        TimelineData td = manager.getTimelineData();
        // With create false, a project that has no timeline data gives null.
        if (td == null && create)
        {
            td = new TimelineData();
            manager.setTimelineData(td);
        }
        return td;
    }

    private static void save()
    {
        try
        {
            ShadowDataFileManager.getInstance().save();
        }
        catch (ShadowDataFileException e)
        {
            // A failed save is logged and otherwise ignored, so the caller goes on to notify
            // listeners.
            AppLog.error(e.getMessage());
        }
    }

    public void addDateRangeListener(DateRangeListener listener)
    {
        rangeListeners.add(listener);
    }

    public void addRecordsListener(RecordsListener listener)
    {
        recordListeners.add(listener);
    }

    public void addOrientationListener(OrientationListener listener)
    {
        orientationListeners.add(listener);
    }

    public Vector<DataRecord> getRecords()
    {
        return records;
    }

    public Orientation getOrientation()
    {
        return orientation;
    }

    public boolean isTodayVisible()
    {
        return todayVisible;
    }

    public void setRange(Date startDate, Date endDate, boolean save)
    {
        // The range is not kept, so a listener added later does not receive the current range.
        for (DateRangeListener listener : rangeListeners)
        {
            listener.setRange(startDate, endDate);
        }
    }

    public void setVisibleRecords(Vector<DataRecord> records, boolean save)
    {
        this.records = records;
        if (save)
        {
            // Ids are stored in the records' order; records must not be null when save is true.
            Integer[] ids = new Integer[records.size()];
            for (int i = 0; i < ids.length; i++)
            {
                ids[i] = records.get(i).getId();
            }
            // The ids are written and saved before the listeners run, so a listener that throws
            // cannot stop the save.
            getTimelineData(true).setVisibleIds(ids);
            save();
        }
        for (RecordsListener listener : recordListeners)
        {
            listener.onDataChanged(records);
        }
    }

    public void setOrientation(Orientation orientation, boolean save)
    {
        this.orientation = orientation;
        if (save)
        {
            // Saved before notifying, as for the records.
            getTimelineData(true).setOrientation(orientation);
            save();
        }
        for (OrientationListener listener : orientationListeners)
        {
            listener.setOrientation(orientation);
        }
    }

    public void setTodayVisible(boolean visible)
    {
        todayVisible = visible;
        // Visibility is not saved; it goes to the orientation listeners, which also handle today's
        // line.
        for (OrientationListener listener : orientationListeners)
        {
            listener.setTodayVisible(visible);
        }
    }

    public void setScale(int scale)
    {
        // Only stored; no listener is told.
        this.scale = scale;
    }
}
