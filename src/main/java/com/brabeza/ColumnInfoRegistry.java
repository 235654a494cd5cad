/*
 * Builds a fixed table at class load that maps each column key to an MPXJ task field. The column
 * type and alignment of each entry come from that field's data type. A key is a position in
 * FIELDS, and DataRecord, Condition and Catalog all index by these keys. Lookup by key is a direct
 * array read, and keyOf does the reverse search from a field to its key.
 */
package com.brabeza;

import net.sf.mpxj.DataType;
import net.sf.mpxj.TaskField;

// the 220 column keys: the MPXJ task field behind each key, its type, name and alignment
public class ColumnInfoRegistry
{
    /**
     * Position is the key: 0 ID, 1 name, 2 start, 3 finish, 9 predecessors, 181 unique ID, and so
     * on for exactly 220 fields, one per INFOS slot. Inserting or reordering shifts every later
     * key, and the numbers in DataRecord.convert and in saved filter text rely on those keys.
     */
    private static final TaskField[] FIELDS = {
            TaskField.ID, TaskField.NAME, TaskField.START, TaskField.FINISH, TaskField.DURATION,
            TaskField.PERCENT_COMPLETE, TaskField.RESOURCE_NAMES, TaskField.SUMMARY, TaskField.OUTLINE_LEVEL,
            TaskField.PREDECESSORS, TaskField.WBS, TaskField.MILESTONE, TaskField.WORK,
            TaskField.BASELINE_DURATION, TaskField.BASELINE_FINISH, TaskField.BASELINE_WORK,
            TaskField.DURATION_VARIANCE, TaskField.BASELINE_START, TaskField.ACTUAL_WORK,
            TaskField.REMAINING_WORK, TaskField.ACTUAL_DURATION, TaskField.ACTUAL_FINISH, TaskField.ACTUAL_START,
            TaskField.REMAINING_DURATION, TaskField.CONSTRAINT_DATE, TaskField.CONSTRAINT_TYPE,
            TaskField.DEADLINE, TaskField.LATE_START, TaskField.LATE_FINISH, TaskField.FREE_SLACK,
            TaskField.TOTAL_SLACK, TaskField.PRIORITY, TaskField.TYPE, TaskField.WORK_VARIANCE,
            TaskField.START_VARIANCE, TaskField.FINISH_VARIANCE, TaskField.LEVELING_DELAY, TaskField.RESUME,
            TaskField.STOP, TaskField.START1, TaskField.START2, TaskField.START3, TaskField.START4,
            TaskField.START5, TaskField.START6, TaskField.START7, TaskField.START8, TaskField.START9,
            TaskField.START10, TaskField.PROJECT, TaskField.RESOURCE_INITIALS, TaskField.CONTACT,
            TaskField.CREATED, TaskField.COMPLETE_THROUGH, TaskField.PRELEVELED_START,
            TaskField.PRELEVELED_FINISH, TaskField.PERCENT_WORK_COMPLETE, TaskField.TASK_MODE, TaskField.GUID,
            TaskField.RESOURCE_GROUP, TaskField.EXTERNAL_TASK, TaskField.ESTIMATED, TaskField.FINISH1,
            TaskField.FINISH2, TaskField.FINISH3, TaskField.FINISH4, TaskField.FINISH5, TaskField.FINISH6,
            TaskField.FINISH7, TaskField.FINISH8, TaskField.FINISH9, TaskField.FINISH10, TaskField.START_SLACK,
            TaskField.FINISH_SLACK, TaskField.FLAG1, TaskField.FLAG2, TaskField.FLAG3, TaskField.FLAG4,
            TaskField.FLAG5, TaskField.FLAG6, TaskField.FLAG7, TaskField.FLAG8, TaskField.FLAG9,
            TaskField.FLAG10, TaskField.FLAG11, TaskField.FLAG12, TaskField.FLAG13, TaskField.FLAG14,
            TaskField.FLAG15, TaskField.FLAG16, TaskField.FLAG17, TaskField.FLAG18, TaskField.FLAG19,
            TaskField.FLAG20, TaskField.EFFORT_DRIVEN, TaskField.HIDE_BAR, TaskField.ROLLUP,
            TaskField.FIXED_COST_ACCRUAL, TaskField.COST, TaskField.BASELINE_COST, TaskField.ACTUAL_COST,
            TaskField.FIXED_COST, TaskField.REMAINING_COST, TaskField.COST_VARIANCE, TaskField.BCWS,
            TaskField.BCWP, TaskField.ACWP, TaskField.SV, TaskField.COST1, TaskField.COST2, TaskField.COST3,
            TaskField.COST4, TaskField.COST5, TaskField.COST6, TaskField.COST7, TaskField.COST8, TaskField.COST9,
            TaskField.COST10, TaskField.DURATION1, TaskField.DURATION2, TaskField.DURATION3, TaskField.DURATION4,
            TaskField.DURATION5, TaskField.DURATION6, TaskField.DURATION7, TaskField.DURATION8,
            TaskField.DURATION9, TaskField.DURATION10, TaskField.NUMBER19, TaskField.NUMBER20,
            TaskField.EARLY_FINISH, TaskField.EARLY_START, TaskField.CV, TaskField.VAC, TaskField.OVERTIME_COST,
            TaskField.ACTUAL_OVERTIME_COST, TaskField.REMAINING_OVERTIME_COST, TaskField.OVERTIME_WORK,
            TaskField.REGULAR_WORK, TaskField.RECURRING, TaskField.DATE1, TaskField.DATE2, TaskField.DATE3,
            TaskField.DATE4, TaskField.DATE5, TaskField.DATE6, TaskField.DATE7, TaskField.DATE8, TaskField.DATE9,
            TaskField.DATE10, TaskField.TEXT1, TaskField.TEXT2, TaskField.TEXT3, TaskField.TEXT4,
            TaskField.TEXT5, TaskField.TEXT6, TaskField.TEXT7, TaskField.TEXT8, TaskField.TEXT9,
            TaskField.TEXT10, TaskField.TEXT11, TaskField.TEXT12, TaskField.TEXT13, TaskField.TEXT14,
            TaskField.TEXT15, TaskField.TEXT16, TaskField.TEXT17, TaskField.TEXT18, TaskField.TEXT19,
            TaskField.TEXT20, TaskField.TEXT21, TaskField.TEXT22, TaskField.TEXT23, TaskField.TEXT24,
            TaskField.TEXT25, TaskField.TEXT26, TaskField.TEXT27, TaskField.TEXT28, TaskField.TEXT29,
            TaskField.TEXT30, TaskField.STATUS, TaskField.UNIQUE_ID, TaskField.OUTLINE_NUMBER,
            TaskField.SUBPROJECT_FILE, TaskField.NOTES, TaskField.HYPERLINK, TaskField.HYPERLINK_ADDRESS,
            TaskField.HYPERLINK_SUBADDRESS, TaskField.SUCCESSORS, TaskField.CRITICAL, TaskField.INDICATORS,
            TaskField.MARKED, TaskField.OUTLINE_CODE1, TaskField.OUTLINE_CODE2, TaskField.OUTLINE_CODE3,
            TaskField.OUTLINE_CODE4, TaskField.OUTLINE_CODE5, TaskField.OUTLINE_CODE6, TaskField.OUTLINE_CODE7,
            TaskField.OUTLINE_CODE8, TaskField.OUTLINE_CODE9, TaskField.OUTLINE_CODE10, TaskField.NUMBER1,
            TaskField.NUMBER2, TaskField.NUMBER3, TaskField.NUMBER4, TaskField.NUMBER5, TaskField.NUMBER6,
            TaskField.NUMBER7, TaskField.NUMBER8, TaskField.NUMBER9, TaskField.NUMBER10, TaskField.NUMBER11,
            TaskField.NUMBER12, TaskField.NUMBER13, TaskField.NUMBER14, TaskField.NUMBER15, TaskField.NUMBER16,
            TaskField.NUMBER17, TaskField.NUMBER18
    };
    /**
     * Sized to the 220 keys that Column, DataRecord and Condition.parse treat as the valid range.
     */
    private static final ColumnInfoRegistry[] INFOS = new ColumnInfoRegistry[220];
    static
    {
        // Fills every entry in key order during class initialisation, before any lookup can run.
        for (int key = 0; key < FIELDS.length; key++)
        {
            INFOS[key] = new ColumnInfoRegistry(key, FIELDS[key]);
        }
    }

