package com.brabeza.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction2 extends AbstractAction {

	final SettingsDialog owner;

    RefreshAction2(SettingsDialog dialog) { 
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
