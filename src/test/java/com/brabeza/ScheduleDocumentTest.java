/*
 * Loads the shared schedule written by Schedules once for the whole class. It checks what
 * ScheduleDocument reads: the task outline, field values, links between tasks and to resources,
 * the overall date span, and the DataException raised for a file that is not a schedule. The
 * folder and the static document are shared by all tests, so each test must only read the
 * document.
 */
package com.brabeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScheduleDocumentTest
{
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static ScheduleDocument document;

    @BeforeClass
    public static void load() throws Exception
    {
        document = new ScheduleDocument();
        document.load(Schedules.write(folder.getRoot()).getPath(), false);
    }

    /**
     * Finds a task by exact name and fails the calling test when none exists. If names repeat, the
     * first match wins.
     */
    private static DataRecord named(String name)
    {
        for (DataRecord record : document.getRecords())
        {
            if (name.equals(record.getName()))
            {
                return record;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Reduces dependency entries to their tasks' names, in iteration order.
     */
    private static List<String> names(Iterable<Dependency> entries)
    {
        List<String> names = new ArrayList<>();
        for (Dependency entry : entries)
        {
            names.add(entry.getRecord().getName());
        }
        return names;
    }

    @Test
    public void readsTasksWithTheirOutlineAndValues()
    {
        assertTrue(document.isValid());
        DataRecord phase = named("Phase");
        DataRecord build = named("Build");
        // isParent returns a Boolean object, hence booleanValue.
        assertTrue(phase.isParent().booleanValue());
        assertEquals(2, phase.getChildren().size());
        assertEquals(phase, build.getParent());
        // Values are looked up by numeric field code, so changing a code breaks these checks.
        assertEquals(Integer.valueOf(2), build.getValue(8));
        assertEquals("Build", build.getValue(1));
        Calendar start = Calendar.getInstance();
        start.setTime((Date) build.getValue(2));
        assertEquals(6, start.get(Calendar.DAY_OF_MONTH));
        Amount duration = (Amount) build.getValue(4);
        // The duration is a double, so it is compared within 0.001.
        assertEquals(5.0, duration.getValue(), 0.001);
        assertEquals("Pour the concrete", build.getValue(184));
        // Looking a task up by id must give the same record as the scan by name.
        assertEquals(build, document.getRecord(build.getId()));
    }

    @Test
    public void linksPredecessorsSuccessorsAndResources()
    {
        DataRecord design = named("Design");
        DataRecord build = named("Build");
        // Field 9 holds a DependencyList whose entries lead to the predecessor tasks, while the
        // successor side is kept as ids on the other task.
        assertEquals(List.of("Design"), names(((DependencyList) build.getValue(9)).getEntries()));
        assertEquals(List.of(build.getId()), design.getSuccessorIds());
        assertEquals("Alice", design.getAssignments().get(0).getResource().getName());
        List<String> resources = new ArrayList<>();
        for (ResourceRecord row : document.getResources())
        {
            resources.add(row.getName());
        }
        assertEquals(List.of("Alice", "Bob"), resources);
    }

    @Test
    public void spansTheScheduleDates()
    {
        Calendar start = Calendar.getInstance();
        start.setTime(document.getStartDate());
        Calendar end = Calendar.getInstance();
        end.setTime(document.getEndDate());
        // Calendar months are zero-based constants, so MARCH is compared and not 3.
        assertEquals(Calendar.MARCH, start.get(Calendar.MONTH));
        assertEquals(4, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.APRIL, end.get(Calendar.MONTH));
        assertEquals(15, end.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void anUnreadableFileEndsInDataException() throws Exception
    {
        File junk = folder.newFile("junk.xml");
        java.nio.file.Files.writeString(junk.toPath(), "not a schedule");
        // A normal return reaches fail(), and any other exception type escapes and fails the test,
        // so only DataException passes.
        try
        {
            new ScheduleDocument().load(junk.getPath(), false);
            fail();
        }
        catch (DataException e)
        {
            // The message must not be empty.
            assertFalse(e.getMessage().isEmpty());
        }
    }
}
