package com.brabeza.ui;

/**
 * One cell of the printed page header: a text (kind 1) or an image (kind 2).
 */
public class CellContent
{
    private final int kind;
    private final String text;
    private final String imagePath;

    public CellContent(int kind, String text, String imagePath)
    {
        this.kind = kind;
        this.text = text;
        this.imagePath = imagePath;
    }

    public int kind()
    {
        return kind;
    }

    public String text()
    {
        return text;
    }

    public String getImagePath()
    {
        return imagePath;
    }
}
