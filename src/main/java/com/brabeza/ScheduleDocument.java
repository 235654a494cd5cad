/*
 * Reads one project file through MPXJ's universal reader and builds the document from it. Tasks
 * become DataRecords linked by parent, dependency and assignment; resources become
 * ResourceRecords; non-resource table views become Catalogs; Gantt bar styles go into a registry.
 * More files can be read under a task, where they take the next free IDs and merge resources by
 * name, and the last such batch is kept for callers. load must run before any method that reads
 * the file's properties. As a QueryFilter, the document accepts either a filter name stored in the
 * file or a text that Condition.parse accepts.
 */
package com.brabeza;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

import net.sf.mpxj.Filter;
import net.sf.mpxj.MPXJException;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ProjectProperties;
import net.sf.mpxj.Relation;
import net.sf.mpxj.Resource;
import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.Task;
import net.sf.mpxj.View;
import net.sf.mpxj.mpp.GanttBarStyle;
import net.sf.mpxj.mpp.GanttBarStyleException;
import net.sf.mpxj.mpp.GanttChartView;
import net.sf.mpxj.reader.UniversalProjectReader;
import net.sf.mpxj.writer.FileFormat;
import net.sf.mpxj.writer.UniversalProjectWriter;

// the loaded schedule document: one file read with MPXJ, as records, resources and tabs
public class ScheduleDocument implements QueryFilter
{
    /**
     * Set only by load. Files read later by loadAdditional are not stored here, which is how
     * addRecords and getGanttStyle tell them apart from the opened file.
     */
    private ProjectFile file;
    private String path;
    private boolean modified;
    private final LinkedList<DataRecord> records = new LinkedList<>();
    /**
     * Index by record ID, filled in addRecords; a later record with the same ID replaces the
     * earlier one.
     */
    private final HashMap<Integer, DataRecord> recordsById = new HashMap<>();
    private final LinkedList<ResourceRecord> resources = new LinkedList<>();
    private final LinkedList<Catalog> catalogs = new LinkedList<>();
    private final GanttStyleRegistry ganttStyles = new GanttStyleRegistry();
    /**
     * Replaced, not appended to, on every addRecords call, so it holds only the last batch.
     */
    private LinkedList<DataRecord> addedRecords = new LinkedList<>();
    private LinkedList<ResourceRecord> addedResources = new LinkedList<>();

    public ScheduleDocument()
    {
    }

    /**
     * A null result and any MPXJ or runtime failure are all reported as DataException, with the
     * path as the message when there is no other.
     */
    private static ProjectFile read(String path) throws DataException
    {
        try
        {
            ProjectFile project = new UniversalProjectReader().read(path);
            if (null == project)
            {
                throw new DataException(path);
            }
            return project;
        }
        catch (MPXJException | RuntimeException e)
        {
            throw new DataException(null == e.getMessage() ? path : e.getMessage());
        }
    }

    // reads the file; the alternative mode reads the same formats
    public void load(String path, boolean altMode) throws DataException
    {
        // The read comes first, so a failed read throws before any field of the document changes.
        file = read(path);
        this.path = path;
        modified = false;
        // Passing no record makes the tasks top-level and lets them keep their own IDs.
        addRecords(file, null);
        for (View view : file.getViews())
        {
            // Views with no table, and resource tables, give no catalog.
            if (null != view.getTable() && !view.getTable().getResourceFlag())
            {
                catalogs.add(new Catalog(view, view.getTable()));
            }
            if (view instanceof GanttChartView && null != ((GanttChartView) view).getBarStyles())
            {
                fillGanttStyles((GanttChartView) view);
            }
        }
    }

    /**
     * Styles are registered by name, with a missing name stored as empty; exceptions are
     * registered by the task's unique ID, and a later entry with the same key is handed to the
     * registry again.
     */
    private void fillGanttStyles(GanttChartView view)
    {
        for (GanttBarStyle style : view.getBarStyles())
        {
            ganttStyles.putStyle(null == style.getName() ? "" : style.getName(), new GanttBarRenderStyle(style));
        }
        if (null != view.getBarStyleExceptions())
        {
            for (GanttBarStyleException style : view.getBarStyleExceptions())
            {
                ganttStyles.putStyleByIndex(Integer.valueOf(style.getTaskUniqueID()), new GanttBarRenderStyle(style));
            }
        }
    }

