package com.brabeza;

import net.sf.mpxj.TaskField;

/**
 * The task fields that a Gantt bar can show as text; the id is the document's column key of that field.
 */
public enum BarTextField
{
    NAME(TaskField.NAME, 1),
    START(TaskField.START, 2),
    FINISH(TaskField.FINISH, 3),
    DURATION(TaskField.DURATION, 4),
    PERCENT_COMPLETE(TaskField.PERCENT_COMPLETE, 5);

    public static final BarTextField DEFAULT = NAME;

    private final TaskField field;
    private final int id;

    BarTextField(TaskField field, int id)
    {
        this.field = field;
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    public static int fromTaskFieldValue(int value)
    {
        for (BarTextField text : values())
        {
            if (text.field.getValue() == value)
            {
                return text.id;
            }
        }
        throw new IllegalArgumentException(String.valueOf(value));
    }
}
