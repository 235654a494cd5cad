/*
 * Holds one node of a CheckTree: a record, or an assignment placed under a parent node at an
 * index. The tree sets each node's parent and children and sums the descendant counts; the node
 * itself only stores these along with its selected (expanded) and checked (shown) flags. toString
 * puts the whole state on one line.
 */
package com.brabeza.ui;

import java.util.LinkedList;

import com.brabeza.Assignment;
import com.brabeza.DataRecord;

/**
 * Node of a {@link CheckTree}: a record (or a child entry of one) with its
 * <i>selected</i> (expanded) and <i>checked</i> (shown by the filter) states.
 */
public class CheckNode
{
    /**
     * A DataRecord or an Assignment, depending on the constructor; it is only printed here.
     */
    private final Object source;
    private CheckNode parent = null;
    /**
     * Null until setChildren is called; callers need to check it before they iterate.
     */
    private LinkedList<CheckNode> children = null;
    /**
     * Only ever grows, through incrementDescendantCount and addDescendantCount; nothing here
     * lowers it.
     */
    private int descendantCount = 0;
    /**
     * Position among the parent's children; 0 for record nodes, and toString leaves it out when it
     * is 0.
     */
    private int index = 0;
    private boolean selected = false;
    /**
     * Nodes start checked, so a new node is shown until the filter clears it.
     */
    private boolean checked = true;

    public CheckNode(DataRecord record)
    {
        source = record;
    }

    public CheckNode(Assignment item, CheckNode parent, int index)
    {
        source = item;
        this.parent = parent;
        this.index = index;
    }

    public CheckNode getParent()
    {
        return parent;
    }

    public void setParent(CheckNode parent)
    {
        this.parent = parent;
    }

    public LinkedList<CheckNode> getChildren()
    {
        return children;
    }

    public void setChildren(LinkedList<CheckNode> children)
    {
        this.children = children;
    }

    public void incrementDescendantCount()
    {
        descendantCount++;
    }

    public void addDescendantCount(int count)
    {
        descendantCount += count;
    }

    public int getDescendantCount()
    {
        return descendantCount;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public boolean isExpandable()
    {
        // A node whose children list is set but empty is not expandable.
        return null != children && children.size() > 0;
    }

    @Override
    public String toString()
    {
        // For example, index 2, a source printing "A", not selected, checked and 3 descendants
        // give "2 A false true 3".
        return (index > 0 ? index + " " : "") + source + " " + selected + " " + checked + " " + descendantCount;
    }
}
