package com.brabeza.ui;

import java.util.HashSet;

/**
 * Tree of {@link ValueNode}s; nodes of a hidden record type are disabled.
 */
public class ValueTree
{
    static boolean debugMode = false;

    private final HashSet<Object> hiddenTypes = new HashSet<Object>();

    static boolean isHidden(ValueTree tree, Object type)
    {
        return tree.hiddenTypes.contains(type);
    }
}
