/*
 * Shows a modal dialog for picking one value from a column of a DataSource, or typing a free-text
 * value instead. One dialog instance is created lazily and reused, and all widget and result state
 * is static. show stores the source and column, refreshItems fills the combo with each distinct
 * non-null cell text, and setVisible blocks until actionPerformed sets result and hides the
 * dialog. Callers read result and getSelectedValue after show returns.
 */
package com.brabeza.ui;

import java.awt.BorderLayout;
import com.brabeza.spv.DataSource;
import com.brabeza.spv.AppContext;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ValueChooserDialog extends JDialog implements ActionListener {

	private static ValueChooserDialog dialog = null;
	/**
	 * show resets this to CANCEL_OPTION before each display; actionPerformed sets it when OK or
	 * Cancel is pressed.
	 */
	public static int result = JOptionPane.CANCEL_OPTION;
	private static final String okLabel = Messages.getText(xorDecode(toXorChars("")));
	private static final String cancelLabel = Messages.getText(xorDecode(toXorChars("")));
	private static final String blankLabel = Messages.getText(xorDecode(toXorChars("")));
	private static JPanel panel = null;
	private static JComboBox combo = null;
	private static JTextField textField = null;
	private static DataSource source = null;
	private static String selectedValue = null;
	private static ValueSet values = null;
	public static int column = -1;
	private JButton okButton = null, cancelButton = null;

	ValueChooserDialog() {
		super(AppContext.instance);

		boolean mode = Settings.legacyMode;

		setModal(true);
		setResizable(false);
		buildUi();
		getContentPane().add(panel, BorderLayout.CENTER);
		pack();

		values = new ValueSet(this);
		setSize((int) getSize().getWidth() + 25, (int) getSize().getHeight());
		// Hiding rather than disposing keeps the shared instance and its static widgets usable for
		// the next show.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setTitle(Messages.getText(strings[5]));
		if (AppContext.autoStart)
			Settings.legacyMode = mode ? false : true;
	}

	public static void show(DataSource source, int column) {
		ValueChooserDialog.source = source;
		ValueChooserDialog.column = column;
		Frame owner = JOptionPane.getFrameForComponent(AppContext.instance);

		if (dialog == null) {
			dialog = new ValueChooserDialog();
		}
		// Runs while the combo listener is detached, so removing and adding items here does not
		// trigger actionPerformed.
		refreshItems();
		// Resetting before display means closing the window from its title bar leaves result as
		// CANCEL_OPTION.
		result = JOptionPane.CANCEL_OPTION;
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// The listener is attached only while visible and removed on hide; each display starts
			// with the text field cleared and disabled.
			combo.addActionListener(this);
			textField.setEditable(false);
			textField.setEnabled(false);
			textField.setText("");

			if (Settings.legacyMode) {
				combo.removeActionListener(this);
			}
		} else {
			combo.removeActionListener(this);
		}
		super.setVisible(visible);
	}

	private static void refreshItems() {

		boolean mode = Settings.legacyMode;
		Set<String> items = new TreeSet<String>();
		// Index 0 is an empty entry and index 1 is blankLabel; actionPerformed and isBlankSelected
		// rely on index 1 being the blank entry.
		combo.removeAllItems();
		combo.addItem("");
		combo.addItem(blankLabel);

		for (int i = 0; i < source.totalRowCount(); i++) {
			Object item = source.getRowValue(i, column);

			if (null != item) {
				String text;

				// Date cells use the default format from DateFormats instead of Date.toString.
				if (item instanceof Date) {
					text = DateFormats.formatWithDefaultFormat((Date) item);

					if (mode) {
						text = item.toString();
					}
				} else {
					text = item.toString();
				}

				// TreeSet.add returns false for text already seen, so each text is added once in
				// order of first appearance: rows "b", "a", "b" give items "", blankLabel, "b",
				// "a".
				if (items.add(text)) {
					combo.addItem(text);
				}
			}

			if (mode) {
				break;
			}
		}
	}

	private void enableInput() {
		textField.setEditable(true);
		textField.setEnabled(true);
	}

	private void disableInput() {
		textField.setEditable(false);
		textField.setEnabled(false);
	}

	private void buildUi() {

		selectedValue = null;
		cancelButton = createButton(cancelLabel);
		okButton = createButton(okLabel);

		combo = new IndexedComboBox();
		panel = new JPanel();
		textField = new JTextField();
		textField.setEditable(false);
		textField.setEnabled(false);

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		JLabel label = new JLabel(Messages.getText(strings[0]) + strings[3]);

		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		combo.setAlignmentX(Component.LEFT_ALIGNMENT);

		panel.add(label);
		panel.add(Box.createVerticalStrut(5));
		panel.add(combo);
		panel.add(Box.createVerticalStrut(5));
		panel.add(textField);
		panel.add(Box.createVerticalStrut(10));

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(cancelButton);

		Container content = getContentPane();
		content.add(panel, BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
	}

	private JButton createButton(String caption) {
		JButton button = new JButton(caption);
		// actionPerformed identifies buttons by event source, not by this command string.
		button.setActionCommand(caption);
		button.addActionListener(this);

		return button;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		boolean mode = Settings.legacyMode;

		// With legacyMode off, a combo change only toggles the text field, enabling it for index
		// 1, and returns without closing.
		if (event.getSource().equals(combo)) {
			if (combo.getSelectedIndex() == 1) {
				enableInput();
				if (!mode) {
					return;
				}
			}
			disableInput();
			if (!mode) {
				return;
			}
		}

		// With legacyMode off, Cancel sets CANCEL_OPTION and hides at once.
		if (event.getSource() == cancelButton) {
			result = JOptionPane.CANCEL_OPTION;
			if (!mode) {
				setVisible(false);
				return;
			}
		}

		if (event.getSource() == okButton) {
			// Index 1 takes the typed text instead of the combo item; with legacyMode off, a null
			// or whitespace-only value leaves CANCEL_OPTION and any other value sets result to 1.
			selectedValue = (String) combo.getSelectedItem();
			if (combo.getSelectedIndex() == 1) {
				selectedValue = textField.getText();
			}

			if (selectedValue == null || "".equals(selectedValue.trim())) {
				result = JOptionPane.CANCEL_OPTION;
				if (mode) {
					result = 1;
				}
			} else {
				result = 1;
			}
		}

		setVisible(false);
	}

	public static boolean isReservedCode(int code) {
		if (dialog == null) {
			dialog = new ValueChooserDialog();
		}

		// True for 150 through 179 inclusive and for 1, so 179 is reserved and 180 is not; the
		// dialog is created first as a side effect.
		return (code >= 150 && code <= 179) || code == 1;
	}

	public static String getSelectedValue() {
		return selectedValue;
	}

	public static ValueSet getValues() {
		// values is assigned only in the constructor, so creating the dialog here keeps the
		// returned reference non-null.
		if (dialog == null) {
			dialog = new ValueChooserDialog();
		}

		return values;
	}

	public static boolean isBlankSelected() {
		// combo is static and built by the constructor, so a dialog must exist before this is
		// called.
		return combo.getSelectedIndex() == 1;
	}

	// Obfuscated string table, decoded when the class is loaded.
	private static final String[] strings;
	static {
		String[] array = new String[6];
		int idx = 1;
		array[0] = xorDecode(toXorChars(""));
		array[idx] = xorDecode(toXorChars(""));
		array[(idx = 2)] = xorDecode(toXorChars(""));
		array[(idx = 3)] = xorDecode(toXorChars(""));
		array[(idx = 4)] = xorDecode(toXorChars(""));
		array[(idx = 5)] = xorDecode(toXorChars(""));
		strings = array;
	}

	// Single-character inputs get an extra XOR on their only character.
	private static char[] toXorChars(String input) {
		// A one-character input is XORed with 82 here and with 29 in xorDecode, 82 ^ 29 = 79
		// overall.
		final int INITIAL_KEY = 82;
		char[] chars = input.toCharArray();

		if (chars.length < 2 && chars.length != 0) {
			chars[0] ^= INITIAL_KEY;
		}

		return chars;
	}

	// XORs every character with a five-value repeating key.
	private static String xorDecode(char[] chars) {
		char[] result = chars;
		for (int j = 0;; j++) {
			if (j > result.length - 1) {
				break;
			}

			int k;
			// Changes the passed array in place; position j uses the key for j % 5, so index 6
			// uses 70.
			switch (j % 5) {
			case 0:
				k = 29;
				break;

			case 1:
				k = 70;
				break;

			case 2:
				k = 66;
				break;

			case 3:
				k = 33;
				break;

			default:
				k = 82;
				break;
			}
			result[j] ^= k;
		}

		return (new String(chars)).intern();
	}
}
