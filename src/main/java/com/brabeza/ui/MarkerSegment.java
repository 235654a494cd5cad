package com.brabeza.ui;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * The markers folded under the icon of a drawn marker, because they lie too close to it.
 * Two segments are equal when they belong to the same drawn marker.
 */
public class MarkerSegment
{
    private final DateMarker marker;
    private final Collection<DateMarker> markers = new LinkedHashSet<DateMarker>();
    private Rectangle bounds = null;

    public MarkerSegment(DateMarker marker)
    {
        this.marker = marker;
    }

    public Rectangle getBounds()
    {
        return bounds;
    }

    public void setBounds(Rectangle bounds)
    {
        this.bounds = bounds;
    }

    public void addMarker(DateMarker dateMarker)
    {
        markers.add(dateMarker);
    }

    public Collection<DateMarker> getMarkers()
    {
        return markers;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof MarkerSegment && ((MarkerSegment) o).marker == marker;
    }

    @Override
    public int hashCode()
    {
        return System.identityHashCode(marker);
    }
}
