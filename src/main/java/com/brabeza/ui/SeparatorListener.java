/*
 * Watches the settings dialog's separator box, remembers the last separator it acted on, and has
 * the dialog rebuild its date formats when that separator changes.
 */
package com.brabeza.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SeparatorListener implements ItemListener {

	final SettingsDialog owner;
	private String separator;

	SeparatorListener(SettingsDialog dialog, String initialSep) {
		owner = dialog;
		separator = initialSep;
	}

	// a new separator refreshes the list of date formats
	@Override
	public void itemStateChanged(ItemEvent e) {
		// The item that loses selection also fires an event; acting only on SELECTED gives one
		// rebuild per change.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			Object selected = SettingsDialog.getSeparatorBox().getSelectedItem();
			if (null != selected && !selected.equals(separator)) {
				separator = selected.toString();
				SettingsDialog.dateFormatModeChanged();
			}
		}
	}
}
