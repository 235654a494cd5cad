package com.brabeza.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Left part of the histogram: the name of the resource shown, red when its load passes 100 percent,
 * above the scroll bar that steps from resource to resource.
 */
public class ControlPanel extends JPanel
{
    private final HistogramPanel owner;
    private boolean modified = false;

    public ControlPanel(HistogramPanel owner)
    {
        this.owner = owner;
        setBackground(Color.white);
    }

    public void setModified(boolean modified)
    {
        this.modified = modified;
    }

    public void dataChanged()
    {
        modified = true;
    }

    public void refresh()
    {
        if (modified)
        {
            modified = false;
            revalidate();
        }
        repaint();
    }

    /**
     * @return the name of the resource shown
     */
    public String getTitle()
    {
        int page = owner.getCurrentPage();
        return owner.getKeys() == null || page >= owner.getKeys().size() ? "" : owner.getKeys().get(page).toString();
    }

    /**
     * @return whether the resource shown is loaded over 100 percent
     */
    public boolean isFlagged()
    {
        int page = owner.getCurrentPage();
        return owner.getMaxValues() != null && page < owner.getMaxValues().size() && owner.getMaxValues().get(page).intValue() > 100;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        g.setFont(getFont().deriveFont(Font.BOLD, getFont().getSize2D() + 2));
        FontMetrics fm = g.getFontMetrics();
        String title = getTitle();
        g.setColor(isFlagged() ? Color.red : Color.black);
        g.drawString(title, Math.max(4, (getWidth() - fm.stringWidth(title)) / 2), 10 + fm.getAscent());
    }
}
