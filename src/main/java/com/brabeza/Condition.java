/*
 * Filters records through lists of conditions, each comparing one column value of a DataRecord
 * with up to two bounds. matches folds a list from left to right using the and flag of each later
 * condition; the first condition carries the negation. Factory methods build date-range filters on
 * the start (2) and finish (3) columns. describe and parse turn a list into text and back, so
 * saved text depends on Operator order and on the column keys.
 */
package com.brabeza;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

// one test on a column value of a record; a list of them is a filter (read left to right, and/or)
public class Condition
{
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final int key;
    private final Operator operator;
    private final Object first;
    private final Object second;
    private final boolean and;
    /**
     * Only the first condition's flag is read, by matches, and only parse sets it.
     */
    private boolean negated;

    public Condition(int key, Operator operator, Object first, Object second, boolean and)
    {
        this.key = key;
        this.operator = operator;
        this.first = first;
        this.second = second;
        this.and = and;
    }

    // a BETWEEN bound that is null is open
    boolean evaluate(DataRecord record)
    {
        // Enum values such as status or constraint are compared by their text, so filters hold
        // them as strings.
        Object value = record.getValue(key) instanceof Enum ? record.getValue(key).toString() : record.getValue(key);
        switch (operator)
        {
            case IS_ANY_VALUE:
                return true;
            case EQUALS:
                // A null first matches empty values; otherwise equals decides, so Integer 5 and
                // Double 5.0 are not equal here.
                return null == first ? null == value : first.equals(value);
            case NOT_EQUALS:
                return null == first ? null != value : !first.equals(value);
            case LESS_THAN:
                return null != value && compare(value, first) < 0;
            case GREATER_THAN:
                return null != value && compare(value, first) > 0;
            default:
                // Any other operator is a range test with inclusive bounds: first 10 and second 20
                // pass 10, 15 and 20 but not 21.
                return null != value && (null == first || compare(value, first) >= 0) && (null == second || compare(value, second) <= 0);
        }
    }

    private static int compare(Object value, Object bound)
    {
        if (value instanceof Date && bound instanceof Date)
        {
            return ((Date) value).compareTo((Date) bound);
        }
        if (value instanceof Number && bound instanceof Number)
        {
            // Mixed number types compare as doubles, so Integer 5 and Double 5.0 compare as equal.
            return Double.compare(((Number) value).doubleValue(), ((Number) bound).doubleValue());
        }
        return value.toString().compareTo(String.valueOf(bound));
    }

    static boolean matches(List<Condition> conditions, DataRecord record)
    {
        boolean result = true;
        boolean firstOne = true;
        for (Condition condition : conditions)
        {
            boolean value = condition.evaluate(record);
            // There is no precedence: A, then B with or, then C with and gives (A or B) and C. The
            // first condition's own and flag is never used.
            result = firstOne ? value : (condition.and ? result && value : result || value);
            firstOne = false;
        }
        // An empty list matches every record and is never negated.
        return conditions.size() > 0 && conditions.get(0).negated ? !result : result;
    }

    private static LinkedList<Condition> list(Condition... conditions)
    {
        LinkedList<Condition> list = new LinkedList<>();
        for (Condition condition : conditions)
        {
            list.add(condition);
        }
        return list;
    }

    // records from start (2) to finish (3) overlapping the range
    public static LinkedList<Condition> between(Date from, Date to)
    {
        // Overlap test: the start is on or before to and the finish on or after from, so a task
        // from day 3 to day 8 overlaps a range from day 5 to day 10.
        return list(new Condition(2, Operator.BETWEEN, null, to, true), new Condition(3, Operator.BETWEEN, from, null, true));
    }

    // overlapping the period, or else finished before it
    public static LinkedList<Condition> period(Date from, Date to, boolean within)
    {
        return within ? between(from, to) : list(new Condition(3, Operator.LESS_THAN, from, null, true));
    }

    // 2: starting within the period; 3: starting before it
    public static LinkedList<Condition> relative(int mode, Date from, Date to)
    {
        return 2 == mode ? list(new Condition(2, Operator.BETWEEN, from, to, true)) : list(new Condition(2, Operator.LESS_THAN, from, null, true));
    }

    public static LinkedList<Condition> periodToDate(Date from, Date to)
    {
        return between(from, new Date());
    }

    public static LinkedList<Condition> periodToNow(Date from, Date to)
    {
        // Unlike periodToDate, this tests only the start column, which must fall between from and
        // the moment of the call.
        return list(new Condition(2, Operator.BETWEEN, from, new Date(), true));
    }

    public static LinkedList<Condition> onDate(Date day)
    {
        GregorianCalendar start = new GregorianCalendar();
        start.setTime(day);
        // Clears the time in the default time zone, so the range runs from local midnight to one
        // millisecond before the next midnight.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return between(start.getTime(), new Date(start.getTimeInMillis() + DAY - 1));
    }

    public static LinkedList<Condition> outside(Date from, Date to)
    {
        // A start after to, or a finish before from; the second condition's false and flag joins
        // them with or.
        return list(new Condition(2, Operator.GREATER_THAN, to, null, true), new Condition(3, Operator.LESS_THAN, from, null, false));
    }

