package com.brabeza;

import net.sf.mpxj.ResourceAssignment;

// a resource assigned to a record, with its units
public class ColumnMaps
{
    private final RowChange resource;
    private final Number units;

    ColumnMaps(RowChange resource, ResourceAssignment assignment)
    {
        this.resource = resource;
        this.units = assignment.getUnits();
    }

    public RowChange getColumn()
    {
        return resource;
    }

    public RowChange getRowChange()
    {
        return resource;
    }

    public Number getValue()
    {
        return units;
    }
}
