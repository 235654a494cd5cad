/*
 * One static switch, false unless set, read and written directly through the field.
 */
package com.brabeza.ui;

public class RuntimeOptions
{
    public static boolean extendedMode = false;
}