    // makes the records of the tasks of a file; those of an added file go under the record given,
    // with IDs after the ones already there
    private LinkedList<DataRecord> addRecords(ProjectFile project, DataRecord under)
    {
        HashMap<Task, DataRecord> byTask = new HashMap<>();
        LinkedList<DataRecord> added = new LinkedList<>();
        // New IDs continue from the largest ID already present: with records numbered 0 to 12, an
        // added file's tasks become 13, 14 and so on.
        int nextId = 0;
        for (DataRecord record : records)
        {
            nextId = Math.max(nextId, record.getId().intValue());
        }
        // the resources of an added file join those of the same name
        HashMap<Resource, ResourceRecord> byResource = new HashMap<>();
        for (Resource resource : project.getResources())
        {
            // Nameless resources are skipped, so assignments to them are dropped further down.
            if (null != resource.getName() && resource.getName().length() > 0)
            {
                ResourceRecord row = null;
                // The scan keeps the last known resource with that name, not the first.
                for (ResourceRecord known : resources)
                {
                    row = known.getName().equals(resource.getName()) ? known : row;
                }
                if (null == row)
                {
                    row = new ResourceRecord(resource);
                    resources.add(row);
                }
                byResource.put(resource, row);
            }
        }
        // Covers only this file's named resources, whether they are new or merged into existing
        // ones.
        addedResources = new LinkedList<>(byResource.values());
        for (Task task : project.getTasks())
        {
            // In an added file, the task with ID 0 is skipped and gets no record.
            if (project != file && null != task.getID() && 0 == task.getID().intValue())
            {
                continue;
            }
            DataRecord record = new DataRecord(this, task);
            // Tasks of an added file take fresh IDs so they cannot collide with the records
            // already present.
            if (project != file)
            {
                record.setValue(0, Integer.valueOf(++nextId));
            }
            if (null != under)
            {
                // The record's column 8 value is added to that of the record given, e.g. 2 and 1
                // give 3, so both must be Integers. The designation is prefixed with the parent's
                // designation and a dot, e.g. "3.1" and "2" give "3.1.2".
                record.setValue(8, Integer.valueOf(((Integer) under.getValue(8)).intValue() + ((Integer) record.getValue(8)).intValue()));
                record.designation = under.getDesignation() + "." + record.designation;
            }
            byTask.put(task, record);
            added.add(record);
        }
        // Links are resolved in a second pass, after every task of the file has a record, because
        // a parent or linked task may come later in the list.
        for (DataRecord record : added)
        {
            Task task = record.getTask();
            // A top-level task hangs under the record given, if there is one. A parent task that
            // has no record in this batch leaves the record unattached.
            DataRecord parent = null == task.getParentTask() ? under : byTask.get(task.getParentTask());
            if (null != parent)
            {
                parent.addChild(record);
            }
            for (Relation relation : task.getPredecessors())
            {
                // Each relation is read from whichever end is not this task, and a link to a task
                // outside this file's batch is dropped.
                DataRecord other = byTask.get(relation.getSourceTask() == task ? relation.getTargetTask() : relation.getSourceTask());
                if (null != other)
                {
                    record.predecessors.add(new Dependency(other, relation.getType()));
                }
            }
            for (Relation relation : task.getSuccessors())
            {
                DataRecord other = byTask.get(relation.getSourceTask() == task ? relation.getTargetTask() : relation.getSourceTask());
                if (null != other)
                {
                    record.successors.add(new Dependency(other, relation.getType()));
                }
            }
            StringBuilder names = new StringBuilder();
            for (ResourceAssignment assignment : task.getResourceAssignments())
            {
                // Only assignments to resources registered above count, and each one links the
                // record and the resource both ways.
                ResourceRecord resource = null == assignment.getResource() ? null : byResource.get(assignment.getResource());
                if (null != resource)
                {
                    record.assignments.add(new Assignment(resource, assignment));
                    resource.addRecord(record);
                    names.append(names.length() > 0 ? ", " : "").append(resource.getName());
                }
            }
            // Column 6 is filled with the comma-joined assigned names only when it has no value;
            // resources "A" and "B" give "A, B".
            if (null == record.getValue(6) && names.length() > 0)
            {
                record.setValue(6, names.toString());
            }
            recordsById.put(record.getId(), record);
        }
        // Added records go right after the record given, ahead of its existing children, or at the
        // end when there is none. A record missing from the list makes indexOf return -1, which
        // puts them at the front.
        int index = null == under ? records.size() : records.indexOf(under) + 1;
        records.addAll(index, added);
        return added;
    }

