/*
 * Keeps a label width, an axis length and a top-left corner, each set through its own setter, and
 * draw paints one grey band from them with a darker outline. The orientation picks which of the
 * two sizes is the width and which is the height.
 */
package com.brabeza.ui;

import java.awt.Color;
import java.awt.Point;

/**
 * Draws the timeline's axis: the band along the date ticks in which the markers' dates stand.
 */
public class MarkerRenderer
{
    private static final Color bandColor = new Color(240, 240, 240);
    private static final Color borderColor = new Color(100, 100, 100);
    private float labelWidth;
    private float length;
    /**
     * Starts at (0, 0), so a band drawn before setOrigin sits at the top-left corner.
     */
    private Point origin = new Point();

    public void setLabelWidth(float labelWidth)
    {
        this.labelWidth = labelWidth;
    }

    public void setLength(float length)
    {
        this.length = length;
    }

    public void setOrigin(Point origin)
    {
        // Stores a copy, so later changes to the caller's Point do not move the band.
        this.origin = new Point(origin);
    }

    public void draw(DrawContext canvas, Orientation orientation)
    {
        // With length 500 and labelWidth 40, landscape gives 500 wide by 40 tall and portrait
        // gives 40 wide by 500 tall.
        float width = orientation == Orientation.LANDSCAPE ? length : labelWidth;
        float height = orientation == Orientation.LANDSCAPE ? labelWidth : length;
        // The fill comes first so that the outline drawn afterwards stays visible on top of it.
        canvas.setColor(false, bandColor);
        canvas.fillRect(false, origin.x, origin.y, width, height);
        canvas.setColor(false, borderColor);
        canvas.drawRect(false, origin.x, origin.y, width, height);
    }
}
