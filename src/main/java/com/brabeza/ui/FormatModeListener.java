/*
 * Reports every action of the bound control to SettingsDialog.dateFormatModeChanged.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatModeListener implements ActionListener {

	final SettingsDialog owner;

	FormatModeListener(SettingsDialog dialog) {
		owner = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SettingsDialog.dateFormatModeChanged();
	}
}
