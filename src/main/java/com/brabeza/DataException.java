/*
 * Checked exception that carries only a message.
 */
package com.brabeza;

public class DataException extends Exception
{
    public DataException(String message)
    {
        super(message);
    }
}
