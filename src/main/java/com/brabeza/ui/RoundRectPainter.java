package com.brabeza.ui;

import java.awt.Graphics2D;

//----------------------------------------------------------------------------------------------------------------------

/**
 * Класс отрисовки прямоугольника с закругленными углами
 */
class RoundRectPainter extends DrawableBase
{
    float X1, Y1, X2, Y2, arcX, arcY;
    final DrawContext owner;
    private static final String[] textKeys;


    /**
     * Конструктор
     * @param owner
     * @param x
     * @param y
     * @param dx
     * @param dy
     * @param arcX
     * @param arcY
     */
    public RoundRectPainter(DrawContext owner, float x, float y, float dx, float dy, float arcX, float arcY)
    {
        super();
        this.owner = owner;
        X1 = x;
        Y1 = y;
        X2 = dx + 0.5f;
        Y2 = dy + 0.5f;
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
        g2d.drawRoundRect((int)X1, (int)Y1, (int)X2, (int)Y2, (int)arcX, (int)arcY);
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * Вывод параметров в журнал
     */
    @Override
    void logState(Graphics2D g2d)
    {
        AppLog.info(textKeys[0] + X1 + textKeys[5] + Y1 + textKeys[4] + X2 + textKeys[3] + Y2 + textKeys[1] + arcX + textKeys[2] + arcY);
    }
    //------------------------------------------------------------------------------------------------------------------

    private static String decode(String text)
    {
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
        textKeys = new String[]{ decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
    }
}
