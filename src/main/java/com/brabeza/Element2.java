package com.brabeza;

import java.util.Iterator;
import java.util.LinkedList;

// the notes of a task and the links attached to it
public class Element2
{
    private final String text;
    private final LinkedList<LinkItem> links = new LinkedList<>();

    Element2(String text)
    {
        this.text = null == text ? "" : text;
    }

    void addLink(LinkItem link)
    {
        links.add(link);
    }

    public Element2 getLinks()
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
