/*
 * Kinds of column value that ColumnInfoRegistry derives from MPXJ data types.
 */
package com.brabeza;

public enum ColumnType
{
    TEXT, TIMESTAMP, TIMESTAMP_EVENT, DURATION, NUMBER
}
