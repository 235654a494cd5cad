/*
 * Sends each press of the page setup dialog's OK button to the static PageSetupDialog.onOk for the
 * dialog it was built with.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener
{
  final PageSetupDialog owner;
  OkButtonListener(PageSetupDialog parent)
  {
    owner = parent;
  }

  @Override
public void actionPerformed(ActionEvent e)
  {
    PageSetupDialog.onOk(owner);
  }
}
