package com.brabeza;

import java.util.Collection;
import java.util.LinkedList;

// the predecessors or successors of a record
public class ChildList
{
    private final LinkedList<ChildEntry> entries = new LinkedList<>();

    void add(ChildEntry entry)
    {
        entries.add(entry);
    }

    public Collection<ChildEntry> getEntries()
    {
        return entries;
    }

    public String toString()
    {
        StringBuilder text = new StringBuilder();
        for (ChildEntry entry : entries)
        {
            if (text.length() > 0)
            {
                text.append(',');
            }
            text.append(entry.getId());
        }
        return text.toString();
    }
}
