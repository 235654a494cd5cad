/*
 * Renders each entry of AnnotationDialog's type combo as the icon at the same position in
 * AnnotationDialog.getIcons(), in the list's selected or normal colors; a missing array or an
 * out-of-range position shows no icon.
 */
package com.brabeza.ui;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows the icon of each annotation type in AnnotationDialog's type combo.
 */
class IconListRenderer extends JLabel implements ListCellRenderer
{
    IconListRenderer()
    {
        setOpaque(true);
        setHorizontalAlignment(CENTER);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // Index -1 is the closed combo's own display, so the combo's selected index picks the
        // icon, for example icons[2] when entry 2 is chosen.
        int i = index < 0 ? AnnotationDialog.getTypeCombo().getSelectedIndex() : index;
        ImageIcon[] icons = AnnotationDialog.getIcons();
        setIcon(null != icons && i >= 0 && i < icons.length ? icons[i] : null);
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        return this;
    }
}
