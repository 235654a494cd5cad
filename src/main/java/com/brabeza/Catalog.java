/*
 * Describes one tab of the document: the columns it shows, its filter text, a selection list and
 * the font styles of its cells. A tab built from an MPXJ view takes its columns from the view's
 * table. A Gantt chart view also gives the tab its default filter and its font styles. Any other
 * tab shows the default columns and the default styles, and setFontName swaps those shared
 * defaults for another font.
 */
package com.brabeza;

import java.util.LinkedList;
import java.util.List;

import net.sf.mpxj.Table;
import net.sf.mpxj.View;
import net.sf.mpxj.mpp.GanttChartView;
import net.sf.mpxj.mpp.TableFontStyle;

// a table view of the document (a tab): its columns, filter, selection and cell styles
public class Catalog
{
    /**
     * Shared by every tab and replaced by setFontName, so a tab without a Gantt chart view returns
     * whichever default is current when it is asked.
     */
    public static CellStyle DEFAULT_STYLE = FontStyle.getOrCreate("", 8, false, false, false, null);
    public static CellStyle DEFAULT_EXPANDABLE_STYLE = FontStyle.getOrCreate("", 8, true, false, false, null);

    // the columns of a tab that the document gives no table for: ID, name, duration, start, finish,
    // predecessors, resource names
    private static final int[] DEFAULT_KEYS = {0, 1, 4, 2, 3, 9, 6};

    private final String name;
    private final boolean visible;
    private final boolean tableEnabled;
    private final LinkedList<Column> columns = new LinkedList<>();
    private String filter = "";
    private final LinkedList<Integer> selection = new LinkedList<>();
    /**
     * Null unless the tab was built from a GanttChartView; every style getter falls back to the
     * defaults while it is null.
     */
    private GanttChartView view;

    public Catalog(String name, boolean visible, boolean tableEnabled)
    {
        this.name = name;
        this.visible = visible;
        this.tableEnabled = tableEnabled;
        for (int key : DEFAULT_KEYS)
        {
            // Widths by key: ID 25, name 280, resource names 210, and 60 for each other default
            // column.
            columns.add(new Column(key, ColumnInfoRegistry.get(key).getAlign(), 0 == key ? 25 : (1 == key ? 280 : (6 == key ? 210 : 60))));
        }
    }

    // a tab for a task view of the file, with the columns of its table
    Catalog(View source, Table table)
    {
        this(source.getName(), true, true);
        // Drops the default columns so the tab shows only those of the view's table.
        columns.clear();
        for (net.sf.mpxj.Column column : table.getColumns())
        {
            int key = ColumnInfoRegistry.keyOf(column.getFieldType());
            // Fields with no column key are skipped, so the tab can have fewer columns than the
            // table.
            if (key != -1)
            {
                Align align = net.sf.mpxj.Column.ALIGN_LEFT == column.getAlignData() ? Align.LEFT
                    : (net.sf.mpxj.Column.ALIGN_CENTER == column.getAlignData() ? Align.CENTER : Align.RIGHT);
                // Widths are scaled by 7 with a floor of 25: a width of 10 gives 70, and a width
                // of 2 gives 14 and so 25. Any alignment other than left or center becomes right.
                columns.add(new Column(key, align, Math.max(25, column.getWidth() * 7), column.getTitle()));
            }
        }
        if (source instanceof GanttChartView)
        {
            view = (GanttChartView) source;
            // The filter stays empty unless the view names a default filter.
            if (null != view.getDefaultFilter())
            {
                filter = view.getDefaultFilterName();
            }
        }
    }

    static void setFontName(String fontName)
    {
        DEFAULT_STYLE = FontStyle.getOrCreate(fontName, 8, false, false, false, null);
        DEFAULT_EXPANDABLE_STYLE = FontStyle.getOrCreate(fontName, 8, true, false, false, null);
    }

    public String getName()
    {
        return name;
    }

    public String getHostName()
    {
        return name;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public boolean isTableEnabled()
    {
        return tableEnabled;
    }

    public String getFilter()
    {
        return filter;
    }

    /**
     * Returns the live list, so callers change the tab's selection through it.
     */
    public LinkedList<Integer> getSelection()
    {
        return selection;
    }

    // the row height factor of the tab
    public int getType()
    {
        return 1;
    }

    public Catalog getColumnSet()
    {
        return this;
    }

    public List<Column> getColumns()
    {
        return columns;
    }

    public Column getColumn(int key)
    {
        for (Column column : columns)
        {
            if (column.getId() == key)
            {
                return column;
            }
        }
        return null;
    }

    // the style the file gives to one cell: column key and task unique ID
    public CellStyle getCellStyle(int key, Integer uniqueId)
    {
        // The first matching style wins, and one without a field type applies to every column of
        // its row. Null means the file sets nothing for this cell, with no fallback.
        if (null != view && null != view.getTableFontStyles() && null != uniqueId)
        {
            for (TableFontStyle style : view.getTableFontStyles())
            {
                if (style.getRowUniqueID() == uniqueId.intValue()
                     && (null == style.getFieldType() || ColumnInfoRegistry.keyOf(style.getFieldType()) == key))
                {
                    return toStyle(style, DEFAULT_STYLE);
                }
            }
        }
        return null;
    }

    public CellStyle getMarkedStyle()
    {
        return toStyle(null == view ? null : view.getMarkedTasksFontStyle(), DEFAULT_STYLE);
    }

    public CellStyle getExpandableStyle()
    {
        return toStyle(null == view ? null : view.getSummaryTasksFontStyle(), DEFAULT_EXPANDABLE_STYLE);
    }

    public CellStyle getMilestoneStyle()
    {
        return toStyle(null == view ? null : view.getMilestoneTasksFontStyle(), DEFAULT_STYLE);
    }

    public CellStyle getCriticalStyle()
    {
        return toStyle(null == view ? null : view.getCriticalTasksFontStyle(), DEFAULT_STYLE);
    }

    public CellStyle getNormalStyle()
    {
        return toStyle(null == view ? null : view.getNonCriticalTasksFontStyle(), DEFAULT_STYLE);
    }

    private static CellStyle toStyle(net.sf.mpxj.mpp.FontStyle style, CellStyle fallback)
    {
        // A missing style, or one without a font base, gives the fallback.
        if (null == style || null == style.getFontBase())
        {
            return fallback;
        }
        return FontStyle.getOrCreate(style.getFontBase().getName(), style.getFontBase().getSize(),
            style.getBold(), style.getItalic(), style.getUnderline(), style.getColor());
    }
}
