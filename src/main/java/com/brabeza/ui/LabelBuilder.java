/*
 * Builds label text by surrounding a body with entries from a static string table, optionally
 * wrapping the body first; the shared flag active and AppContext.autoStart decide which entries
 * are added, and both flags are flipped as side effects.
 */
package com.brabeza.ui;

import com.brabeza.spv.AppContext;

public class LabelBuilder {

	/**
	 * Read at the start of buildLabel and wrap; wrap can flip it while AppContext.autoStart is
	 * true.
	 */
	public static boolean active;

// ----------------------------------------------------------------------
/* Utility strings. */

	private static final String[] strings;

	static {
		strings = new String[] {
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("")
		};
	}

	// Reverses the XOR masking of the string table.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int index = 0; index < chars.length; index++) {
			int key;
			// The key repeats every five characters, so index 6 uses the same key as index 1.
			switch(index % 5) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 20;
					break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}
		return new String(chars).intern();
	}

// ----------------------------------------------------------------------
//	buildLabel()
	public static String buildLabel(final String text, boolean emphasised, int alignment) {

		// Captured before wrap runs, so a flip of active inside wrap does not change this call's
		// branches.
		boolean autoStart = active;
		StringBuffer sb = new StringBuffer("");

		String body = text;

		if(emphasised)
			body = wrap(text);

		sb.append(strings[1]);

		switch(alignment) {

			case 2:
				sb.append(strings[4]);

				if(!autoStart) {
					sb.append("").append(body).append(strings[2]);
					return sb.toString();
				}

				// With no break here, control falls through into case 3 and also appends
				// strings[0].
				AppContext.autoStart = !AppContext.autoStart;

			case 3:
				sb.append(strings[0]);

				if(!autoStart) {
					sb.append("").append(body).append(strings[2]);
					return sb.toString();
				}
				break;

			default:
				break;

		}

		// Reached when alignment is neither 2 nor 3, or when active was true; for example,
		// alignment 3 with active true gives strings[1], strings[0], strings[3], body, strings[2].
		sb.append(strings[3]);
		sb.append("").append(body).append(strings[2]);

		return sb.toString();

	}	// ---- end buildLabel(String, boolean, int)

// ======================================================================
//	wrap()
	protected static String wrap(String body) {

		boolean stripped = active;

		StringBuffer wrapped = new StringBuffer();

		wrapped.append(strings[6]);
		wrapped.append(body).append(strings[5]);

		String markedString = wrapped.toString();

		// While AppContext.autoStart is true, active is set to the negation of the value read when
		// wrap was entered.
		if(AppContext.autoStart)
			active = !stripped;

		return markedString;

	}	//==== end wrap(String)

}	//==== end class LabelBuilder
