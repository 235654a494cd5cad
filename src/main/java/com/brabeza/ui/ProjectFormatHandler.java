/*
 * The static block builds four strings by XORing each character with one of five values, picked by
 * its position mod 5. The constructor fills the inherited choices with three of these strings, and
 * getDescription looks up the fourth through Messages.
 */
package com.brabeza.ui;

import com.brabeza.spv.FormatHandler;

public class ProjectFormatHandler extends FormatHandler {
	private static final String[] strings;
	static {
		String[] keys = { "", "", "", "" };
		String[] results = new String[keys.length];
		for (int resultIndex = 0; resultIndex < keys.length; resultIndex++) {
			char[] source = keys[resultIndex].toCharArray();
			int keylen = source.length;
			// Empty entries are skipped, because the do-while body reads source[0] before testing
			// the length.
			if (keylen == 0) { results[resultIndex] = ""; continue; }
			int key_i = 0;
			char ch;
			int key_mod;
			// each character is XORed with a repeating five-value key
			do {
				ch = source[key_i];
				switch (key_i % 5) {
					case 0: key_mod = 113; break;
					case 1: key_mod = 100; break;
					case 2: key_mod = 65; break;
					case 3: key_mod = 114; break;
					default: key_mod = 54;
				}
				source[key_i] = (char)(ch ^ key_mod);
				key_i = key_i + 1;
			} while (key_i < keylen);
			// Interning means equal results share one String instance.
			results[resultIndex] = (new String(source)).intern();
		}
		strings = results;
	}
	public ProjectFormatHandler() {
		// The choices are taken in the order 2, 0, 1, not in array order.
		choices = new String[] { strings[2], strings[0], strings[1] };
	}

	@Override
	public String getDescription() {
		return Messages.getText(strings[3]);

	}
}
