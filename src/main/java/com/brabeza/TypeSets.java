package com.brabeza;

import java.util.LinkedList;

// filters on the kind of a record
public class TypeSets
{
    // records whose yes/no column is set
    public static LinkedList<Condition> ofMask(int key)
    {
        LinkedList<Condition> conditions = new LinkedList<>();
        conditions.add(new Condition(key, Operator.EQUALS, Boolean.TRUE, null, true));
        return conditions;
    }

    // records with an ID in the range; a negative end is open
    public static LinkedList<Condition> ofRange(int from, int to)
    {
        LinkedList<Condition> conditions = new LinkedList<>();
        conditions.add(new Condition(0, Operator.BETWEEN, Integer.valueOf(from), to < 0 ? null : Integer.valueOf(to), true));
        return conditions;
    }
}