    // reads a linked file into this document: under the record, or else under the record that links to it
    public ScheduleDocument loadAdditional(DataRecord record, String path) throws DataException
    {
        ProjectFile project = read(path);
        DataRecord under = record;
        // Without a record, the first record whose path equals the given path, as java.io.File
        // compares them, is used; if none matches, the batch is added at top level.
        if (null == under)
        {
            for (DataRecord candidate : records)
            {
                if (candidate.getRelativePath().length() > 0 && new File(candidate.getPath()).equals(new File(path)))
                {
                    under = candidate;
                    break;
                }
            }
        }
        // Reading another file is the only step that sets the modified flag; load clears it.
        addedRecords = addRecords(project, under);
        modified = true;
        return this;
    }

    File getFolder()
    {
        // Null until load has set a path.
        return null == path ? null : new File(path).getAbsoluteFile().getParentFile();
    }

    // a subproject file named by a task that has no tasks under it yet
    public String getLinkedFilePath()
    {
        for (DataRecord record : records)
        {
            // Records are checked in document order, so the first link found is returned; null
            // means no such record is left.
            if (record.getRelativePath().length() > 0 && !record.isParent().booleanValue())
            {
                return record.getPath();
            }
        }
        return null;
    }

    public boolean hasLinkedFile()
    {
        return null != getLinkedFilePath();
    }

    // the records of the last file read
    public LinkedList<DataRecord> getAddedRecords()
    {
        return addedRecords;
    }

    // the resources of the last file read
    public LinkedList<ResourceRecord> getAddedResources()
    {
        return addedResources;
    }

    public LinkedList<Catalog> getCatalogs()
    {
        return catalogs;
    }

    // the bar styles of the file's Gantt views; exceptions by task unique ID
    public GanttStyleRegistry getGanttStyles()
    {
        return ganttStyles;
    }

    // the bar style registered for a task of the opened file (not of a file read under one of its tasks)
    public GanttBarRenderStyle getGanttStyle(Task task)
    {
        // Tasks of files read later belong to another ProjectFile and get null, because exception
        // styles are keyed only by unique IDs of the opened file.
        return task.getParentFile() == file ? ganttStyles.getStyleByIndex(task.getUniqueID()) : null;
    }

    public boolean isModified()
    {
        return modified;
    }

    public boolean isValid()
    {
        // A loaded file with no records still counts as not valid.
        return null != file && records.size() > 0;
    }

    // writes the schedule in the format its file name extension names (MSPDI XML for any other)
    public void export(String target) throws ExportException
    {
        if (null == file)
        {
            throw new ExportException(target);
        }
        // The extension is compared case-insensitively with each FileFormat constant name; a name
        // with no dot, or with an extension that matches no constant, gets MSPDI. Only the opened
        // ProjectFile is written, and tasks read by loadAdditional belong to their own
        // ProjectFile.
        FileFormat format = FileFormat.MSPDI;
        int dot = target.lastIndexOf('.');
        for (FileFormat candidate : FileFormat.values())
        {
            if (dot >= 0 && target.substring(dot + 1).equalsIgnoreCase(candidate.name()))
            {
                format = candidate;
            }
        }
        try
        {
            new UniversalProjectWriter(format).write(file, target);
        }
        catch (Exception e)
        {
            throw new ExportException(null == e.getMessage() ? target : e.getMessage());
        }
    }

    // the records (tasks), the first one with ID 0 where the file has a project summary task
    public LinkedList<DataRecord> getRecords()
    {
        // Returns a copy, so callers can iterate over it while records are added, and changes to
        // the copy do not reach the document.
        return new LinkedList<>(records);
    }

    // the resources
    public LinkedList<ResourceRecord> getResources()
    {
        return new LinkedList<>(resources);
    }

    public DataRecord getRecord(Integer id)
    {
        return recordsById.get(id);
    }

    public DataRecord findRecord(Integer id)
    {
        // Same lookup as getRecord; an unknown ID gives null.
        return recordsById.get(id);
    }

    public Set<String> getGroupNames()
    {
        TreeSet<String> groups = new TreeSet<>();
        for (ResourceRecord resource : resources)
        {
            String group = resource.getSource().getGroup();
            if (null != group && group.length() > 0)
            {
                groups.add(group);
            }
        }
        return groups;
    }

