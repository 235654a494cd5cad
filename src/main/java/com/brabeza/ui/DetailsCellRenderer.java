package com.brabeza.ui;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of the short columns (id, value) of the details tables: centred.
 */
public class DetailsCellRenderer extends DefaultTableCellRenderer
{
    public DetailsCellRenderer()
    {
        setHorizontalAlignment(SwingConstants.CENTER);
    }
}
