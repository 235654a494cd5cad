package com.brabeza.ui;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import com.brabeza.DataRecord;
import com.brabeza.spv.DataSource;

/**
 * Values chosen in the {@link ValueChooserDialog}, one per column code; a row
 * passes when its text in every such column is the chosen value (or holds the typed text).
 */
public class ValueSet
{
    final ValueChooserDialog owner;
    private final HashMap<Integer, Object> values = new HashMap<Integer, Object>();
    private final HashSet<Integer> typed = new HashSet<Integer>();

    ValueSet(ValueChooserDialog owner)
    {
        this.owner = owner;
    }

    public Object getValue(int code)
    {
        return values.get(code);
    }

    public int size()
    {
        return values.size();
    }

    public void setValue(int code, Object value, boolean isTyped)
    {
        values.put(code, value);
        if (isTyped)
            typed.add(code);
        else
            typed.remove(code);
    }

    public void remove(int code)
    {
        values.remove(code);
        typed.remove(code);
    }

    public void clear()
    {
        values.clear();
        typed.clear();
    }

    /**
     * Returns the ids of the rows of the source that pass all chosen values.
     */
    public LinkedList<Integer> matchingIds(DataSource source)
    {
        LinkedList<Integer> ids = new LinkedList<Integer>();
        for (int i = 0; i < source.totalRowCount(); i++)
        {
            boolean match = true;
            for (Integer code : values.keySet())
            {
                String text = textOf(source.getRowValue(i, code));
                String value = String.valueOf(values.get(code));
                if (!(typed.contains(code) ? text.indexOf(value) > -1 : text.equals(value)))
                {
                    match = false;
                    break;
                }
            }
            DataRecord record = source.getRow(i);
            if (match && null != record)
                ids.add(record.getId());
        }
        return ids;
    }

    // the text the dialog lists for a value
    private static String textOf(Object item)
    {
        if (null == item)
            return "";
        return item instanceof Date ? DateFormats.formatWithDefaultFormat((Date) item) : item.toString();
    }
}
