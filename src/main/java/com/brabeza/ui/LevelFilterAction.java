package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;

import com.brabeza.Condition;
import com.brabeza.Operator;

/**
 * Listener of the level combo of a {@link FilterToolBar}: entry 0 any level, entry 1 no level,
 * entry n + 1 the records of outline level (column 8) up to n.
 */
class LevelFilterAction extends AbstractAction
{
    final FilterToolBar owner;

    LevelFilterAction(FilterToolBar owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        int index = ((JComboBox) event.getSource()).getSelectedIndex();
        if (null == FilterToolBar.getHost(owner) || FilterToolBar.isRefreshing(owner) || index < 0)
            return;
        LinkedList<Condition> levels = null;
        if (index == 1)
        {
            levels = new LinkedList<Condition>();
            levels.add(new Condition(8, Operator.EQUALS, null, null, true));
        }
        else if (index > 1)
        {
            levels = new LinkedList<Condition>();
            levels.add(new Condition(8, Operator.BETWEEN, null, Integer.valueOf(index - 1), true));
        }
        FilterToolBar.setSelectionOf(owner, FilterColumn.LEVEL, levels);
    }
}
