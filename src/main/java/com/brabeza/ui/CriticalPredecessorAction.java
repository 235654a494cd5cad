package com.brabeza.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.brabeza.spv.PrintJob;

public class CriticalPredecessorAction extends AbstractAction
{
    final PrintJob menuManager;

    public CriticalPredecessorAction(PrintJob parent, String label)
    {
      super(label);
      menuManager = parent;
    }

    @Override
	public void actionPerformed(ActionEvent e)
    {
      ActivityDetailsPanel.setMode(DetailsLayout.RESOURCE_CRITICAL_PREDECESSOR);
    }
}
