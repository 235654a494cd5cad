/*
 * InputVerifier that accepts a component's text only when it parses as an int between min and max,
 * both bounds included.
 */
package com.brabeza.ui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Accepts a whole number between min and max (inclusive).
 */
public class RangeInputVerifier extends InputVerifier {
    private final int min;
    private final int max;

    public RangeInputVerifier(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean verify(JComponent input) {
        try {
            // Trimming lets " 12 " pass as 12; the cast requires the verified component to be a
            // text component.
            int value = Integer.parseInt(((JTextComponent) input).getText().trim());
            return value >= min && value <= max;
        }
        catch (NumberFormatException e) {
            // Empty text, non-digits and values beyond int range all fail to parse, so verify
            // returns false.
            return false;
        }
    }
}
