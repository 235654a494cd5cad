/*
 * A Settings subclass whose constructor adds configure calls chosen by max. It also holds a static
 * table of localized texts, built at class load, that resolve turns into ids through
 * Settings.parseId.
 */
package com.brabeza.ui;

public class ShadowMode extends Settings {
    /**
     * For max 1, configure(1, 1) runs, and configure(1, 2) follows only when
     * RuntimeOptions.extendedMode is set. For max 4 or 5, configure(max, 2) runs. Any other max
     * gets no extra configuration.
     */
    public ShadowMode(String settingName, int defaultValue, int min, int max) {
        super(settingName, defaultValue, min, max);
        switch (max) {
            case 1:
                configure(max, 1);
                if (RuntimeOptions.extendedMode) {
                    break;
                }
                return;
            case 4:
            case 5:
                break;
            default:
                return;
        }
        configure(max, 2);
    }

    /**
     * value must be 0 to 8, or the array access throws ArrayIndexOutOfBoundsException.
     */
    public static int resolve(int value) {
        return Settings.parseId(values[value]);
    }

    /**
     * Order matters because resolve looks up entries by position.
     */
    public static final String[] values = new String[]{
            Messages.getText(decode("")),
            Messages.getText(decode("")),
            Messages.getText(decode("")),
            Messages.getText(decode("")),
            Messages.getText(decode("")),
            Messages.getText(decode("")),
            Messages.getText(decode("")),
            Messages.getText(decode("")),
            Messages.getText(decode(""))
    };

    // Keys are stored XOR-masked and unmasked at class load.
    private static String decode(String masked) {
        // Key cycles through 65, 56, 76, 95, 86 by i % 5. For example, i = 6 gives key 56. Unlike
        // AnnotationDialog, no extra mask is applied to single characters.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