    private final int key;
    private final TaskField field;
    private final ColumnType type;
    private final Align align;

    private ColumnInfoRegistry(int key, TaskField field)
    {
        this.key = key;
        this.field = field;
        DataType dataType = field.getDataType();
        // Key 1 is typed TIMESTAMP before any data-type check is made.
        if (1 == key)
        {
            type = ColumnType.TIMESTAMP;
        }
        else if (DataType.DATE == dataType)
        {
            // Every other DATE field, such as starts, finishes, deadlines and custom dates, is a
            // timestamp event.
            type = ColumnType.TIMESTAMP_EVENT;
        }
        else if (DataType.DURATION == dataType || DataType.WORK == dataType || DataType.DELAY == dataType)
        {
            // Durations, work and delays share one type, which matches the Amount values
            // DataRecord stores for MPXJ durations.
            type = ColumnType.DURATION;
        }
        else if (DataType.NUMERIC == dataType || (key >= 132 && key <= 136))
        {
            // Keys 132 to 136 (CV, VAC and the three overtime cost fields) count as numbers
            // whatever their data type.
            type = ColumnType.NUMBER;
        }
        else
        {
            // Everything else is text, booleans included.
            type = ColumnType.TEXT;
        }
        // Alignment follows the data type alone: string and notes fields go left and all others
        // right, so key 1's TIMESTAMP type has no effect here.
        align = (DataType.STRING == dataType || DataType.NOTES == dataType) ? Align.LEFT : Align.RIGHT;
    }

    /**
     * Keys outside 0 to 219 throw ArrayIndexOutOfBoundsException; getInfo and getColumnInfo do the
     * same lookup.
     */
    public static ColumnInfoRegistry get(int key)
    {
        return INFOS[key];
    }

    public static ColumnInfoRegistry getInfo(int key)
    {
        return INFOS[key];
    }

    public static ColumnInfoRegistry getColumnInfo(int key)
    {
        return INFOS[key];
    }

    // the key of an MPXJ task field, -1 when no key holds it
    static int keyOf(net.sf.mpxj.FieldType field)
    {
        // A linear scan that compares by identity, so only the TaskField constants in FIELDS are
        // found; any other field gives -1.
        for (int key = 0; key < FIELDS.length; key++)
        {
            if (FIELDS[key] == field)
            {
                return key;
            }
        }
        return -1;
    }

    public int getKey()
    {
        return key;
    }

    public TaskField getField()
    {
        return field;
    }

    public ColumnType getType()
    {
        return type;
    }

    public ColumnType getDataType()
    {
        return type;
    }

    public Align getAlign()
    {
        return align;
    }

    /**
     * The heading is MPXJ's name for the field, which Column uses unless a table gives its own
     * title.
     */
    public String getName()
    {
        return field.getName();
    }

}
