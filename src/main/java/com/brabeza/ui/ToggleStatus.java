package com.brabeza.ui;

/**
 * Status of the progress form's toggle: Boolean.toString(true) once applied, blank when not.
 */
public class ToggleStatus
{
    private static String status = "";

    public static void setStatus(String text)
    {
        status = text;
    }

    public static String getStatus()
    {
        return status;
    }
}