    private static LinkedList<Condition> lastDays(long days)
    {
        long now = System.currentTimeMillis();
        // The window ends at the call's moment; lastDays(7) reaches 7 × 86,400,000 ms back and is
        // read as an overlap test.
        return between(new Date(now - days * DAY), new Date(now));
    }

    public static LinkedList<Condition> last24Hours()
    {
        return lastDays(1);
    }

    public static LinkedList<Condition> last7Days()
    {
        return lastDays(7);
    }

    public static LinkedList<Condition> last30Days()
    {
        return lastDays(30);
    }

    public static LinkedList<Condition> last90Days()
    {
        return lastDays(90);
    }

    public static LinkedList<Condition> last365Days()
    {
        return lastDays(365);
    }

    public static LinkedList<Condition> lastYear()
    {
        int year = new GregorianCalendar().get(Calendar.YEAR) - 1;
        GregorianCalendar from = new GregorianCalendar(year, Calendar.JANUARY, 1);
        GregorianCalendar to = new GregorianCalendar(year + 1, Calendar.JANUARY, 1);
        return between(from.getTime(), new Date(to.getTimeInMillis() - 1));
    }

    // the text form of a filter: per condition key,operator,first,second,and; conditions split by ';'
    static String describe(List<Condition> conditions)
    {
        StringBuilder text = new StringBuilder();
        for (Condition condition : conditions)
        {
            if (text.length() > 0)
            {
                text.append(';');
            }
            // Operators are written by ordinal, so reordering Operator changes what saved text
            // means. The negated flag is not written; parse takes it as an argument.
            text.append(condition.key).append(',').append(condition.operator.ordinal()).append(',')
                 .append(encode(condition.first)).append(',').append(encode(condition.second)).append(',')
                 .append(condition.and ? 1 : 0);
        }
        return text.toString();
    }

    private static String encode(Object value)
    {
        if (value instanceof Date)
        {
            return "d" + ((Date) value).getTime();
        }
        if (value instanceof Boolean)
        {
            return "b" + value;
        }
        // Integer is tested before Number so it comes back as an Integer; any other number comes
        // back as a Double, so a Long 7 reads back as 7.0.
        if (value instanceof Integer)
        {
            return "i" + value;
        }
        if (value instanceof Number)
        {
            return "n" + value;
        }
        // URL-encoding turns commas and semicolons inside strings into escapes, so they cannot
        // split fields or conditions.
        return null == value ? "" : "s" + URLEncoder.encode(value.toString(), StandardCharsets.UTF_8);
    }

    private static Object decode(String text)
    {
        if (text.length() == 0)
        {
            return null;
        }
        String rest = text.substring(1);
        switch (text.charAt(0))
        {
            case 'd':
                return new Date(Long.parseLong(rest));
            case 'b':
                return Boolean.valueOf(rest);
            case 'i':
                return Integer.valueOf(rest);
            case 'n':
                return Double.valueOf(rest);
            case 's':
                return URLDecoder.decode(rest, StandardCharsets.UTF_8);
            default:
                throw new IllegalArgumentException(text);
        }
    }

    // the records assigned to the named resource, or to any resource of the named group
    public static LinkedList<Condition> assignedTo(String name, boolean group, ScheduleDocument document)
    {
        LinkedList<Condition> conditions = new LinkedList<>();
        for (ResourceRecord resource : document.getResources())
        {
            String key = group ? resource.getSource().getGroup() : resource.getName();
            if (name.equals(key))
            {
                for (DataRecord record : resource.getRecords())
                {
                    // Each match adds an or-joined test on the ID column (key 0), so a record of
                    // two matching resources appears twice without changing the result.
                    conditions.add(new Condition(0, Operator.EQUALS, record.getId(), null, false));
                }
            }
        }
        if (conditions.isEmpty())
        {
            // With no match, a single test for ID -1 keeps the list non-empty, so the filter
            // passes only a record whose ID is -1 instead of every record.
            conditions.add(new Condition(0, Operator.EQUALS, Integer.valueOf(-1), null, false));
        }
        return conditions;
    }

    // reads the text form back; negated: the filter matches what the text does not
    public static LinkedList<Condition> parse(String text, boolean negated, ScheduleDocument document)
    {
        LinkedList<Condition> conditions = new LinkedList<>();
        for (String part : text.split(";"))
        {
            // The -1 limit keeps empty fields at the end as well, so a missing and flag still
            // counts as the fifth field and reads as or.
            String[] fields = part.split(",", -1);
            if (fields.length != 5)
            {
                throw new IllegalArgumentException(part);
            }
            int key = Integer.parseInt(fields[0]);
            if (key < 0 || key >= 220)
            {
                throw new IllegalArgumentException(part);
            }
            conditions.add(new Condition(key, Operator.values()[Integer.parseInt(fields[1])], decode(fields[2]),
                decode(fields[3]), "1".equals(fields[4])));
        }
        // Split yields at least one part, and every part is either added or throws, so the list is
        // not empty here; empty text throws above.
        conditions.getFirst().negated = negated;
        return conditions;
    }
}
