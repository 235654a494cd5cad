/*
 * Swing action that, when fired, switches ActivityDetailsPanel into the resource critical
 * predecessor layout.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.brabeza.spv.MenuManager;

public class CriticalPredecessorAction extends AbstractAction
{
    final MenuManager menuManager;

    /**
     * The label becomes the action's display name.
     */
    public CriticalPredecessorAction(MenuManager parent, String label)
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
