package com.brabeza.ui;

/**
 * Level of the histogram: 0 days, 1 weeks, 2 months, 3 quarters, 4 years.
 */
public class ViewState
{
    public static final int MAX_LEVEL = 4;
    private int code;

    public ViewState(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    /**
     * Keeps the level within its range.
     */
    public void update()
    {
        code = Math.max(0, Math.min(MAX_LEVEL, code));
    }

    public void increment()
    {
        if (code < MAX_LEVEL)
        {
            code++;
        }
    }

    public void decrement()
    {
        if (code > 0)
        {
            code--;
        }
    }
}
