/*
 * Handles a selection in the type-filter combo box: it turns the chosen index into a string, maps
 * that string to a type set and passes the set to the owner toolbar as the TYPE column filter.
 * Nothing happens while the toolbar has no host.
 */
package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;

class TypeFilterAction extends AbstractAction
{
    final FilterToolBar owner;


    /**
     * Конструктор
     * @param owner
     * @param s
     */
    TypeFilterAction(FilterToolBar owner, String s)
    {
        super(s);
        this.owner = owner;
    }


    /**
     * Действие
     * @param event
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        if (null != FilterToolBar.getHost(owner))
        {
            // The index is compared as text against the item constants, so selecting index 2 gives
            // "2".
            String value = Integer.toString(((JComboBox)event.getSource()).getSelectedIndex());
            LinkedList types = null;
            // Selecting the no-filter item while debugFlag is 0 skips the mapping, and types stays
            // null; an index that matches no item also leaves types null.
            if (!value.equals(FilterToolBar.noFilterItem) || FilterToolBar.debugFlag != 0)
                if (value.equals(FilterToolBar.mask7Item))
                    types = com.brabeza.TypeSets.ofMask(7);
                else if (value.equals(FilterToolBar.mask189Item))
                    types = com.brabeza.TypeSets.ofMask(189);
                else if (value.equals(FilterToolBar.mask11Item))
                    types = com.brabeza.TypeSets.ofMask(11);
                else if (value.equals(FilterToolBar.rangeItem))
                    types = com.brabeza.TypeSets.ofRange(0, -1);

            // This runs for every selection, including those that left types null.
            FilterToolBar.setSelectionOf(owner, FilterColumn.TYPE, types);

        }
    }
}
