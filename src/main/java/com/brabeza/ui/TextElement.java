/*
 * A drawable piece of text at a float position, with an optional clip shape, that draws itself
 * onto a Graphics2D and logs its text and coordinates through AppLog with label strings decoded at
 * class load.
 */
package com.brabeza.ui;

import java.awt.Graphics2D;
import java.awt.Shape;

class TextElement extends DrawableBase {

    String text;
    float x;
    float y;
    Shape clip;
    final DrawContext owner;
    private static final String[] strings = {decode(""), decode(""), decode("")};

    public TextElement(DrawContext owner, String text, float x, float y) {
        super();
        this.owner = owner;
        this.text = text;
        this.x = x;
        this.y = y;
        clip = null;
    }

    public TextElement(DrawContext owner, String text, float x, float y, Shape clip) {
        super();
        this.owner = owner;
        this.text = text;
        this.x = x;
        this.y = y;
        this.clip = clip;
    }

    // each character is XOR-ed with a key that repeats every five characters
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        // Returns the empty string for empty input, before the do-while that needs at least one
        // character.
        if (chars.length == 0) return "";
        int i = 0;
        do {
            int key;
            switch (i % 5) {
            case 0:
                key = 49;
                break;
            case 1:
                key = 56;
                break;
            case 2:
                key = 117;
                break;
            case 3:
                key = 76;
                break;
            default:
                key = 58;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    void draw(Graphics2D g) {
        if (clip != null) {
            // The clip is applied to a copy so the caller's Graphics2D keeps its own clip; the
            // copy is disposed once the string is drawn.
            Graphics2D g1 = (Graphics2D) g.create();
            g1.clip(clip);
            g1.drawString(text, x, y);
            g1.dispose();
            if (!DrawFlags.debug) {
                return;
            }
        }
        g.drawString(text, x, y);
    }

    @Override
    void logState(Graphics2D g) {
        // Logs the text, then x, then y, each after its own label string.
        AppLog.info(strings[1] + text + strings[2] + x + strings[0] + y);
    }
}
