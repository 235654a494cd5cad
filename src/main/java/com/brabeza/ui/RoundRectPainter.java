/*
 * Draws a rounded rectangle outline on a Graphics2D and logs its geometry. The constructor stores
 * the position as given but adds 0.5 to width, height and both arc sizes, so the int casts in draw
 * round those values to the nearest integer instead of truncating them. logState prints the
 * stored, already adjusted values between label strings from textKeys.
 */
package com.brabeza.ui;

import java.awt.Graphics2D;

//----------------------------------------------------------------------------------------------------------------------

/**
 * Класс отрисовки прямоугольника с закругленными углами
 */
class RoundRectPainter extends DrawableBase
{
    /**
     * The fields are mutable and visible in the package; draw reads them on each call, so a change
     * made after construction shows on the next paint.
     */
    float x, y, width, height, arcX, arcY;
    final DrawContext owner;
    private static final String[] textKeys;


    /**
     * Конструктор
     * @param owner
     * @param x
     * @param y
     * @param width
     * @param height
     * @param arcX
     * @param arcY
     */
    public RoundRectPainter(DrawContext owner, float x, float y, float width, float height, float arcX, float arcY)
    {
        super();
        this.owner = owner;
        this.x = x;
        this.y = y;
        // With width 10.6, the stored value is 11.1 and the drawn width is 11, while 10.4 becomes
        // 10.9 and draws as 10; x and y get no offset and are simply truncated.
        this.width = width + 0.5f;
        this.height = height + 0.5f;
        this.arcX = arcX + 0.5f;
        this.arcY = arcY + 0.5f;
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * Рисование
     */
    @Override
    void draw(Graphics2D g2d)
    {
        // Casting to int truncates toward zero, so for negative values the 0.5 offset does not
        // round to the nearest integer.
        g2d.drawRoundRect((int)x, (int)y, (int)width, (int)height, (int)arcX, (int)arcY);
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * Вывод параметров в журнал
     */
    @Override
    void logState(Graphics2D g2d)
    {
        // The labels are read out of index order (0, 5, 4, 3, 1, 2), so each label must sit at the
        // index that pairs it with its value.
        AppLog.info(textKeys[0] + x + textKeys[5] + y + textKeys[4] + width + textKeys[3] + height + textKeys[1] + arcX + textKeys[2] + arcY);
    }
    //------------------------------------------------------------------------------------------------------------------

    private static String decode(String text)
    {
        // Uses the same cyclic XOR as the renderer's decoder but a different five-key cycle, so
        // index 3 uses key 18. Empty input returns "" before the do-while would touch chars[0].
        char[] chars = text.toCharArray();
        if (chars.length == 0) return "";
        int index = 0;
        do
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        }
        while (index < chars.length);
        return new String(chars).intern();
    }

    static
    {
        // Six labels are decoded once when the class loads, one for each of the six values that
        // logState prints.
        textKeys = new String[]{ decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
    }
}
