/*
 * Wraps one MPXJ task and converts all 220 of its column values once, at construction, into plain
 * Java types: Date, Amount, Integer, Double, Boolean, String and a few enums. The outline parent
 * and children, the predecessor and successor lists and the assignments sit beside those values.
 * They are filled after construction through package-level fields and addChild. The predecessor
 * and successor columns hold the lists themselves, so later additions show through getValue.
 */
package com.brabeza;

import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.LinkedList;

import net.sf.mpxj.ConstraintType;
import net.sf.mpxj.Priority;
import net.sf.mpxj.Task;

// one task of the document: its values by column key, outline, links and resources
public class DataRecord
{
    private final Task task;
    private final ScheduleDocument document;
    /**
     * Indexed by ColumnInfoRegistry key; setValue can overwrite any slot later.
     */
    private final Object[] values = new Object[220];
    String designation;
    private DataRecord parent;
    private LinkedList<DataRecord> children;
    final DependencyList predecessors = new DependencyList();
    final DependencyList successors = new DependencyList();
    final LinkedList<Assignment> assignments = new LinkedList<>();

    DataRecord(ScheduleDocument document, Task task)
    {
        this.document = document;
        this.task = task;
        designation = null == task.getOutlineNumber() ? "" : task.getOutlineNumber();
        // Runs in ascending key order, which key 180 relies on: it reads the percent complete
        // already stored at key 5.
        for (int key = 0; key < values.length; key++)
        {
            values[key] = convert(key, task.get(ColumnInfoRegistry.get(key).getField()));
        }
    }

    static Date toDate(LocalDateTime time)
    {
        return null == time ? null : Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
    }

    private Object convert(int key, Object value)
    {
        switch (key)
        {
            case 0:
            case 181:
                // ID and unique ID default to 0, so getId and getUniqueId never return null.
                return null == value ? Integer.valueOf(0) : value;
            case 1:
                return null == value ? "" : value;
            case 5:
            case 56:
                // Percent complete and percent work complete become Integer, so 37.5 gives 37.
                return Integer.valueOf(null == value ? 0 : ((Number) value).intValue());
            case 8:
                return null == value ? Integer.valueOf(0) : Integer.valueOf(((Number) value).intValue());
            case 9:
                return predecessors;
            case 25:
                int type = null == value ? 0 : ((ConstraintType) value).ordinal();
                // Constraint ordinals below 8 map straight onto CellStatus, and 8 to 13 fold onto
                // 2 to 7, so 9 gives OK.
                return CellStatus.values()[type < 8 ? type : type - 6];
            case 180:
                int percent = ((Integer) values[5]).intValue();
                // 100 or more gives COMPLETE, 50 gives IN_PROGRESS and 0 gives NOT_STARTED.
                return percent >= 100 ? ActivityStatus.COMPLETE : (percent > 0 ? ActivityStatus.IN_PROGRESS : ActivityStatus.NOT_STARTED);
            case 188:
                return successors;
            default:
                break;
        }
        if (value instanceof LocalDateTime)
        {
            // Times are read in the system default time zone.
            return toDate((LocalDateTime) value);
        }
        if (value instanceof net.sf.mpxj.Duration)
        {
            return Amount.of((net.sf.mpxj.Duration) value);
        }
        if (value instanceof Priority)
        {
            return Integer.valueOf(((Priority) value).getValue());
        }
        // Numbers other than Integer, such as a Float or a BigDecimal, become Double.
        if (value instanceof Number && !(value instanceof Integer))
        {
            return Double.valueOf(((Number) value).doubleValue());
        }
        // Empty boolean fields read as false, so flag filters never meet null.
        if (null == value && net.sf.mpxj.DataType.BOOLEAN == ColumnInfoRegistry.get(key).getField().getDataType())
        {
            return Boolean.FALSE;
        }
        if (null == value || value instanceof String || value instanceof Boolean || value instanceof Integer)
        {
            return value;
        }
        // Anything else, such as other enums, is kept as its text.
        return value.toString();
    }

    public Object getValue(int key)
    {
        return values[key];
    }

    public Object getField(int key)
    {
        return getValue(key);
    }

    public Object getAttribute(int key)
    {
        return getValue(key);
    }

    void setValue(int key, Object value)
    {
        values[key] = value;
    }

    public Integer getId()
    {
        return (Integer) values[0];
    }

    public Integer getRowKey()
    {
        return getId();
    }

    public Integer getUniqueId()
    {
        return (Integer) values[181];
    }

    // 1 summary, 2 milestone, 0 other tasks
    public Integer getType()
    {
        // Summary is checked first, so a summary that is also a milestone gives 1.
        return Integer.valueOf(task.getSummary() ? 1 : (task.getMilestone() ? 2 : 0));
    }

    public String getName()
    {
        return (String) values[1];
    }

    public String getDesignation()
    {
        return designation;
    }

    public Task getTask()
    {
        return task;
    }

    public Task getSource()
    {
        return task;
    }

    public DataRecord getParent()
    {
        return parent;
    }

    void addChild(DataRecord child)
    {
        // Leaves keep a null list, and getChildren returns that null; isParent covers the case.
        if (null == children)
        {
            children = new LinkedList<>();
        }
        children.add(child);
        // Adding a child to a second parent moves its parent pointer but leaves it in the first
        // parent's list.
        child.parent = this;
    }

    public LinkedList<DataRecord> getChildren()
    {
        return children;
    }

    public Boolean isParent()
    {
        return Boolean.valueOf(null != children && children.size() > 0);
    }

    public LinkedList<Integer> getSuccessorIds()
    {
        LinkedList<Integer> ids = new LinkedList<>();
        for (Dependency entry : successors.getEntries())
        {
            ids.add(entry.getId());
        }
        return ids;
    }

    public LinkedList<Assignment> getAssignments()
    {
        return assignments;
    }

    public Notes getNotes()
    {
        // Key 184 holds the notes as text or null, because convert turns values that are not
        // strings into their text.
        Notes notes = new Notes((String) values[184]);
        String address = task.getHyperlinkAddress();
        String subAddress = task.getHyperlinkSubAddress();
        // A link is added when either part of the hyperlink is non-empty.
        if ((null != address && address.length() > 0) || (null != subAddress && subAddress.length() > 0))
        {
            notes.addLink(new LinkItem(address, subAddress));
        }
        return notes;
    }

    // a task that finishes after its deadline
    public Boolean hasWarning()
    {
        Date deadline = (Date) values[26];
        Date finish = (Date) values[3];
        return Boolean.valueOf(null != deadline && null != finish && finish.after(deadline));
    }

    public String getWarningText()
    {
        // The deadline is shown through Date.toString.
        return hasWarning().booleanValue() ? String.valueOf(values[26]) : "";
    }

    // the file of a subproject task, as written in the task
    public String getRelativePath()
    {
        String path = task.getSubprojectFile();
        return null == path ? "" : path;
    }

    // the file of a subproject task, absolute where the document's folder is known
    public String getPath()
    {
        String path = getRelativePath();
        File file = new File(path);
        // Absolute paths, and any path while the folder is unknown, are kept as written.
        if (!file.isAbsolute() && null != document.getFolder())
        {
            file = new File(document.getFolder(), path);
        }
        return file.getPath();
    }
}
