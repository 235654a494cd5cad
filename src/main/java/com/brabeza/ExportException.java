package com.brabeza;

// the schedule could not be written
public class ExportException extends DataException
{
    public ExportException(String message)
    {
        super(message);
    }
}
