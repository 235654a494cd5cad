/*
 * Action listener that empties the text of the label from SettingsDialog.getIconLabel() each time
 * an action event reaches it.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearSearchListener implements ActionListener {

	final SettingsDialog owner;

    ClearSearchListener(SettingsDialog dialog) { 
    	owner = dialog; 
    }
    
    @Override
	public void actionPerformed(ActionEvent e) {
	    SettingsDialog.getIconLabel().setText("");
    }

}
