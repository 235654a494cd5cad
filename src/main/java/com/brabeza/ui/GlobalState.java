package com.brabeza.ui;

import java.util.Vector;

import com.brabeza.ResourceRecord;
import com.brabeza.spv.AppContext;

/**
 * Flow flag of the timescale header.
 */
public class GlobalState
{
    public static int counter = 0;

    // Session of the resource view (view 2): the rows shown and the time level.
    private final Vector<ResourceRecord> rows = new Vector<ResourceRecord>();
    private int level = 0;

    /** Shows the document's resources whose ID is in indices; null shows them all. */
    public void setRows(Vector indices)
    {
        rows.clear();
        if (null == AppContext.getDocument())
            return;
        for (ResourceRecord row : AppContext.getDocument().getResources())
            if (null == indices || indices.contains(row.getId()))
                rows.add(row);
    }

    public Vector<ResourceRecord> getRows()
    {
        return rows;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = Math.max(0, Math.min(4, level));
    }
}
