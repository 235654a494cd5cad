package com.brabeza.ui;

/**
 * One label of the printed page footer: a prefix and a text.
 */
public class LabelContent
{
    private final String prefix;
    private final String text;

    public LabelContent(String prefix, String text)
    {
        this.prefix = prefix;
        this.text = text;
    }

    public String prefix()
    {
        return prefix;
    }

    public String text()
    {
        return text;
    }
}
