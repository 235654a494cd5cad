package com.brabeza.ui;

import java.awt.Dimension;

import javax.swing.JViewport;

/**
 * Column header viewport of a {@link TablePanel}'s table: as high as the header
 * of the row header chart beside it, so that the rows of both stay level.
 */
public class HeaderViewport extends JViewport
{
    final TablePanel owner;

    HeaderViewport(TablePanel owner)
    {
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize()
    {
        Dimension size = super.getPreferredSize();
        if (null != owner.getHeaderPanel())
        {
            size.height = Math.max(size.height, owner.getHeaderPanel().getPreferredSize().height);
        }
        return size;
    }
}
