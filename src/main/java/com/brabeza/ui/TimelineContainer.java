package com.brabeza.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * View of the timeline's scroll pane: the page on a grey ground, with a margin around it.
 */
public class TimelineContainer extends JPanel
{
    private static final int MARGIN = 20;
    private final JComponent page;

    public TimelineContainer(JComponent content, JComponent page)
    {
        super(new FlowLayout(FlowLayout.CENTER, MARGIN, MARGIN));
        this.page = page;
        setBackground(Color.lightGray);
        add(content);
    }

    @Override
    public Dimension getPreferredSize()
    {
        Dimension d = page.getPreferredSize();
        return new Dimension(d.width + 2 * MARGIN, d.height + 2 * MARGIN);
    }
}
