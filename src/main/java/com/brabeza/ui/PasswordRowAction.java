/*
 * Keeps the settings dialog it was built for, and on each action calls the static
 * SettingsDialog.passwordRowChanged.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PasswordRowAction extends AbstractAction {

	final SettingsDialog owner;

    PasswordRowAction(SettingsDialog dialog) { 
    	owner = dialog; 
    }
    
	/**
	 * Action interface
	 * 
	 * @see javax.swing.Action
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		SettingsDialog.passwordRowChanged();

    }
}
