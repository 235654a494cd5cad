package com.brabeza.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.brabeza.spv.PrintJob;

public class CriticalPredecessorAction extends AbstractAction
{
    final PrintJob parentFrame;

    public CriticalPredecessorAction(PrintJob parent, String label)
    {
      super(label);
      parentFrame = parent;
    }

    @Override
	public void actionPerformed(ActionEvent e)
    {
      ActivityDetailsPanel.setMode(DetailsLayout.RESOURCE_CRITICAL_PREDECESSOR);
    }
}
