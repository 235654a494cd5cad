package com.brabeza.spv.data.shadowData;

/**
 * A note with an icon type that a user attaches to a task (key: the task's unique id) outside the schedule file.
 */
public class Annotation
{
    private long id;
    private int uid;
    private String type;
    private String text;

    Annotation()
    {
    }

    Annotation(long id, int uid, String type, String text)
    {
        this.id = id;
        this.uid = uid;
        this.type = type;
        this.text = text;
    }

    public long getId()
    {
        return id;
    }

    int getUid()
    {
        return uid;
    }

    public String getType()
    {
        return type;
    }

    public String getText()
    {
        return text;
    }

    // tooltip of the task's indicator
    public String getDescription()
    {
        return text;
    }
}
