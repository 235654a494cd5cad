package com.brabeza.ui;

import java.awt.Graphics2D;

/**
 * One entry of a DrawContext display list.
 */
abstract class DrawableBase
{
    /** the entry writes its state to the log when it is drawn */
    boolean logged;

    abstract void draw(Graphics2D g);

    abstract void logState(Graphics2D g);
}
