/*
 * Wraps an MPXJ Resource for the resource list and keeps the records it is assigned to; the
 * document adds these while it resolves assignments. Column numbers index a fixed field array.
 * Values are normalized so the list sees only null, String, Integer, Double, the results of
 * DataRecord.toDate and Amount.of, or toString text.
 */
package com.brabeza;

import java.util.LinkedList;

import net.sf.mpxj.Resource;
import net.sf.mpxj.ResourceField;

// a resource of the document, with the records it is assigned to
public class ResourceRecord
{
    // the columns of the resource list
    private static final ResourceField[] FIELDS = {ResourceField.ID, ResourceField.NAME, ResourceField.INITIALS,
        ResourceField.GROUP, ResourceField.TYPE, ResourceField.STANDARD_RATE, ResourceField.OVERTIME_RATE, ResourceField.COST,
        ResourceField.MAX_UNITS, ResourceField.WORK};

    private final Resource resource;
    /**
     * Gets one entry for each assignment, so a record assigned this resource twice appears twice.
     */
    private final LinkedList<DataRecord> records = new LinkedList<>();

    ResourceRecord(Resource resource)
    {
        this.resource = resource;
    }

    void addRecord(DataRecord record)
    {
        records.add(record);
    }

    public Integer getId()
    {
        return resource.getID();
    }

    public String getTitle()
    {
        return getName();
    }

    public String getKey()
    {
        return getName();
    }

    public String getName()
    {
        // Never returns null: a nameless resource reads as an empty string, and getTitle and
        // getKey return the same text.
        return null == resource.getName() ? "" : resource.getName();
    }

    public String getLabel()
    {
        return null == resource.getInitials() ? "" : resource.getInitials();
    }

    public int getCount()
    {
        return records.size();
    }

    public LinkedList<DataRecord> getRecords()
    {
        return records;
    }

    public Resource getSource()
    {
        return resource;
    }

    /**
     * Any column outside 0 to 9 throws ArrayIndexOutOfBoundsException.
     */
    public static String getColumnName(int column)
    {
        return FIELDS[column].getName();
    }

    public Object getValue(int column)
    {
        Object value = resource.get(FIELDS[column]);
        if (value instanceof java.time.LocalDateTime)
        {
            return DataRecord.toDate((java.time.LocalDateTime) value);
        }
        if (value instanceof net.sf.mpxj.Duration)
        {
            return Amount.of((net.sf.mpxj.Duration) value);
        }
        // Any other Number, such as a Double or a BigDecimal, becomes a Double.
        if (value instanceof Number && !(value instanceof Integer))
        {
            return Double.valueOf(((Number) value).doubleValue());
        }
        // Anything else, such as the resource type or a rate, is turned into its toString text.
        return null == value || value instanceof String || value instanceof Integer ? value : value.toString();
    }
}
