/*
 * Action that resets the application menus and then asks AppContext to show view 2; the frame
 * given to the constructor is kept in a field.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import com.brabeza.spv.AppContext;

public class ShowResourcesAction
  extends AbstractAction
{
  final AppContext frame;

  public ShowResourcesAction(AppContext frame, String text, Icon icon)
  {
    super(text, icon);
    this.frame = frame;
  }

  @Override
public void actionPerformed(ActionEvent e)
  {
    AppContext.getMenus().reset();
    AppContext.showView(2, null);
  }
}
