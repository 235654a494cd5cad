/*
 * Button listener that, on each action, sets the settings dialog's shared icon label to the
 * dialog's second format option text.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondChoiceListener implements ActionListener {

	final SettingsDialog owner;

	SecondChoiceListener(SettingsDialog dialog) {
		owner = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SettingsDialog.getIconLabel().setText(SettingsDialog.getFormatOptionTwo());
	}
}
