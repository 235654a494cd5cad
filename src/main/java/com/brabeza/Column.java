/*
 * Describes one shown column by its registry key, alignment, resizable width and heading; getCode
 * repeats the id and getAlignment repeats getAlign.
 */
package com.brabeza;

public class Column
{
    private final int id;
    private final Align align;
    private int width;
    private String name;

    public Column(int id, Align align, int width)
    {
        this.id = id;
        this.align = align;
        this.width = width;
        // Keys outside 0 to 219 have no registry entry and start with an empty heading; the
        // four-argument constructor replaces it with any non-empty title.
        this.name = (id >= 0 && id < 220) ? ColumnInfoRegistry.get(id).getName() : "";
    }

    Column(int id, Align align, int width, String name)
    {
        this(id, align, width);
        if (null != name && name.length() > 0)
        {
            this.name = name;
        }
    }

    public int getId()
    {
        return id;
    }

    public int getCode()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public Align getAlignment()
    {
        return align;
    }

    public Align getAlign()
    {
        return align;
    }
}
