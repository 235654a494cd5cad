package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener
{
  final PageSetupDialog owner;
  ForwardingActionListener(PageSetupDialog parent)
  {
    owner = parent;
  }

  @Override
public void actionPerformed(ActionEvent e)
  {
    PageSetupDialog.onApply(owner);
  }
}
