package com.brabeza;

import java.util.Vector;

// a search hit: the record or resource found, the column keys it was found in and the found values
public class SearchHit
{
    private final Object item;
    private final int[] ids;
    private final Vector<Object> highlights;

    SearchHit(Object item, int[] ids, Vector<Object> highlights)
    {
        this.item = item;
        this.ids = ids;
        this.highlights = highlights;
    }

    public Object getItem()
    {
        return item;
    }

    public int[] getIds()
    {
        return ids;
    }

    public Vector<Object> getHighlights()
    {
        return highlights;
    }
}
