/*
 * Reacts to the window close button of a PageSetupDialog by calling PageSetupDialog.onRevert with
 * that dialog.
 */
package com.brabeza.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter
{
  final PageSetupDialog owner;
  DialogCloseListener(PageSetupDialog parent)
  {
    owner = parent;
  }

  @Override
public void windowClosing(WindowEvent e)
  {
    PageSetupDialog.onRevert(owner);
  }
}
