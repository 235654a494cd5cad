/*
 * Sends each press of the page setup dialog's print button to the static PageSetupDialog.onPrint
 * for the dialog it was built with.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintButtonListener implements ActionListener
{
  final PageSetupDialog owner;
  PrintButtonListener(PageSetupDialog parent)
  {
    owner = parent;
  }

  @Override
public void actionPerformed(ActionEvent e)
  {
    PageSetupDialog.onPrint(owner);
  }
}
