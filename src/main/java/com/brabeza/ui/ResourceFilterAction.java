package com.brabeza.ui;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;

/**
 * Listener of the resource combo of a {@link FilterToolBar}: entry 0 any resource,
 * else the records of the chosen resource (or resource group).
 */
class ResourceFilterAction extends AbstractAction
{
    final FilterToolBar owner;

    ResourceFilterAction(FilterToolBar owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        JComboBox combo = (JComboBox) event.getSource();
        int index = combo.getSelectedIndex();
        if (null == FilterToolBar.getHost(owner) || FilterToolBar.isRefreshing(owner) || index < 0)
            return;
        if (index > 0 && FilterToolBar.checkLicenseOf(owner))
        {
            combo.setSelectedIndex(0);
            return;
        }
        LinkedList resources = null;
        if (index > 0)
        {
            resources = FilterToolBar.parseRangeOf(owner, (String) combo.getSelectedItem());
        }
        FilterToolBar.setSelectionOf(owner, FilterColumn.RESOURCE, resources);
    }
}
