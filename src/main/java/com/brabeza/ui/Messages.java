/*
 * Supplies localized UI text and small helpers built on it. getText loads a resource bundle on
 * each call, re-reads the value's bytes in another charset for one configured locale, and ends the
 * application if the bundle or key is missing. booleanLabel, isAffirmative and formatQuarter all
 * resolve their text through getText, using entries of a private string table filled at class
 * initialization.
 */
package com.brabeza.ui;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

public class Messages {

	public static Vector<String> dateSeparators = new Vector<String>();
	static {
		dateSeparators.add("");
		dateSeparators.add("");
		dateSeparators.add("");
	}
	public static final String fileSeparator = File.separator;

	public static String booleanLabel(Boolean state) {
		// Unboxes state, so a null argument throws NullPointerException.
		return state.booleanValue() ? Messages.getText(strings[6]) : Messages.getText(strings[11]);
	}

	public static boolean isAffirmative(String str) {
		String normalized = str.toLowerCase();
		// Case-insensitive match against the localized text for strings[6] or the raw strings[5];
		// a null str throws on toLowerCase.
		return normalized.equals(getText(strings[6]).toLowerCase()) || normalized.equals(strings[5].toLowerCase());
	}

	public static String getText(String key) {
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(strings[2]);
			String value = bundle.getString(key);

			if (null == value) {
				return "";
			}

			// For Locales.reencodedLocale, the value's bytes in the platform default charset are
			// reinterpreted in the charset named by strings[4]; if that charset is unsupported the
			// error is logged and the value is returned unchanged.
			if (bundle.getLocale().equals(Locales.reencodedLocale)) {
				try {
					value = new String(value.getBytes(), strings[4]);
				} catch (UnsupportedEncodingException e) {
					AppLog.error(strings[3] + bundle.getLocale().getLanguage());
				}
			}

			return value;
		} catch (MissingResourceException e) {
			// A missing bundle or key shows an error dialog and exits the JVM with status 0, so
			// callers never receive the exception.
			JOptionPane.showMessageDialog(null, strings[0] + e.getMessage(), strings[1], JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}

		return "";
	}

	public static int indexOf(String[] values, String value) {

		if (null != values && null != value) {

			for (int i = 0; i < values.length; i++) {
				// Returns the first matching index; every element must be non-null because equals
				// is called on it.
				if (values[i].equals(value)) {
					return i;
				}
			}
		}

		return -1;

	}

	public static String formatQuarter(int quarter, int year) {

		String label = null;

		// Quarters 1, 2 and 3 each have their own key; any other number, such as 4, 0 or -1, uses
		// strings[10], so formatQuarter(5, 12) gives that text followed by " 12".
		switch (quarter) {
		default:
			label = getText(strings[10]);
			break;
		case 1:
			label = getText(strings[7]);
			break;
		case 2:
			label = getText(strings[9]);
			break;

		case 3:
			label = getText(strings[8]);
			break;
		}

		return label + " " + Integer.toString(year);
	}

	// Obfuscated string table, decoded when the class is loaded.
	private static final String[] strings;
	static {
		String[] array = new String[12];
		int idx = 1;
		array[0] = xorDecode(toXorChars(""));
		array[idx] = xorDecode(toXorChars(""));
		array[(idx = 2)] = xorDecode(toXorChars(""));
		array[(idx = 3)] = xorDecode(toXorChars(""));
		array[(idx = 4)] = xorDecode(toXorChars(""));
		array[(idx = 5)] = xorDecode(toXorChars(""));
		array[(idx = 6)] = xorDecode(toXorChars(""));
		array[(idx = 7)] = xorDecode(toXorChars(""));
		array[(idx = 8)] = xorDecode(toXorChars(""));
		array[(idx = 9)] = xorDecode(toXorChars(""));
		array[(idx = 10)] = xorDecode(toXorChars(""));
		array[(idx = 11)] = xorDecode(toXorChars(""));
		strings = array;
	}

	public static int mode = 0;
	public static int debugLevel = 0;

	// Single-character inputs get an extra XOR on their only character.
	private static char[] toXorChars(String input) {
		final int INITIAL_KEY = 120;
		char[] chars = input.toCharArray();

		// Only a one-character input is changed here; after xorDecode applies its position-0 key
		// of 5, that character has been XORed with 120 ^ 5 = 125 in total.
		if (chars.length < 2 && chars.length != 0) {
			chars[0] ^= INITIAL_KEY;
		}

		return chars;
	}

	// XORs every character with a five-value repeating key.
	private static String xorDecode(char[] chars) {
		char[] result = chars;
		// Changes the given array in place; position j uses the key for j % 5, so index 7 uses 71.
		// Interning makes equal results share one String instance.
		for (int j = 0;; j++) {
			if (j > result.length - 1) {
				break;
			}

			int k;
			switch (j % 5) {
			case 0:
				k = 5;
				break;

			case 1:
				k = 1;
				break;

			case 2:
				k = 71;
				break;

			case 3:
				k = 47;
				break;

			default:
				k = 120;
				break;
			}
			result[j] ^= k;
		}

		return (new String(chars)).intern();
	}
}
