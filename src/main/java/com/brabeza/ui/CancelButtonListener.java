/*
 * Reverts the page setup when the cancel button is pressed, passing its dialog to
 * PageSetupDialog.onRevert.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener
{
  final PageSetupDialog owner;
  CancelButtonListener(PageSetupDialog parent)
  {
    owner = parent;
  }

  @Override
public void actionPerformed(ActionEvent e)
  {
    // The static handler gets the owner so it knows which open dialog to revert.
    PageSetupDialog.onRevert(owner);
  }
}
