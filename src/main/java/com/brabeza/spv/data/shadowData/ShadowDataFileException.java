package com.brabeza.spv.data.shadowData;

/**
 * The shadow data file of a schedule could not be written.
 */
public class ShadowDataFileException extends Exception
{
    public ShadowDataFileException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
