/*
 * Turns each resource's task assignments into hours of work per calendar day and keeps them in a
 * shared static map. prepare fills that map and build reads it. build can also sum the daily
 * figures into weeks, months, quarters or years. Daily values are formatted as duration text by
 * format and parsed back in rebuild, so the maps that build returns hold strings. periodStart and
 * nextPeriod step through period boundaries with the default Calendar. If prepare has not run for
 * a record, build returns an empty map for it.
 */
package com.brabeza.ui;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.brabeza.ResourceRecord;
import com.brabeza.ScheduleDocument;

import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.Resource;
import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.TimeUnit;

/**
 * Work of each resource per period, for the histogram. Values are work durations in hours as Duration writes them,
 * keyed by the period's first moment (Long, milliseconds).
 * Levels: 0 days, 1 weeks, 2 months, 3 quarters, 4 years.
 */
public class DataBuilder
{
    /**
     * Keyed by the record object; prepare clears it first, so build only finds records of the last
     * prepared document.
     */
    private static final HashMap<ResourceRecord, HashMap<Long, Double>> dailyWork = new HashMap<ResourceRecord, HashMap<Long, Double>>();

    /**
     * Spreads the work of every assignment of the document's resources over the working hours of its days.
     */
    public static void prepare(ScheduleDocument document)
    {
        dailyWork.clear();
        for (ResourceRecord row : document.getResources())
        {
            dailyWork.put(row, collect(row.getSource()));
        }
    }

    private static HashMap<Long, Double> collect(Resource resource)
    {
        HashMap<Long, Double> hours = new HashMap<Long, Double>();
        for (ResourceAssignment assignment : resource.getTaskAssignments())
        {
            Duration work = assignment.getWork();
            LocalDateTime start = assignment.getStart();
            LocalDateTime finish = assignment.getFinish();
            // An assignment with no work, no start, no finish or zero work adds nothing.
            if (work == null || start == null || finish == null || work.getDuration() == 0)
            {
                continue;
            }
            // Work is converted to hours using the conversion settings in the project's
            // properties.
            double total = work.convertUnits(TimeUnit.HOURS, resource.getParentFile().getProjectProperties()).getDuration();
            ProjectCalendar calendar = assignment.getEffectiveCalendar();
            LinkedHashMap<Long, Double> days = new LinkedHashMap<Long, Double>();
            double workingHours = 0;
            // Visits every calendar day from the start date to the finish date inclusive. The
            // first and last day are clipped to the assignment's own start and finish times.
            for (LocalDate day = start.toLocalDate(); !day.isAfter(finish.toLocalDate()); day = day.plusDays(1))
            {
                LocalDateTime from = start.isAfter(day.atStartOfDay()) ? start : day.atStartOfDay();
                LocalDateTime to = finish.isBefore(day.plusDays(1).atStartOfDay()) ? finish : day.plusDays(1).atStartOfDay();
                // A day counts zero working hours when there is no calendar or when its clipped
                // span is empty.
                double h = calendar == null || !from.isBefore(to) ? 0 : calendar.getWork(from, to, TimeUnit.HOURS).getDuration();
                // Each day is keyed by its local midnight in the system zone, as epoch
                // milliseconds, matching the default-zone Calendar used by periodStart.
                days.put(Long.valueOf(day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()), Double.valueOf(h));
                workingHours += h;
            }
            for (Map.Entry<Long, Double> day : days.entrySet())
            {
                // Work is shared in proportion to each day's working hours: 12 hours over days
                // with 8, 0 and 4 working hours gives 12*8/12 = 8, then 0, then 4. If no day has
                // working hours, the work is split evenly, so 12 hours over 3 days gives 4 each.
                double share = workingHours > 0 ? total * day.getValue().doubleValue() / workingHours : total / days.size();
                Double sum = hours.get(day.getKey());
                // Shares from several assignments on the same day are added together.
                hours.put(day.getKey(), Double.valueOf(share + (sum == null ? 0 : sum.doubleValue())));
            }
        }
        return hours;
    }

    /**
     * @return the resource's work per period of the level
     */
    public static HashMap build(ResourceRecord row, int level)
    {
        HashMap<Long, String> map = new HashMap<Long, String>();
        HashMap<Long, Double> hours = dailyWork.get(row);
        if (hours != null)
        {
            for (Map.Entry<Long, Double> entry : hours.entrySet())
            {
                // Days whose total is zero or less are left out of the map.
                if (entry.getValue().doubleValue() > 0)
                {
                    map.put(entry.getKey(), format(entry.getValue().doubleValue()));
                }
            }
        }
        // Level 0 returns the daily map as it is; higher levels sum it into longer periods.
        return level > 0 ? rebuild(map, level) : map;
    }

    /**
     * @param map work per day, as build gives it at level 0
     * @return the work summed per period of the level
     */
    public static HashMap rebuild(HashMap map, int level)
    {
        HashMap<Long, Double> sums = new HashMap<Long, Double>();
        for (Object o : map.entrySet())
        {
            Map.Entry entry = (Map.Entry) o;
            String value = entry.getValue().toString();
            Long key = Long.valueOf(periodStart(((Long) entry.getKey()).longValue(), level));
            Double sum = sums.get(key);
            // When the formatted text ends in one non-digit character, such as a unit letter, that
            // character is dropped before parsing.
            double hours = Double.parseDouble(Character.isDigit(value.charAt(value.length() - 1)) ? value : value.substring(0, value.length() - 1));
            sums.put(key, Double.valueOf(hours + (sum == null ? 0 : sum.doubleValue())));
        }
        HashMap<Long, String> result = new HashMap<Long, String>();
        for (Map.Entry<Long, Double> entry : sums.entrySet())
        {
            result.put(entry.getKey(), format(entry.getValue().doubleValue()));
        }
        return result;
    }

    private static String format(double hours)
    {
        return new com.brabeza.ui.Duration(hours, com.brabeza.TimeUnit.HOURS).toString();
    }

    /**
     * @return the first moment of the level's period that holds the time
     */
    public static long periodStart(long time, int level)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // CalendarUtil.truncate is passed true from level 2 up, that is for months, quarters and
        // years.
        CalendarUtil.truncate(calendar, level >= 2);
        switch (level)
        {
            case 1:
                // Steps back to the locale's first day of the week. For example, with Monday first
                // and a Thursday date, it goes back (5 - 2 + 7) % 7 = 3 days.
                calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7));
                break;
            case 3:
                // Rounds the zero-based month down to the first month of its quarter: August (7)
                // becomes 7 / 3 * 3 = 6, which is July.
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) / 3 * 3);
                break;
            case 4:
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                break;
            // Levels 0 and 2 need nothing beyond the truncation.
            default:
                break;
        }
        return calendar.getTimeInMillis();
    }

    /**
     * @return the first moment of the period after the one that starts at the given time
     */
    public static long nextPeriod(long start, int level)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        switch (level)
        {
            case 1:
                // Adding one week keeps the weekday, so a week start stays a week start.
                calendar.add(Calendar.WEEK_OF_YEAR, 1);
                break;
            case 2:
                calendar.add(Calendar.MONTH, 1);
                break;
            case 3:
                calendar.add(Calendar.MONTH, 3);
                break;
            case 4:
                calendar.add(Calendar.YEAR, 1);
                break;
            // Level 0 and any unknown level step one day.
            default:
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                break;
        }
        return calendar.getTimeInMillis();
    }
}
