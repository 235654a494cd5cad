/*
 * Holds a rectangle in float coordinates, fills it on a Graphics2D with the current paint, and can
 * log its stored position and size.
 */
package com.brabeza.ui;

import java.awt.Graphics2D;

class RectangleElement extends DrawableBase {
    final DrawContext context;
    float x, y, width, height;

    public RectangleElement(DrawContext context, float x, float y, float width, float height) {
        this.context = context;
        this.x = x;
        this.y = y;
        // Adding 0.5 makes the later int cast round non-negative sizes to the nearest whole
        // number: 3.6 becomes 4.1 and draws 4, while 3.4 becomes 3.9 and draws 3. Position is not
        // adjusted, so x of 2.7 draws at 2.
        this.width = width + 0.5f;
        this.height = height + 0.5f;
    }

    @Override
    void draw(Graphics2D graphics) {
        graphics.fillRect((int) x, (int) y, (int) width, (int) height);
    }

    @Override
    void logState(Graphics2D graphics) {
        // The logged width and height include the added 0.5.
        AppLog.info(strings[0] + x + strings[3] + y + strings[2] + width + strings[1] + height);
    }

    private static final String[] strings = {
       decodeChars("".toCharArray()),
       decodeChars("".toCharArray()),
       decodeChars("".toCharArray()),
       decodeChars("".toCharArray()),
    };

    // Decodes an XOR-obfuscated string literal.
    private static String decodeChars(char[] xorChars) {
        // Keys 122, 64, 69, 51 and 80 repeat by index modulo five, overwriting the given array in
        // place.
        for (int i = 0; i < xorChars.length; i++) {
            char ch = xorChars[i];
            int c;
            switch (i % 5) {
                case 0:
                    c = 122;
                    break;
                case 1:
                    c = 64;
                    break;
                case 2:
                    c = 69;
                    break;
                case 3:
                    c = 51;
                    break;
                default:
                    c = 80;
                    break;
            }
            xorChars[i] = (char) (ch ^ c);
        }

        return new String(xorChars).intern();
    }

}
