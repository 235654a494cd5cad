/*
 * Holds a duration as a number, a unit and a display text, all fixed once built. Values read from
 * MPXJ come through of, which folds elapsed units into plain ones and keeps MPXJ's own text.
 * Hand-entered values get their text from a Duration made for that purpose.
 */
package com.brabeza;

// a duration: a value in a time unit (MPXJ's Duration at the model boundary)
public class Amount
{
    private final double value;
    private final TimeUnit unit;
    private final String text;

    private Amount(double value, TimeUnit unit, String text)
    {
        this.value = value;
        this.unit = unit;
        this.text = text;
    }

    // an amount entered for a record (the record does not change it)
    public Amount(double value, TimeUnit unit, DataRecord record)
    {
        // Seconds reach MPXJ as minutes only for the text: 90 SECONDS keeps value 90 and unit
        // SECONDS but takes the text of 1.5 minutes. Other units are matched by the same constant
        // name.
        this(value, unit, net.sf.mpxj.Duration.getInstance(TimeUnit.SECONDS == unit ? value / 60 : value,
            TimeUnit.SECONDS == unit ? net.sf.mpxj.TimeUnit.MINUTES : net.sf.mpxj.TimeUnit.valueOf(unit.name())).toString());
    }

    static Amount of(net.sf.mpxj.Duration duration)
    {
        if (null == duration)
        {
            return null;
        }
        TimeUnit unit;
        double value = duration.getDuration();
        switch (duration.getUnits())
        {
            case MINUTES:
            case ELAPSED_MINUTES:
                unit = TimeUnit.MINUTES;
                break;
            case HOURS:
            case ELAPSED_HOURS:
                unit = TimeUnit.HOURS;
                break;
            case WEEKS:
            case ELAPSED_WEEKS:
                unit = TimeUnit.WEEKS;
                break;
            case MONTHS:
            case ELAPSED_MONTHS:
                unit = TimeUnit.MONTHS;
                break;
            case YEARS:
            case ELAPSED_YEARS:
                // Years become months, so 2 years gives value 24 in MONTHS, while the text is
                // still that of the years.
                unit = TimeUnit.MONTHS;
                value *= 12;
                break;
            // Days, elapsed days and any other unit fall back to DAYS with the value unchanged.
            default:
                unit = TimeUnit.DAYS;
        }
        return new Amount(value, unit, duration.toString());
    }

    public double getValue()
    {
        return value;
    }

    public TimeUnit getUnit()
    {
        return unit;
    }

    public String toString()
    {
        return text;
    }
}
