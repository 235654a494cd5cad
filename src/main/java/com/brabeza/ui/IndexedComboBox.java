package com.brabeza.ui;

import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Combo box that keeps the chosen entry by its position, so that entries with
 * equal labels can still be chosen and told apart.
 */
public class IndexedComboBox<E> extends JComboBox<E>
{
    private int index = -1;

    public IndexedComboBox()
    {
        super();
    }

    public IndexedComboBox(Vector<E> items)
    {
        super(items);
        index = items.isEmpty() ? -1 : 0;
    }

    private boolean byIndex = false;

    @Override
    public void setSelectedIndex(int anIndex)
    {
        index = anIndex;
        byIndex = true;
        try
        {
            super.setSelectedIndex(anIndex);
        }
        finally
        {
            byIndex = false;
        }
    }

    /** An entry chosen by its value is the first equal one, as JComboBox picks it. */
    @Override
    public void setSelectedItem(Object anObject)
    {
        for (int i = 0; !byIndex && i < getItemCount(); i++)
        {
            if (getItemAt(i).equals(anObject))
            {
                index = i;
                break;
            }
        }
        super.setSelectedItem(anObject);
    }

    @Override
    public int getSelectedIndex()
    {
        Object selected = dataModel.getSelectedItem();
        if (index >= 0 && index < getItemCount() && null != selected && selected.equals(getItemAt(index)))
        {
            return index;
        }
        return super.getSelectedIndex();
    }
}
