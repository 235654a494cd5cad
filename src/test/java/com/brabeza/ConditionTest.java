/*
 * Checks the filter conditions end to end. The document turns each condition list into query text,
 * which must be recognised as a query, and each task other than the ID 0 summary is kept only if
 * it matches that text. One test uses the shared schedule from Schedules, and the other writes its
 * own project file with MPXJ to cover resource groups.
 */
package com.brabeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Resource;
import net.sf.mpxj.Task;
import net.sf.mpxj.mspdi.MSPDIWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The filter rules the filter bar builds, read back and applied as the task table applies them
 * (document.describe, isQuery, matches).
 */
public class ConditionTest
{
    /**
     * Each test gets a new folder, removed afterwards, for the files it writes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void dateFiltersKeepTheTasksOverlappingOrOutsideTheRange() throws Exception
    {
        ScheduleDocument document = load(Schedules.write(folder.getRoot()));
        // Design 4-5 March, Build 6-12 March, Phase over both, Done 15 April 17:00; the bounds count
        assertEquals(Arrays.asList("Phase", "Design", "Build"), kept(document, Condition.between(at(3, 5, 12), at(3, 6, 12))));
        // Done is kept because its finish equals the upper bound, and Build because the range
        // starts on its last day.
        assertEquals(Arrays.asList("Phase", "Build", "Done"), kept(document, Condition.between(at(3, 12, 17), at(4, 15, 17))));
        // Outside keeps only tasks lying wholly beyond the range. Design ends before it and Done
        // lies after it, while Phase and Build overlap it.
        assertEquals(Arrays.asList("Design", "Done"), kept(document, Condition.outside(at(3, 6, 0), at(4, 1, 0))));
        // A single date keeps every task that spans it, the parent included.
        assertEquals(Arrays.asList("Phase", "Build"), kept(document, Condition.onDate(at(3, 6, 20))));
        // Midnight on Done's finish day still matches, so the date is compared by day, not by
        // exact time.
        assertEquals(Arrays.asList("Done"), kept(document, Condition.onDate(at(4, 15, 0))));
    }

    @Test
    public void aResourceGroupKeepsTheTasksOfAllItsResources() throws Exception
    {
        ProjectFile project = new ProjectFile();
        project.addDefaultBaseCalendar();
        // Two resources share one group and the third is alone. Each resource gets a task of its
        // own.
        String[][] people = { { "Ann", "Crew" }, { "Ben", "Crew" }, { "Cy", "Office" } };
        for (String[] person : people)
        {
            Resource resource = project.addResource();
            resource.setName(person[0]);
            resource.setGroup(person[1]);
            Task task = project.addTask();
            task.setName("Task of " + person[0]);
            task.addResourceAssignment(resource);
        }
        // This unassigned task must not be kept by any resource condition.
        project.addTask().setName("Nobody's");
        File file = new File(folder.getRoot(), "groups.xml");
        new MSPDIWriter().write(project, file);
        ScheduleDocument document = load(file);

        // Each group name comes back once, even though the first group has two members.
        assertEquals(new ArrayList<>(Arrays.asList("Crew", "Office")), new ArrayList<>(document.getGroupNames()));
        // With true, the name is matched against groups, so both tasks of the shared group are
        // kept.
        assertEquals(Arrays.asList("Task of Ann", "Task of Ben"), kept(document, Condition.assignedTo("Crew", true, document)));
        // With false, the name is matched against resource names.
        assertEquals(Arrays.asList("Task of Cy"), kept(document, Condition.assignedTo("Cy", false, document)));
        // A group name given as a resource name matches nothing.
        assertEquals(Arrays.asList(), kept(document, Condition.assignedTo("Crew", false, document)));
    }

    private static ScheduleDocument load(File file) throws Exception
    {
        ScheduleDocument document = new ScheduleDocument();
        document.load(file.getPath(), false);
        return document;
    }

    private static Date at(int month, int day, int hour)
    {
        // Builds each value as local wall-clock time, whatever the machine's zone.
        return Date.from(LocalDateTime.of(2024, month, day, hour, 0).atZone(ZoneId.systemDefault()).toInstant());
    }

    /** The names of the tasks (not the ID 0 project summary) that pass the filter's text form. */
    private static List<String> kept(ScheduleDocument document, LinkedList<Condition> conditions)
    {
        // Going through the text form means every condition must survive being written out and
        // then parsed again by matches.
        String query = document.describe(conditions);
        assertTrue(query, document.isQuery(query));
        List<String> names = new ArrayList<>();
        for (DataRecord record : document.getRecords())
        {
            if (record.getId().intValue() != 0 && document.matches(record, query))
            {
                names.add(record.getName());
            }
        }
        return names;
    }
}
