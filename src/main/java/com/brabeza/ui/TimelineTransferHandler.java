/*
 * Offers the timeline only for copying, as a picture. createTransferable paints the component once
 * into an RGB image of its preferred size, and the returned Transferable hands that image out in
 * image flavor only. The image is made when the transfer is created, so later changes to the
 * component do not reach it.
 */
package com.brabeza.ui;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Copies an image of the timeline.
 */
public class TimelineTransferHandler extends TransferHandler
{
    @Override
    public int getSourceActions(JComponent c)
    {
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c)
    {
        Dimension size = c.getPreferredSize();
        // A component that was never laid out has no size and would paint nothing, so it first
        // gets its preferred size.
        if (c.getWidth() <= 0 || c.getHeight() <= 0)
        {
            c.setSize(size);
        }
        // Each side is at least 1 because BufferedImage rejects sizes of zero or below; a
        // preferred size of 0x300 gives a 1x300 image.
        final BufferedImage image = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // paint, rather than paintComponent, also draws the border and the children.
        c.paint(g);
        g.dispose();
        return new Transferable()
        {
            public DataFlavor[] getTransferDataFlavors()
            {
                return new DataFlavor[]{DataFlavor.imageFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor)
            {
                return DataFlavor.imageFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
            {
                if (!isDataFlavorSupported(flavor))
                {
                    throw new UnsupportedFlavorException(flavor);
                }
                // Every call returns the same image object.
                return image;
            }
        };
    }
}
