/*
 * Keeps a rectangle's position and size as floats. Through DrawableBase's draw and logState hooks
 * it outlines the rectangle on a Graphics2D or writes its four values to the application log.
 */
package com.brabeza.ui;

import java.awt.Graphics2D;

class RectangleShape extends DrawableBase {
    float x,y,width,height;
    final DrawContext owner;

    public RectangleShape(DrawContext parent, float x, float y, float width, float height)
    {
        this.owner=parent;
        this.x=x;
        this.y=y;
        this.width=width;
        this.height=height;
    }

    @Override // DrawableBase


    void draw(Graphics2D g)
    {
        // Each float is truncated toward zero by the int cast, so x = 2.9 draws at 2; drawRect
        // covers width + 1 pixels across.
        g.drawRect((int)x,(int)y,(int)width,(int)height);
    }

    @Override // DrawableBase
    void logState(Graphics2D g)
    {
        // Entries of the strings table are placed between x, y, width and height in the log line.
        AppLog.info(strings[ 0 ] +x+ strings[ 2 ] +y+ strings[ 3 ] +width+ strings[ 1 ] +height);
    }

    private static final String[] strings;

    static {
        strings = new String[] {
                decode( "" ), decode( "" ), decode( "" ), decode( "" )
        };
    }

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decode(String encoded)
    {
        // Same scheme as a position-keyed XOR: index % 5 selects 71, 7, 76, 32 or 68, and an empty
        // input returns "" before the loop reads chars[0].
        char[] chars=encoded.toCharArray();
        if (chars.length == 0) return "";
        int index=0;
        do {
            int key;
            switch(index%5) {
                case 0: key=71; break;
                case 1: key=7; break;
                case 2: key=76; break;
                case 3: key=32; break;
                default: key=68; break;
            }
            chars[index]=(char)(chars[index]^key);
            index++;
        } while(index<chars.length);
        return new String(chars).intern();
    }

}
