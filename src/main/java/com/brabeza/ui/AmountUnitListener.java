package com.brabeza.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class AmountUnitListener implements ItemListener {

	final SettingsDialog owner;

	AmountUnitListener(SettingsDialog dialog) {
		owner = dialog;
	}

	// shows the amount kept for the chosen unit (first unit: amount A, second: amount B)
	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			int amount = ((JComboBox) e.getSource()).getSelectedIndex() == 0 ? SettingsDialog.getAmountA() : SettingsDialog.getAmountB();
			SettingsDialog.getAmountField().setText(Integer.toString(amount));
		}
	}
}
