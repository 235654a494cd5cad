/*
 * The comparison kinds a filter condition can apply to a column value.
 */
package com.brabeza;

public enum Operator
{
    IS_ANY_VALUE, EQUALS, NOT_EQUALS, LESS_THAN, GREATER_THAN, BETWEEN
}
