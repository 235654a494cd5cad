/*
 * File chooser filter for one export extension; the extension and the description key both come
 * from strings decoded once when the class loads.
 */
package com.brabeza.ui;

public class ExportFileFilter extends ExtensionFilter {
    private static final String[] keys;

    static {
        // keys[0] is the accepted extension, keys[1] a key looked up in Messages for the
        // description.
        keys = new String[] { decode(""), decode("") };
    }

    // XORs each character with a five-step rotating key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 94;
                break;
            case 1:
                key = 79;
                break;
            case 2:
                key = 30;
                break;
            case 3:
                key = 53;
                break;
            default:
                key = 42;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned so equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public ExportFileFilter() {
        this.extensions = new String[] { keys[0] };
    }

    @Override
    public String getDescription() {
        return Messages.getText(keys[1]);
    }
}
