/*
 * Collects dependencies in the order they are added and renders them as a comma-separated list of
 * the linked records' IDs.
 */
package com.brabeza;

import java.util.Collection;
import java.util.LinkedList;

// the predecessors or successors of a record
public class DependencyList
{
    private final LinkedList<Dependency> entries = new LinkedList<>();

    void add(Dependency entry)
    {
        entries.add(entry);
    }

    public Collection<Dependency> getEntries()
    {
        return entries;
    }

    /**
     * Commas go only between entries, so links to IDs 4 and 7 give "4,7" and an empty list gives
     * an empty string.
     */
    public String toString()
    {
        StringBuilder text = new StringBuilder();
        for (Dependency entry : entries)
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