    public Date getStartDate()
    {
        // Prefers the start date in the project properties and falls back to the earliest start in
        // the file.
        Date date = DataRecord.toDate(file.getProjectProperties().getStartDate());
        return null == date ? DataRecord.toDate(file.getEarliestStartDate()) : date;
    }

    public Date getEndDate()
    {
        Date date = DataRecord.toDate(file.getProjectProperties().getFinishDate());
        return null == date ? DataRecord.toDate(file.getLatestFinishDate()) : date;
    }

    public String getLabel()
    {
        ProjectProperties properties = file.getProjectProperties();
        // A missing or empty title falls back to the file name of the path, or to an empty string
        // when there is no path.
        if (null != properties.getProjectTitle() && properties.getProjectTitle().length() > 0)
        {
            return properties.getProjectTitle();
        }
        return null == path ? "" : new File(path).getName();
    }

    public NumberFormat getNumberFormat()
    {
        ProjectProperties properties = file.getProjectProperties();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(properties.getDecimalSeparator());
        symbols.setGroupingSeparator(properties.getThousandsSeparator());
        // Only the two separators come from the file; the pattern and all other symbols are the
        // DecimalFormat defaults for the default locale.
        DecimalFormat format = new DecimalFormat();
        format.setDecimalFormatSymbols(symbols);
        return format;
    }

    public DateFormatKind getDateFormatKind()
    {
        ProjectProperties properties = file.getProjectProperties();
        // Also stores the file's date order and separator as static DateFormatKind state, so this
        // call changes what every DateFormatKind value reports.
        return DateFormatKind.of(properties.getDateFormat(), properties.getDateOrder(), properties.getDateSeparator());
    }

    // as java.util.Calendar numbers the days
    public int getFirstDayOfWeek()
    {
        java.time.DayOfWeek day = file.getProjectProperties().getWeekStartDay();
        // java.time.DayOfWeek numbers Monday as 1 to Sunday as 7, while Calendar numbers Sunday as
        // 1 to Saturday as 7. So Sunday gives 7 % 7 + 1 = 1 and Monday gives 1 % 7 + 1 = 2.
        return null == day ? Calendar.MONDAY : day.getValue() % 7 + 1;
    }

    public String getNotes()
    {
        String notes = file.getProjectProperties().getComments();
        return null == notes ? "" : notes;
    }

    // the project's title, author, company, manager, start, finish, status date, current date,
    // number of tasks and resources, duration and work
    public Object[] getSummaryValues()
    {
        ProjectProperties properties = file.getProjectProperties();
        return new Object[] {getLabel(), properties.getAuthor(), properties.getCompany(), properties.getManager(),
            getStartDate(), getEndDate(), DataRecord.toDate(properties.getStatusDate()), DataRecord.toDate(properties.getCurrentDate()),
            Integer.valueOf(records.size()), Integer.valueOf(resources.size()), Amount.of(properties.getDuration()),
            Amount.of(properties.getWork())};
    }

    public ArrayList<Integer> getExcludedIds()
    {
        return new ArrayList<>();
    }

    public boolean getExcludeFlag()
    {
        return false;
    }

    public static void setFontName(String fontName)
    {
        Catalog.setFontName(fontName);
    }

    public String describe(LinkedList<Condition> conditions)
    {
        return Condition.describe(conditions);
    }

    private Filter findFilter(String name)
    {
        return null == file ? null : file.getFilters().getFilterByName(name);
    }

    // a filter of the file by its name, or a text made by describe
    public boolean isQuery(String query)
    {
        // A null or empty text is never a query.
        if (null == query || query.length() == 0)
        {
            return false;
        }
        if (null != findFilter(query))
        {
            return true;
        }
        // A text counts as a condition when Condition.parse returns without a runtime exception;
        // the parsed result is thrown away.
        try
        {
            Condition.parse(query, false, this);
            return true;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }

    public boolean matches(DataRecord record, String query)
    {
        // A stored filter wins over a condition text spelled the same. Otherwise the text is
        // parsed again on every call, so a text that isQuery rejects throws here.
        Filter filter = findFilter(query);
        if (null != filter)
        {
            // The filter is evaluated on the underlying MPXJ task, with no prompt values.
            return filter.evaluate(record.getTask(), null);
        }
        return Condition.matches(Condition.parse(query, false, this), record);
    }
}
