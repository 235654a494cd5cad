package com.brabeza;

import net.sf.mpxj.ResourceAssignment;

// a resource assigned to a record, with its units
public class ColumnMaps
{
    private final ResourceRecord resource;
    private final Number units;

    ColumnMaps(ResourceRecord resource, ResourceAssignment assignment)
    {
        this.resource = resource;
        this.units = assignment.getUnits();
    }

    public ResourceRecord getColumn()
    {
        return resource;
    }

    public ResourceRecord getRowChange()
    {
        return resource;
    }

    public Number getValue()
    {
        return units;
    }
}
