package com.brabeza.ui;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.brabeza.spv.MenuSource;

/**
 * The chart detail view (view 6), shown below the current view with the ChartData it is given.
 */
public class ChartPanel extends JPanel implements MenuSource
{
    private static ChartPanel instance = null;
    private ChartData data = null;

    public static ChartPanel getInstance()
    {
        if (instance == null)
        {
            instance = new ChartPanel();
        }
        return instance;
    }

    public static void load(ChartData data)
    {
        getInstance().data = data;
        getInstance().repaint();
    }

    @Override
    public int getViewType()
    {
        return 6;
    }

    @Override
    public JComponent getComponent()
    {
        return this;
    }
}
