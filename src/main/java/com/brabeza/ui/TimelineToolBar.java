/*
 * A tool bar that cannot be dragged loose, with three buttons that all report to this one
 * listener. actionPerformed tells the buttons apart by event source and sends each click to the
 * shared Dispatcher. One button opens a record selection dialog, one swaps the orientation, and
 * one flips whether today's line is visible.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;

import com.brabeza.spv.AppContext;

/**
 * Tool bar of the timeline view: choose the records shown, turn the axis, show or hide today's line.
 */
public class TimelineToolBar extends JToolBar implements ActionListener
{
    private final JButton selectButton;
    private final JButton orientationButton;
    private final JButton todayButton;

    public TimelineToolBar()
    {
        setFloatable(false);
        // Each button is created with this tool bar passed in. actionPerformed compares event
        // sources against these three fields, so the fields must keep referring to the buttons
        // added below.
        selectButton = AppSettings.createButton("", this);
        orientationButton = AppSettings.createButton("", this);
        todayButton = AppSettings.createButton("", this);
        add(selectButton);
        add(orientationButton);
        add(todayButton);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        Dispatcher dispatcher = Dispatcher.getInstance();
        if (e.getSource() == selectButton)
        {
            // The dialog receives every record of the current document and the dispatcher's
            // current record list.
            new SelectionDialog(AppContext.getDocument().getRecords(), dispatcher.getRecords()).setVisible(true);
        }
        else if (e.getSource() == orientationButton)
        {
            // Any orientation other than LANDSCAPE switches to LANDSCAPE.
            dispatcher.setOrientation(dispatcher.getOrientation() == Orientation.LANDSCAPE ? Orientation.PORTRAIT : Orientation.LANDSCAPE, true);
        }
        else if (e.getSource() == todayButton)
        {
            dispatcher.setTodayVisible(!dispatcher.isTodayVisible());
        }
    }
}
