/*
 * Applies the page setup when its button is pressed, passing its dialog to
 * PageSetupDialog.onApply.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyButtonListener implements ActionListener
{
  final PageSetupDialog owner;
  ApplyButtonListener(PageSetupDialog parent)
  {
    owner = parent;
  }

  @Override
public void actionPerformed(ActionEvent e)
  {
    // The static handler gets the owner so it knows which open dialog to apply.
    PageSetupDialog.onApply(owner);
  }
}
