/*
 * Holds a task's note text, with null stored as empty, and an ordered list of its hyperlinks,
 * which are read through an iterator and a count.
 */
package com.brabeza;

import java.util.Iterator;
import java.util.LinkedList;

// the notes of a task and the links attached to it
public class Notes
{
    private final String text;
    private final LinkedList<LinkItem> links = new LinkedList<>();

    Notes(String text)
    {
        this.text = null == text ? "" : text;
    }

    void addLink(LinkItem link)
    {
        links.add(link);
    }

    /**
     * Returns this same object, so access through getLinks() and direct access reach one shared
     * list.
     */
    public Notes getLinks()
    {
        return this;
    }

    public Iterator<LinkItem> linkIterator()
    {
        return links.iterator();
    }

    public int getCount()
    {
        return links.size();
    }

    public String getText()
    {
        return text;
    }
}
