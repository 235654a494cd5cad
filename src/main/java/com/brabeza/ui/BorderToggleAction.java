/*
 * Swing action that holds a plain empty border and a raised bevel border and puts them on the menu
 * manager's plain-mode and link-mode panels, so that one panel looks raised and the other flat. It
 * reads and flips the manager's toggled flag, which any other code holding the same manager also
 * sees.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

import com.brabeza.spv.AppContext;
import com.brabeza.spv.MenuManager;

@SuppressWarnings("serial")
public class BorderToggleAction extends AbstractAction {

	final EmptyBorder plainBorder;
	final BevelBorder raisedBorder;

	final MenuManager owner;

    public BorderToggleAction(MenuManager menuManager, String label, Icon icon, EmptyBorder plain, BevelBorder raised) {
    	super(label, icon);
    	owner = menuManager; 
    	plainBorder = plain;
    	raisedBorder = raised;
    }

    /*
     * Acts only while the owner is toggled: flips the state and swaps
     * the plain and raised borders of the two panels.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    	
    	if (!owner.toggled)
    		return;
    	
    	owner.toggled = !owner.toggled;

    	if (owner.toggled) {     
    		owner.plainModePanel.setBorder(plainBorder);
    		owner.linkModePanel.setBorder(raisedBorder);
    		// A nonzero Messages.mode reverses the pair just set, so the link-mode panel ends
    		// plain and the plain-mode panel raised.
    		if (Messages.mode != 0) {
       			owner.linkModePanel.setBorder(plainBorder);
       			owner.plainModePanel.setBorder(raisedBorder);
    		}
    	} else {
    		owner.linkModePanel.setBorder(plainBorder);
    		owner.plainModePanel.setBorder(raisedBorder);
    	}
    	AppContext.clearBusy(true);
    }
}
