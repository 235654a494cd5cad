/*
 * Records drawing operations as entries in call order and replays them onto a Graphics2D in
 * render, so a picture is built once and can be drawn many times. Each public method wraps its
 * arguments in a DrawableBase entry and appends it through add, which stamps the log flag. Entries
 * change the Graphics2D they are given, so a color or font set by one entry stays in force for
 * every later entry in the same pass; clear empties the list before a new picture is recorded.
 */
package com.brabeza.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.util.Vector;

/**
 * Display list: records drawing calls and replays them on a Graphics2D.
 * The first argument of each call tells whether the entry is logged when drawn.
 */
public class DrawContext
{
    /**
     * Order matters: state entries affect all drawing that follows them.
     */
    private final Vector<DrawableBase> entries = new Vector<DrawableBase>();

    public void clear()
    {
        // After this a render draws nothing until new calls are recorded.
        entries.clear();
    }

    public void render(Graphics2D g)
    {
        for (DrawableBase entry : entries)
        {
            // The state goes to the log before the entry draws, so a logged line always precedes
            // its effect.
            if (entry.logged)
            {
                entry.logState(g);
            }
            entry.draw(g);
        }
    }

    private void add(boolean log, DrawableBase entry)
    {
        // The flag is set here rather than in each entry's constructor, so every kind of entry is
        // logged the same way.
        entry.logged = log;
        entries.add(entry);
    }

    public void setFont(boolean log, final Font font)
    {
        add(log, new DrawableBase()
        {
            void draw(Graphics2D g)
            {
                g.setFont(font);
            }

            void logState(Graphics2D g)
            {
                AppLog.info(String.valueOf(font));
            }
        });
    }

    public void setColor(boolean log, final Color color)
    {
        add(log, new DrawableBase()
        {
            void draw(Graphics2D g)
            {
                g.setColor(color);
            }

            void logState(Graphics2D g)
            {
                AppLog.info(String.valueOf(color));
            }
        });
    }

    public void drawLine(boolean log, float x1, float y1, float x2, float y2)
    {
        add(log, new LineShape(this, x1, y1, x2, y2));
    }

    public void drawRect(boolean log, float x, float y, float width, float height)
    {
        add(log, new RectangleShape(this, x, y, width, height));
    }

    public void fillRect(boolean log, float x, float y, float width, float height)
    {
        add(log, new RectangleElement(this, x, y, width, height));
    }

    public void drawString(boolean log, String text, float x, float y)
    {
        add(log, new TextElement(this, text, x, y));
    }

    public void drawImage(boolean log, final Image image, final int x, final int y, final ImageObserver observer)
    {
        add(log, new DrawableBase()
        {
            void draw(Graphics2D g)
            {
                g.drawImage(image, x, y, observer);
            }

            void logState(Graphics2D g)
            {
                // x and y are joined with no separator, so x=12, y=3 logs "123".
                AppLog.info(x + "" + y);
            }
        });
    }

    /**
     * Draws text at (x, y) turned by angle (radians) around the point (ax, ay).
     */
    public void drawRotatedString(boolean log, final String text, final double x, final double y, final double angle, final Font font, final double ax, final double ay)
    {
        add(log, new DrawableBase()
        {
            void draw(Graphics2D g)
            {
                // Works on a copy so the font and rotation stay local and g keeps the font set by
                // earlier entries.
                Graphics2D g1 = (Graphics2D) g.create();
                g1.setFont(font);
                g1.rotate(angle, ax, ay);
                g1.drawString(text, (float) x, (float) y);
                // Releases the copy once the text is drawn.
                g1.dispose();
            }

            void logState(Graphics2D g)
            {
                AppLog.info(text + x + "" + y + "" + angle);
            }
        });
    }
}
