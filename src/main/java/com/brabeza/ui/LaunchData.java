package com.brabeza.ui;

import com.brabeza.spv.RowNavigator;

/**
 * Data of the details view (view 5): the rows it walks and the position of the task shown.
 */
public class LaunchData
{
    public final RowNavigator navigator;
    public final int position;

    public LaunchData(RowNavigator navigator, int position)
    {
        this.navigator = navigator;
        this.position = position;
    }
}
