/*
 * Vertical positions a bar can take within its row.
 */
package com.brabeza;

public enum BarAlignment
{
    TOP, CENTER, BOTTOM
}
