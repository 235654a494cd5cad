package com.brabeza;

import java.awt.Color;

// the font style of table cells (FontStyle is the one that implements it)
public interface CellStyle
{
    boolean isBold();

    boolean isItalic();

    boolean isUnderline();

    String getFontName();

    int getFontSize();

    Color getColor();
}
