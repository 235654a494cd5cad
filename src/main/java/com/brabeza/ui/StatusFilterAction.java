package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;

import com.brabeza.CellStatus;
import com.brabeza.Condition;
import com.brabeza.Operator;

/**
 * Listener of the status combo of a {@link FilterToolBar}: entry i (i > 0) keeps the records of the i-th status (column 25).
 */
class StatusFilterAction extends AbstractAction
{
    final FilterToolBar owner;

    StatusFilterAction(FilterToolBar owner, String s)
    {
        super(s);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        if (null != FilterToolBar.getHost(owner))
        {
            // the status at the entry's position
            int index = ((JComboBox) event.getSource()).getSelectedIndex();
            LinkedList<Condition> statuses = null;
            if (index > 0 && index < CellStatus.values().length)
            {
                statuses = new LinkedList<Condition>();
                statuses.add(new Condition(25, Operator.EQUALS, CellStatus.values()[index], null, true));
            }
            FilterToolBar.setSelectionOf(owner, FilterColumn.STATUS, statuses);
        }
    }
}
