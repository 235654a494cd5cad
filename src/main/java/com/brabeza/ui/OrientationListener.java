package com.brabeza.ui;

/**
 * Told by the Dispatcher when the timeline's layout changes.
 */
public interface OrientationListener
{
    void setOrientation(Orientation orientation);

    void setTodayVisible(boolean visible);
}
