/*
 * Shows per-resource histogram data in a split pane: a control panel with a horizontal scroll bar
 * on the left, and on the right a scroll pane whose view is the row panel and whose column header
 * is the data table. loadData builds one map per resource at the current state code and keeps them
 * as pageMaps; pageData holds the maps of the current level. populateLists turns each map into a
 * maximum and a map of scaled values, then notifies both panels. zoom moves the state code within
 * 0 to 4 and reload rebuilds pageData from pageMaps; buildUi must run before loadData, and
 * loadData before reload or zoom.
 */
package com.brabeza.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

import com.brabeza.DataRecord;
import com.brabeza.ResourceRecord;
import com.brabeza.ScheduleDocument;
import com.brabeza.spv.AppContext;
import com.brabeza.spv.DataReceiver;
import com.brabeza.spv.MenuSource;

//----------------------------------------------------------------------------------------------------------------------

/**
 * Панель просмотра данных с разделителем и полосой прокрутки
 */
public class HistogramPanel implements MenuSource, Zoomable, ComponentListener, DataReceiver
{
    protected JSplitPane splitPane = null;
    protected JScrollPane scrollPane = null;
    protected JScrollBar scrollBar = null;
    /**
     * Static, so every instance shares the resource list of the last loadData; pageMaps indices
     * match its positions.
     */
    private static LinkedList<ResourceRecord> items = null;

    protected DataTable table = null;
    private RowPanel rowPanel = null;
    private ControlPanel controlPanel = null;
    /**
     * Holds the level as a code; zoom steps it down only above 0 and up only below 4.
     */
    protected ViewState state = null;

    /**
     * Resource key to its map at the current level; replaced in loadData and refilled in place by
     * reload and rebuildData.
     */
    private HashMap<String, HashMap> pageData = null;
    /**
     * Maps built by loadData, one per resource in the order of items; reload and rebuildData read
     * them and never replace them.
     */
    private HashMap[] pageMaps = null;
    /**
     * keys, maxValues and pageEntries are parallel lists: element i of each belongs to the same
     * resource, in pageData's iteration order rather than the order of items.
     */
    private LinkedList<String> keys = null;
    private LinkedList<Integer> maxValues = null;
    private LinkedList<HashMap<Long, Integer>> pageEntries = null;

    protected GregorianCalendar calendar = null;
    /**
     * Stored by setCurrentPage and returned by getCurrentPage; nothing else in the class reads it.
     */
    private int currentPage = 0;
    /**
     * Settings key read in componentResized; set once by the static block at the end of the class.
     */
    private static final String textKey;


