/*
 * Runs a case-insensitive search over a ScheduleDocument and keeps each searched text in a
 * newest-first history without duplicates. A query that parses strictly in the default date format
 * is matched against date columns by calendar day. Any other query is matched as a substring
 * against resource names and the string values of fixed record columns. Each match becomes a
 * SearchHit that carries the item, the single column key it matched in and the value to highlight.
 */
package com.brabeza;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Vector;

import net.sf.mpxj.DateOrder;

import com.brabeza.ui.DateFormats;

// a search in the document and its hits (SearchHit)
public class QueryState
{
    // the date columns searched, the first key of each group names the group
    private static final int[][] DATE_GROUPS = {{2, 3}, {17, 14}, {22, 21}, {131, 130}};
    /**
     * The column keys scanned for text matches, in this order, after the two fixed keys that
     * search checks first.
     */
    private static final int[] TEXT_KEYS = {150, 151, 152, 153, 154, 155, 156, 157, 158, 159, 160, 161, 162, 163,
        164, 165, 166, 167, 168, 169, 170, 171, 172, 173, 174, 175, 176, 177, 178};

    // the texts searched, newest first
    private final LinkedList<String> recentSearches = new LinkedList<>();

    public QueryState()
    {
    }

    public LinkedList<String> getRecentSearches()
    {
        return recentSearches;
    }

    // hits for a text (resources, names, notes, text columns) or for a date written in the order given
    public Vector<SearchHit> search(String text, int mode, DateOrder order, ScheduleDocument document)
    {
        Vector<SearchHit> hits = new Vector<>();
        // Only the trimmed lower-case form is matched. The untrimmed original text is what goes
        // into the history and the highlights.
        String query = text.trim().toLowerCase();
        // An empty or all-blank query, or a missing document, returns an empty vector and leaves
        // the history unchanged.
        if (query.length() == 0 || null == document)
        {
            return hits;
        }
        // Removing the text first keeps each text once, so searching "abc" twice leaves a single
        // "abc" at the front.
        recentSearches.remove(text);
        recentSearches.addFirst(text);
        // A date query never falls through to the text search, even when it finds nothing.
        Date date = parseDate(query);
        if (null != date)
        {
            searchDate(date, document, hits);
            return hits;
        }
        // Hits come out grouped by column: all resources first, then records for each key in turn,
        // with records in document order within each group. A record that matches in two columns
        // appears twice.
        for (ResourceRecord resource : document.getResources())
        {
            if (resource.getName().toLowerCase().contains(query))
            {
                hits.add(hit(resource, 6, text));
            }
        }
        for (DataRecord record : document.getRecords())
        {
            if (contains(record, 1, query))
            {
                hits.add(hit(record, 1, text));
            }
        }
        for (DataRecord record : document.getRecords())
        {
            if (contains(record, 184, query))
            {
                hits.add(hit(record, 184, text));
            }
        }
        for (int key : TEXT_KEYS)
        {
            for (DataRecord record : document.getRecords())
            {
                if (contains(record, key, query))
                {
                    hits.add(hit(record, key, text));
                }
            }
        }
        return hits;
    }

    private static boolean contains(DataRecord record, int key, String query)
    {
        Object value = record.getValue(key);
        // Values that are not strings, including null, never match.
        return value instanceof String && ((String) value).toLowerCase().contains(query);
    }

    private static SearchHit hit(Object item, int key, Object found)
    {
        Vector<Object> highlights = new Vector<>();
        highlights.add(found);
        return new SearchHit(item, new int[] {key}, highlights);
    }

    private static Date parseDate(String text)
    {
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // into the next year.
        SimpleDateFormat format = DateFormats.defaultDateFormat();
        format.setLenient(false);
        try
        {
            return format.parse(text);
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    private static boolean sameDay(Object value, Date day)
    {
        if (!(value instanceof Date))
        {
            return false;
        }
        // The day is the 24 hours that follow the parsed instant, which is midnight of the parsed
        // date. A value at 23:59 that day matches; a value at 00:00 the next day does not.
        long start = day.getTime();
        long time = ((Date) value).getTime();
        return time >= start && time < start + 24L * 60 * 60 * 1000;
    }

    private static void searchDate(Date date, ScheduleDocument document, Vector<SearchHit> hits)
    {
        for (int[] group : DATE_GROUPS)
        {
            for (DataRecord record : document.getRecords())
            {
                // A record that matches either column of a group gets one hit, reported under the
                // group's first key.
                if (sameDay(record.getValue(group[0]), date) || sameDay(record.getValue(group[1]), date))
                {
                    hits.add(hit(record, group[0], date));
                }
            }
        }
        // Only keys inside the three listed ranges are scanned, and each key gives its own hits.
        for (int key = 0; key < 220; key++)
        {
            if ((key >= 39 && key <= 48) || (key >= 62 && key <= 71) || (key >= 140 && key <= 149))
            {
                for (DataRecord record : document.getRecords())
                {
                    if (sameDay(record.getValue(key), date))
                    {
                        hits.add(hit(record, key, date));
                    }
                }
            }
        }
    }
}
