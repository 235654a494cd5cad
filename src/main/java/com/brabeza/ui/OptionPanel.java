/*
 * JPanel with a BoxLayout along the given axis, fixed to one size. Its add helpers create labels,
 * buttons, check boxes, number fields and combo boxes, left-align them and append them in call
 * order. Where a caller needs the created control, the helper returns it so the caller can read or
 * listen to it later.
 */
package com.brabeza.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Fixed-size panel laying out its parts along one axis (BoxLayout X_AXIS = 0, Y_AXIS = 1),
 * used as page, column and row of the settings dialog and of the details pane.
 */
public class OptionPanel extends JPanel
{
    public OptionPanel(Dimension size, int axis)
    {
        this(size, axis, 0);
    }

    public OptionPanel(Dimension size, int axis, int gap)
    {
        setLayout(new BoxLayout(this, axis));
        setPreferredSize(size);
        // Making the maximum equal to the preferred size stops an enclosing BoxLayout from
        // stretching the panel.
        setMaximumSize(size);
        setAlignmentX(Component.LEFT_ALIGNMENT);
        // A positive gap adds the same empty margin on all four sides; zero or a negative gap adds
        // no border.
        if (gap > 0)
            setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
    }

    public void addFloat(Component c)
    {
        // Left alignment makes children line up along the left edge in a Y_AXIS layout; a
        // Component that is not a JComponent is added unchanged.
        if (c instanceof JComponent)
            ((JComponent) c).setAlignmentX(Component.LEFT_ALIGNMENT);
        add(c);
    }

    public void addComponents(Component[] components)
    {
        for (Component c : components)
            addFloat(c);
    }

    public void addContent(Component c)
    {
        // Unlike addFloat, this keeps the child's own alignment.
        add(c);
    }

    public JLabel addLabel(String text)
    {
        JLabel label = new JLabel(text);
        addFloat(label);
        return label;
    }

    public void addText(StyledLabel label)
    {
        addFloat(label);
    }

    // separates what the row shows so far from what follows
    public void addSpacer()
    {
        add(AppSettings.defaultHorizontalSpacer());
    }

    public JLabel addIconLabel(String text, ImageIcon icon)
    {
        JLabel label = new JLabel(text, icon, JLabel.LEFT);
        addFloat(label);
        return label;
    }

    public JRadioButton addRadioButton(String text, boolean selected)
    {
        JRadioButton button = new JRadioButton(text, selected);
        // The action command is set to the label text, so listeners can tell the buttons apart by
        // their text.
        button.setActionCommand(text);
        addFloat(button);
        return button;
    }

    public JCheckBox addCheckBox(String text, boolean selected)
    {
        JCheckBox box = new JCheckBox(text, selected);
        box.setActionCommand(text);
        addFloat(box);
        return box;
    }

    public NumberField addNumberField(String text, int min, int max, int columns)
    {
        NumberField field = new NumberField(text, columns);
        // setRange installs the digit filter, so the field only accepts digits up to max from the
        // start.
        field.setRange(min, max);
        addFloat(field);
        return field;
    }

    public JComboBox addComboBox(Vector<String> items, String selected)
    {
        JComboBox box = new JComboBox(items);
        box.setSelectedItem(selected);
        // Pins the combo's width to its preferred size so the BoxLayout does not widen it.
        box.setMaximumSize(box.getPreferredSize());
        addFloat(box);
        return box;
    }
}