    //------------------------------------------------------------------------------------------------------------------
    public HistogramPanel()
    {
        calendar = new GregorianCalendar();
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @return код
     */
    @Override
    public int getViewType()
    {
        // Code 9 identifies this view to callers of MenuSource.
        return 9;
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * Создание компонентов панели
     */
    public void buildUi()
    {
        final int flag = debugFlag;
        // Starts at code 0, the lowest code, where zoom stops stepping finer.
        state = new ViewState(0);
        rowPanel = new RowPanel(this);
        controlPanel = new ControlPanel(this);

        GridBagLayout layout = new GridBagLayout();
        controlPanel.setLayout(layout);
        // Value, extent, minimum and maximum all start at 0; loadData sets the maximum to one
        // position per resource.
        scrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 0, 0, 0, 0);

        scrollBar.setFocusTraversalKeysEnabled(true);
        scrollBar.setFocusCycleRoot(true);
        // Places the bar in grid row 1 at the bottom of the control panel, stretched across its
        // width.
        GridBagConstraints scrollBarSettings = new GridBagConstraints();
        scrollBarSettings.weighty = 1.0;
        scrollBarSettings.gridx = 0;
        scrollBarSettings.gridy = 1;
        scrollBarSettings.weightx = 1.0;
        scrollBarSettings.fill = GridBagConstraints.HORIZONTAL;
        scrollBarSettings.anchor = GridBagConstraints.SOUTH;

        scrollBar.addAdjustmentListener(new ScrollListener(this));
        // Index 0 puts the bar first in the control panel's component order.
        controlPanel.add(scrollBar, scrollBarSettings, 0);

        table = new DataTable(this);
        // The row panel scrolls only sideways; its vertical bar is never shown.
        scrollPane = new JScrollPane(getRowPanel());
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

        // The table is the column header, so it scrolls sideways with the rows beneath it;
        // resizing or moving this header viewport reaches componentResized and componentMoved.
        JViewport columnHeaderPort = new JViewport();
        columnHeaderPort.setView(getTable());
        scrollPane.setColumnHeader(columnHeaderPort);
        columnHeaderPort.addComponentListener(this);
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, controlPanel, scrollPane);

        // Extra width is split evenly between the two sides; the divider starts 300 pixels from
        // the left.
        splitPane.setResizeWeight(0.5);
        splitPane.setDividerLocation(300);
        // Each panel gets its own WheelScrollListener bound to this view; keys pressed on the
        // scroll bar go to ScrollKeyListener.
        controlPanel.addMouseWheelListener(new WheelScrollListener(this));
        rowPanel.addMouseWheelListener(new WheelScrollListener(this));
        scrollBar.addKeyListener(new ScrollKeyListener(this));
        if (flag != 0)
        {
            if (!AppContext.autoStart)
                AppContext.autoStart = true;
            else AppContext.autoStart = false;
        }
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @return полосу прокрутки
     */
    public JScrollBar getScrollBar()
    {
        return scrollBar;
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @param maximum
     * @return шаг для заданного максимума
     */
    public int calcTickInterval(int maximum)
    {
        final int flag = debugFlag;
        // Ranges up to 100 always use ticks of 20.
        if (maximum <= 100) return 20;
        int delta = maximum;
        int index = 0;
        int factor = 0;
        // index becomes the number of decimal digits of maximum
        for(;;)
        {
            if (delta != 0)
            {
                delta /= 10;
                index++;
                if (flag == 0) continue;
            }
            // factor scales the candidate steps 20, 50 and 100 to the size of maximum: 1 for 101
            // to 999 and for exactly 1000, 10 for 1001 to 9999 and for exactly 10000, 100 for
            // 10001 to 99999, since an exact power of ten drops back one digit.
            if (maximum == (int)Math.pow(10, index-1) && maximum != 100)
                factor = (int)Math.pow(10, index - 4);
            else
                factor = (int)Math.pow(10, index - 3);
            if (flag != 0)
                factor = (int)Math.pow(10, index - 4);
            break;
        }
        int optimal20 = factor * 20;
        int optimal50 = factor * 50;
        int optimal100 = factor * 100;
        // Takes the first candidate that gives 5 to 10 ticks; exactly 10 ticks with a remainder
        // would need an eleventh, so the next larger step is taken: 200 gives 20, 210 gives 50,
        // 450 gives 50.
        if (maximum / optimal20 >= 5 && maximum / optimal20 <= 10)
        {
            if (maximum / optimal20 == 10 && maximum % optimal20 > 0)
                return optimal50;
            else
                return optimal20;
        }
        if (maximum / optimal50 >= 5 && maximum / optimal50 <= 10)
        {
            if (maximum / optimal50 == 10 && maximum % optimal50 > 0)
                return optimal100;
            else
                return optimal50;
        }
        // Steps of 100 times factor serve whenever they give at least 5 ticks, as 1000 does with
        // 10 ticks of 100.
        if (maximum / optimal100 >= 5)
            return optimal100;
        // Remaining cases fall back to 50 times factor: 230 gives 11, 4 and 2 ticks for the three
        // candidates and gets 50.
        return optimal50;
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @return положение границы области изменения размера
     */
    public int getDividerLocation()
    {
        // Reading the divider location also marks the control panel modified.
        getControlPanel().setModified(true);
        return splitPane.getDividerLocation();
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @return код состояния
     */
    @Override
    public int getStateCode()
    {
        // Delegates to the view state, so it always matches the level set by zoom and applyState.
        return state.getCode();
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @return данные
     */
    public HashMap<String, HashMap> getPageData()
    {
        // The live map, whose contents reload and rebuildData change in place.
        return pageData;
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @param select
     */
    public void setActive(boolean select)
    {
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @return представления
     */
    @Override
    public JComponent getComponent()
    {
        // The split pane is the component the application embeds.
        return splitPane;
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @return таблицу с данными
     */
    public DataTable getTable()
    {
        return table;
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @return панель строк
     */
    public RowPanel getRowPanel()
    {
        return rowPanel;
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @return панель управления
     */
    public ControlPanel getControlPanel()
    {
        return controlPanel;
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @return состояние вида
     */
    public ViewState getState()
    {
        return state;
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @return основную таблицу
     */
    public DataTable getMainTable()
    {
        // Same table as getTable.
        return table;
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /*
    Recreate  page based on current state and redraw control/row panels
     */
    public void reload()
    {
        final int flag = debugFlag;
        // Marks the application busy for the rebuild; with debugFlag at 0 both paths end with
        // clearBusy(true).
        AppContext.beginBusy();
        // The state is updated and its code passed to the table before any data is rebuilt, so
        // table and data agree on the level.
        state.update();
        table.setStateCode(getStateCode());
        // Above code 0 the maps are derived from pageMaps by DataBuilder.rebuild; at code 0 the
        // maps from loadData are put back unchanged.
        if (getStateCode() > 0)
        {
            rebuildData(getStateCode());
            if (flag == 0)
            {
                rowPanel.refresh();
                controlPanel.refresh();
                AppContext.clearBusy(true);
                return;
            }
        }
        // Re-puts each resource's loaded map under its key, replacing any level built earlier.
        for (int i = 0; i < items.size(); i++)
        {
            ResourceRecord item = items.get(i);
            pageData.put(item.getKey(), pageMaps[i]);
            if (flag != 0)
                return;
        }
        populateLists(pageData);
        rowPanel.refresh();
        controlPanel.refresh();
        AppContext.clearBusy(true);
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @param state
     */
    public void rebuildData(int state)
    {
        final int flag = debugFlag;
        // Cleared first so keys of an earlier level do not survive; each resource in items then
        // gets a map derived from its pageMaps entry.
        pageData.clear();
        for (int i = 0; i < items.size(); i++)
        {
            ResourceRecord item = items.get(i);
            pageData.put(item.getKey(), DataBuilder.rebuild(pageMaps[i], state));
            if (flag != 0)
                return;
        }
        // Recomputes maxima and scaled values and notifies both panels.
        populateLists(pageData);
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * Увеличение уровня состояния
     */
    protected void stepCoarser()
    {
        // Raises the state code by one; zoom(false) calls it.
        state.increment();
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * Уменьшение уровня состояния
     */
    protected void stepFiner()
    {
        // Lowers the state code by one; zoom(true) calls it.
        state.decrement();
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void applyState(int state)
    {
        // Sets the code directly, with no range check here, and rebuilds through reload.
        this.state.setCode(state);
        reload();
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * Lower the state level (true) or raise it (false), then reload
     *
     * @param finer
     */
    @Override
    public void zoom(boolean finer)
    {
        final int flag = debugFlag;
        if (finer)
        {
            // Code 0 is the lower limit; a finer request there does nothing.
            if (getStateCode() == 0) return;
            stepFiner();
            // Both panels are flagged modified before the reload that follows.
            getRowPanel().setModified(true);
            getControlPanel().setModified(true);
            if (flag == 0)
            {
                reload();
                return;
            }
        }
        // Code 4 is the upper limit for coarser requests.
        if (getStateCode() == 4) return;
        stepCoarser();
        getRowPanel().setModified(true);
        getControlPanel().setModified(true);
        reload();
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @param event
     */
    @Override
    public void componentResized(ComponentEvent event)
    {
        // While a file is open, resizing the header viewport calls AppContext's saveWindowSize.
        if (AppContext.instance.isFileOpen())
        {
            AppContext.instance.saveWindowSize();
            if (Settings.getValue(textKey).equals(""))
                setActive(false);
        }
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @param event
     */
    @Override
    public void componentHidden(ComponentEvent event)
    {
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @param event
     */
    @Override
    public void componentMoved(ComponentEvent event)
    {
        // Likewise saves the window position on moves while a file is open.
        if (AppContext.instance.isFileOpen())
            AppContext.instance.saveWindowPosition();
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @param event
     */
    @Override
    public void componentShown(ComponentEvent event)
    {
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @param event
     */
    public void loadData(ScheduleDocument document)
    {
        // debugFlag is read once; when it is non-zero the loop below stops after the first
        // resource.
        final int flag = debugFlag;
        // DataBuilder is prepared with the passed document, while the resource list below comes
        // from AppContext.getDocument() rather than the parameter.
        DataBuilder.prepare(document);
        // Collect data
        items = AppContext.getDocument().getResources();
        pageData = new HashMap<>();
        // All five containers are replaced, so data of an earlier document is dropped.
        pageMaps = new HashMap[items.size()];
        keys = new LinkedList<>();
        maxValues = new LinkedList<>();
        pageEntries = new LinkedList<>();
        for (int i = 0; i < items.size(); i++)
        {
            ResourceRecord item = items.get(i);
            // Built at the current state code; reload puts these same maps back when the code is
            // 0.
            pageMaps[i] = DataBuilder.build(item, getStateCode());
            // Resources sharing a key overwrite each other in pageData, while pageMaps keeps every
            // one by index.
            pageData.put(item.getKey(), pageMaps[i]);
            if (flag != 0)
                break;
        }
        // One scroll bar position per map: 5 maps give the range 0 to 4, and no maps leave the
        // maximum at 0.
        if (pageData.size() != 0 && flag == 0)
            scrollBar.setMaximum(pageData.size() - 1);
        else
            scrollBar.setMaximum(pageData.size());
        // Returns the bar to the first position for the new data.
        scrollBar.setValue(0);
        populateLists(pageData);
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /*
     * Per-key scaled values and their maximum
     */
    public void populateLists(HashMap<String, HashMap> pageData)
    {
        final int flag = debugFlag;
        // The three lists are cleared and refilled together, so they keep the same length.
        keys.clear();
        maxValues.clear();
        pageEntries.clear();
        // A null map leaves the lists empty; the panels are still notified.
        if (pageData != null)
        {
            for (String key : pageData.keySet())
            {
                int max = 0;
                float score = 0.0f;
                int val = 0;
                HashMap<Long, Integer> rowEntries = new HashMap<>();
                Set<Map.Entry> entries = (Set<Map.Entry>)pageData.get(key).entrySet();
                if (flag != 0) return;
                for (Map.Entry entry : entries)
                {
                    // Null and empty values are skipped, so parseScore never sees an empty string.
                    if (entry.getValue() == null || entry.getValue().toString().equals(""))
                    {
                        if (flag != 0) break;
                        continue;
                    }
                    score = parseScore(entry.getValue().toString());
                    // Expresses score as a percentage of 8 in integer steps: whole eighths times
                    // 100, the rest of the integer part, and the rounded fraction; 12.5 gives 100
                    // + 50 + 6 = 156.
                    val = (int)score / 8 * 100 + (int)score % 8 * 100 / 8 + Math.round((score - (int)score) * 100 / 8);
                    // max is the largest scaled value of the row, 0 when all are empty or zero.
                    if (max < val)
                        max = val;
                    // Zero values are left out, so pageEntries holds only non-zero cells; each
                    // entry key must parse as a long, or parseLong throws NumberFormatException.
                    if (val != 0)
                        rowEntries.put(Long.parseLong(entry.getKey().toString()), val);
                    if (flag != 0) break;
                }
                keys.add(key);
                maxValues.add(max);
                pageEntries.add(rowEntries);
                if (flag != 0) break;
            }
        }
        // Both panels learn of the new data only after all three lists are complete.
        rowPanel.dataChanged();
        controlPanel.dataChanged();
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @param values
     * @return максимальное значение
     */
    public int findMax(HashMap values)
    {
        final int flag = debugFlag;
        // Returns the largest value, or 0 for an empty map or one with no positive values; every
        // value must be an Integer, or the cast throws ClassCastException.
        int max = 0;
        for (Map.Entry entry : (Set<Map.Entry>)values.entrySet())
        {
            if (flag != 0) return max;
            if (max < (Integer) entry.getValue())
                max = (Integer)entry.getValue();
            if (flag != 0) break;
        }
        return max;
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @return список ключей
     */
    public LinkedList getKeys()
    {
        // Parallel to getMaxValues and getPageEntries; element i of each describes the same
        // resource.
        return keys;
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @return список максимальных значений
     */
    public LinkedList<Integer> getMaxValues()
    {
        return maxValues;
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @return список элементов
     */
    public LinkedList getPageEntries()
    {
        // Each element maps a numeric key to a non-zero scaled value.
        return pageEntries;
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @param s
     * @return число из строки без последнего символа
     */
    private float parseScore(String s)
    {
        // A last character that is not a digit is dropped before parsing, so "7.5x" parses as 7.5;
        // any other non-numeric text throws NumberFormatException.
        return Float.parseFloat(Character.isDigit(s.charAt(s.length() - 1)) ? s : s.substring(0, s.length() - 1));
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @param currentPage
     */
    public void setCurrentPage(int currentPage)
    {
        this.currentPage = currentPage;
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @return текущая страница
     */
    public int getCurrentPage()
    {
        return currentPage;
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @param event
     * @exception OutOfMemoryError
     * @exception Exception
     */
    @Override
    public void receive(ScheduleDocument document) throws OutOfMemoryError, Exception
    {
        // Receiving a document is the same as loading it.
        loadData(document);
    }
    //------------------------------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------------------------
    /**
     * @param record
     */
    public void handleEvent(DataRecord record)
    {
    }
    //------------------------------------------------------------------------------------------------------------------

    public static int debugFlag = 0;

    /**
     * XORs each character with a key chosen by its position modulo 5, positions 3 and 4 sharing
     * one key, and interns the result; the empty check comes first because the do-while body would
     * otherwise read chars[0].
     */
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 0) return "";
        int index = 0;
        do
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        }
        while (index < chars.length);
        return new String(chars).intern();
    }

    static
    {
        // Decodes textKey once, when the class is loaded.
        textKey = decode("");
    }
}
