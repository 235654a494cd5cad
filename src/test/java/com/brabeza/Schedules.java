package com.brabeza;

import java.awt.Color;
import java.io.File;
import java.time.LocalDateTime;

import net.sf.mpxj.ConstraintType;
import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Relation;
import net.sf.mpxj.RelationType;
import net.sf.mpxj.Resource;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.mpp.GanttBarStyleException;
import net.sf.mpxj.mspdi.MSPDIWriter;

/**
 * Test data: a small schedule written with MPXJ as MSPDI XML. A summary task "Phase" with the subtasks
 * "Design" (Alice, 33 hours in 2 days) and "Build" (Bob, notes, a link, after Design, to start no earlier than
 * its start), then the milestone "Done" (WBS "W-77") in the next month.
 */
public final class Schedules
{
    private Schedules()
    {
    }

    public static File write(File folder) throws Exception
    {
        File file = new File(folder, "plan.xml");
        new MSPDIWriter().write(plan(), file);
        return file;
    }

    private static ProjectFile plan()
    {
        ProjectFile project = new ProjectFile();
        project.addDefaultBaseCalendar();
        Resource alice = project.addResource();
        alice.setName("Alice");
        Resource bob = project.addResource();
        bob.setName("Bob");

        Task phase = project.addTask();
        phase.setName("Phase");
        phase.setSummary(true);
        Task design = task(phase.addTask(), "Design", LocalDateTime.of(2024, 3, 4, 8, 0), LocalDateTime.of(2024, 3, 5, 17, 0), 2);
        design.addResourceAssignment(alice).setUnits(Double.valueOf(200));
        design.getResourceAssignments().get(0).setWork(Duration.getInstance(33, TimeUnit.HOURS));
        Task build = task(phase.addTask(), "Build", LocalDateTime.of(2024, 3, 6, 8, 0), LocalDateTime.of(2024, 3, 12, 17, 0), 5);
        build.addResourceAssignment(bob).setUnits(Double.valueOf(100));
        build.setNotes("Pour the concrete");
        build.setHyperlinkAddress("https://example.org/build");
        build.setConstraintType(ConstraintType.START_NO_EARLIER_THAN);
        build.setConstraintDate(build.getStart());
        build.addPredecessor(new Relation.Builder().targetTask(design).type(RelationType.FINISH_START));
        phase.setStart(design.getStart());
        phase.setFinish(build.getFinish());
        phase.setDuration(Duration.getInstance(7, TimeUnit.DAYS));
        Task done = task(project.addTask(), "Done", LocalDateTime.of(2024, 4, 15, 17, 0), LocalDateTime.of(2024, 4, 15, 17, 0), 0);
        done.setMilestone(true);
        done.setWBS("W-77");
        return project;
    }

    /**
     * The schedule as "site.xml" with one more task, "Site", whose sub-project file "sub.xml" holds "Dig" (Carla)
     * and "Pour".
     */
    public static File writeWithSubproject(File folder) throws Exception
    {
        ProjectFile sub = new ProjectFile();
        sub.addDefaultBaseCalendar();
        Resource carla = sub.addResource();
        carla.setName("Carla");
        task(sub.addTask(), "Dig", LocalDateTime.of(2024, 5, 6, 8, 0), LocalDateTime.of(2024, 5, 6, 17, 0), 1).addResourceAssignment(carla);
        task(sub.addTask(), "Pour", LocalDateTime.of(2024, 5, 7, 8, 0), LocalDateTime.of(2024, 5, 7, 17, 0), 1);
        new MSPDIWriter().write(sub, new File(folder, "sub.xml"));
        ProjectFile site = plan();
        task(site.addTask(), "Site", LocalDateTime.of(2024, 5, 6, 8, 0), LocalDateTime.of(2024, 5, 7, 17, 0), 2).setSubprojectFile("sub.xml");
        File file = new File(folder, "site.xml");
        new MSPDIWriter().write(site, file);
        return file;
    }

    /** Registers in the document a bar style exception of that colour for the task, as a Gantt view of an MPP file would. */
    public static void styleBar(ScheduleDocument document, Task task, Color colour)
    {
        GanttBarStyleException style = new GanttBarStyleException();
        style.setTaskUniqueID(task.getUniqueID().intValue());
        style.setMiddleColor(colour);
        document.getGanttStyles().putStyleByIndex(task.getUniqueID(), new GanttBarRenderStyle(style));
    }

    private static Task task(Task task, String name, LocalDateTime start, LocalDateTime finish, int days)
    {
        task.setName(name);
        task.setStart(start);
        task.setFinish(finish);
        task.setDuration(Duration.getInstance(days, TimeUnit.DAYS));
        task.setPercentageComplete(Integer.valueOf(0));
        return task;
    }
}
