/*
 * Renders every table cell as an icon only: each call resets the border from the UIManager
 * look-and-feel table, loads an image from a path under the install directory and clears the text,
 * then hands back this single shared label, as DefaultTableCellRenderer does. The lookup keys come
 * from textKeys, which is filled once at class load.
 */
package com.brabeza.ui;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

class IconCellRenderer extends DefaultTableCellRenderer
{
    final FilterTable owner;
    private static final String[] textKeys;


    IconCellRenderer(FilterTable owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // Configure border
        setBorder(UIManager.getBorder(textKeys[0]));
        // A new ImageIcon is built on every render call, and the path is the install directory
        // string with textKeys[1] appended directly, so any separator must already be part of one
        // of them.
        setIcon(new ImageIcon(AppSettings.getInstallDir() + textKeys[1]));
        // Clearing the text keeps value from showing beside the icon; value, isSelected and row
        // are not used.
        setText("");
        // Return this object
        return this;
    }

    /**
     * XORs each char with a key picked by index % 5 from five fixed values, so index 7 gives 7 % 5
     * = 2 and key 62, and the result is interned. Empty input returns at once because the do-while
     * reads chars[0] before it tests the length.
     */
    private static String decode(String text)
    {
        if (text.length() == 0)
            return text;
        char[] chars = text.toCharArray();
        int index = 0;
        do
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 27;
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
        textKeys = new String[]{ decode(""), decode("") };
    }
}
