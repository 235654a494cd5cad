/*
 * Sets the dialog's icon label text to the first format option whenever the bound control fires an
 * action.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstChoiceListener implements ActionListener {

	final SettingsDialog owner;

	FirstChoiceListener(SettingsDialog dialog) {
		owner = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SettingsDialog.getIconLabel().setText(SettingsDialog.getFormatOptionOne());
	}
}
