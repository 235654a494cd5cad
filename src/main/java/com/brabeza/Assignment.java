/*
 * Pairs a resource record with the units MPXJ gives for one assignment, read once at construction.
 */
package com.brabeza;

import net.sf.mpxj.ResourceAssignment;

// a resource assigned to a record, with its units
public class Assignment
{
    private final ResourceRecord resource;
    private final Number units;

    Assignment(ResourceRecord resource, ResourceAssignment assignment)
    {
        this.resource = resource;
        this.units = assignment.getUnits();
    }

    public ResourceRecord getResource()
    {
        return resource;
    }

    public Number getValue()
    {
        return units;
    }
}
