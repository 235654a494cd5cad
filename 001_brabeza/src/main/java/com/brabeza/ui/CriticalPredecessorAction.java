package com.brabeza.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CriticalPredecessorAction extends AbstractAction
{
    final PrintJob parentFrame;

    CriticalPredecessorAction(PrintJob parent, String label)
    {
      super(label);
      parentFrame = parent;
    }

    @Override
	public void actionPerformed(ActionEvent e)
    {
      ActivityDetailsPanel.setMode(ViewMode.CRITICAL_PREDECESSOR);
    }
}
