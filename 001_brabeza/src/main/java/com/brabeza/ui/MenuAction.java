package com.brabeza.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class MenuAction
  extends AbstractAction
{
  final MainFrame frame;

  MenuAction(MainFrame _frame, String text, Icon icon)
  {
    super(text, icon);
    frame = _frame;
  }

  @Override
public void actionPerformed(ActionEvent e)
  {
    MainFrame.getMenus().reset();
    MainFrame.showView(2, null);
  }
}
