/*
 * Drives the main window's task table tab on the event thread and checks what it shows and does:
 * cell values and rendered text, collapsing an outline row, copying all rows, exporting, opening a
 * task's details and its sub-project, and red bars in the chart beside the rows. A class rule
 * opens one window for every test, so state a test leaves behind is seen by the next, and several
 * tests restore what they change before they end. Actions that may open a modal dialog are queued
 * with invokeLater, and the test thread then polls with a deadline until the expected dialog,
 * clipboard text, file or document appears. Helpers turn a model column key into its view index,
 * so the checks hold however the columns are ordered.
 */
package com.brabeza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import com.brabeza.Column;
import com.brabeza.ScheduleDocument;
import com.brabeza.Schedules;
import com.brabeza.spv.AppContext;
import com.brabeza.spv.MenuManager;
import com.brabeza.spv.Window;

import net.sf.mpxj.Task;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;

/**
 * The task table tab of the main window on the test schedule: rows and values, outline, copy, export, details,
 * a task's sub-project, the Gantt bars beside the rows.
 */
public class TableTabTest
{
    /**
     * The task names in view order when the outline is fully expanded; the copy test also expects
     * row i's first cell to read i + 1.
     */
    private static final List<String> ALL = Arrays.asList("Phase", "Design", "Build", "Done");

    /**
     * Shared by all tests of the class, so test order can matter wherever a test leaves the window
     * changed.
     */
    @ClassRule
    public static TestRule window = Window.openedForTheClass();

    /**
     * A fresh directory per test, holding the export files and the sub-project schedule.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsTheTasksOfTheSchedule() throws Exception
    {
        // Swing state is only read on the event thread; the lambda returns null to fit onEdt's
        // value-returning form.
        Window.onEdt(() -> {
            JTable table = AppContext.getCurrentTab().getTable();
            // the columns are laid out as the tab's catalog says (a layout of the user's can't be stored: blank settings keys)
            List<Integer> catalog = new ArrayList<>();
            // Code -1 and excluded codes are dropped. columns() yields model indices, so the
            // comparison holds only if each column's model index equals its catalog code.
            for (Column column : AppContext.getCurrentTab().getCatalog().getColumnSet().getColumns())
            {
                if (column.getCode() != -1 && AppSettings.isNotExcluded(column.getCode()))
                {
                    catalog.add(column.getCode());
                }
            }
            assertEquals(catalog, columns());
            assertEquals(ALL, names());
            // One row per task: the key 0 value, the Duration amount under key 4, the dates under
            // keys 2 and 3 built by at(), and the key 6 text, which is empty for Phase and Done.
            Object[][] expected = {
                { 1, 7.0, at(3, 4, 8), at(3, 12, 17), "" },
                { 2, 2.0, at(3, 4, 8), at(3, 5, 17), "Alice" },
                { 3, 5.0, at(3, 6, 8), at(3, 12, 17), "Bob" },
                { 4, 0.0, at(4, 15, 17), at(4, 15, 17), "" } };
            for (int row = 0; row < expected.length; row++)
            {
                assertEquals(expected[row][0], value(table, row, 0));
                // Only the Duration's number is compared, with a small tolerance for the double.
                assertEquals((Double) expected[row][1], ((Duration) value(table, row, 4)).getValue(), 0.001);
                assertEquals(expected[row][2], value(table, row, 2));
                assertEquals(expected[row][3], value(table, row, 3));
                assertEquals(expected[row][4], value(table, row, 6));
                // The name is taken from the rendered label rather than the model, so this checks
                // what the renderer puts on screen.
                assertEquals(ALL.get(row), ((JLabel) rendered(table, row, 1)).getText());
            }
            // Row 2 is Build when fully expanded; it holds the string 2 under key 9, and its
            // duration of 5.0 renders as the text 5.0.
            assertEquals("2", value(table, 2, 9));
            assertEquals("5.0", ((JLabel) rendered(table, 2, 4)).getText());
            // the name cell is indented by the outline level
            assertTrue(((JComponent) rendered(table, 1, 1)).getInsets().left > ((JComponent) rendered(table, 0, 1)).getInsets().left);
            return null;
        });
    }

    @Test
    public void collapsingPhaseHidesItsTasks() throws Exception
    {
        // key() selects Phase first, so minus collapses it and hides Design and Build; plus brings
        // all four back, which also leaves the table expanded for later tests.
        key('-');
        assertEquals(Arrays.asList("Phase", "Done"), Window.onEdt(TableTabTest::names));
        key('+');
        assertEquals(ALL, Window.onEdt(TableTabTest::names));
    }

    @Test
    public void copiesTheSelectedRowsToTheClipboard() throws Exception
    {
        MenuManager menus = AppContext.getMenus();
        Window.onEdt(() -> {
            // Emptying the clipboard lets the polling loop below tell when the copy has landed.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
            return null;
        });
        // later: a refused copy shows a modal message
        SwingUtilities.invokeLater(() -> {
            ((AbstractButton) menus.selectAllItem).doClick();
            ((AbstractButton) menus.copyItem).doClick();
        });
        String text = "";
        // Polls every 50 ms for up to 10 s; if no copy arrives, text stays empty, splits into one
        // line and fails the count of 4 instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (text.isEmpty() && System.currentTimeMillis() < end)
        {
            Thread.sleep(50);
            text = Window.onEdt(() -> (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        }
        // Rows are split on newline and cells on tab; the -1 limit keeps trailing empty cells, so
        // a row ending in blanks still counts every column.
        String[] lines = text.split("\n");
        assertEquals(4, lines.length);
        int columns = Window.onEdt(() -> AppContext.getCurrentTab().getTable().getColumnCount());
        for (int row = 0; row < lines.length; row++)
        {
            String[] cells = lines[row].split("\t", -1);
            assertEquals(columns, cells.length);
            // The first two copied cells of each row must be its number and its task name.
            assertEquals(Integer.toString(row + 1), cells[0]);
            assertEquals(ALL.get(row), cells[1]);
        }
    }

    @Test
    public void exportsAMarkupTableAndDelimitedText() throws Exception
    {
        MenuManager menus = AppContext.getMenus();
        // Both exports go through the same save-dialog helper and land in the temporary folder.
        File markup = export(menus.htmlExportItem, "tasks.html");
        File delimited = export(menus.csvExportItem, "tasks.csv");
        for (File file : Arrays.asList(markup, delimited))
        {
            List<String> rows = new ArrayList<>();
            // Names found on a line are added in ALL's order, so the check below requires each
            // task on exactly one line and in row order, without parsing markup or delimiters.
            for (String line : Files.readAllLines(file.toPath()))
            {
                for (String name : ALL)
                {
                    if (line.contains(name))
                    {
                        rows.add(name);
                    }
                }
            }
            // The file name is the failure message, telling which export went wrong.
            assertEquals(file.getName(), ALL, rows);
        }
    }

    @Test
    public void opensTheDetailsOfATask() throws Exception
    {
        // the selection mode of the menu bar lets Enter open the task under the cursor
        linkMode();
        // View row 2 is Build when fully expanded; it is selected first because Enter acts on the
        // selected task.
        Window.onEdt(() -> {
            JTable table = AppContext.getCurrentTab().getTable();
            table.changeSelection(2, table.convertColumnIndexToView(1), false, false);
            return null;
        });
        // Enter is queued instead of sent through onEdt, so a dialog it opens cannot block the
        // test thread, which then polls in assertDetailsOf.
        SwingUtilities.invokeLater(() -> {
            JTable table = AppContext.getCurrentTab().getTable();
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        // Design is the neighbouring row, so its absence shows the details belong to the selected
        // row and not an adjacent one.
        assertDetailsOf("Build", "Design");
    }

    @Test
    public void aClickInLinkModeOpensTheDetailsOfATask() throws Exception
    {
        linkMode();
        click("Design");
        assertDetailsOf("Design", "Build");
    }

    @Test
    public void aClickInLinkModeOpensTheSubprojectOfATaskUnderItOnce() throws Exception
    {
        // Kept so the finally block can reopen it even after a failed assertion, leaving later
        // tests on the original schedule.
        File plan = new File(AppContext.getCurrentFile());
        open(Schedules.writeWithSubproject(folder.getRoot()));
        try
        {
            // the list view and back: the history has a page ahead, which the sub-project's load keeps
            Window.onEdt(() -> {
                AppContext.instance.getJMenuBar().getMenu(2).getItem(1).doClick();
                ((AbstractButton) AppContext.getMenus().backItem).doClick();
                return null;
            });
            linkMode();
            // Two clicks on Site: after the first the forward item must still be enabled, and the
            // second must not load the sub-project a second time.
            click("Site");
            assertTrue(AppContext.getMenus().forwardItem.isEnabled());
            click("Site");
            // Site, Dig and Pour follow the schedule's own four rows, each only once despite the
            // second click.
            assertEquals(Arrays.asList("Phase", "Design", "Build", "Done", "Site", "Dig", "Pour"), Window.onEdt(TableTabTest::names));
            // the sub-project's resource joins the filter bar's resources
            assertEquals("Carla", Window.onEdt(() -> AppContext.getCurrentTab().getFilterBar().getResourceCombo().getItemAt(3)));
            // a style registered for Design is the schedule's own, not that of the sub-project's task with its unique ID
            Task design = AppContext.getCurrentTab().getTableModel().findRowByName("Design").getTask();
            // Design and Pour share a unique ID across the two projects, which is what makes a
            // lookup keyed on that ID ambiguous.
            assertEquals(design.getUniqueID(), AppContext.getCurrentTab().getTableModel().findRowByName("Pour").getTask().getUniqueID());
            Schedules.styleBar(AppContext.getDocument(), design, Color.RED);
            // Only Design's row is red, so the style did not carry over to Pour.
            assertEquals(Arrays.asList("Design"), Window.onEdt(TableTabTest::redBars));
        }
        finally
        {
            // open() waits until a new document is indexed, so the check after this block sees the
            // original rows.
            open(plan);
        }
        assertEquals(ALL, Window.onEdt(TableTabTest::names));
    }

    @Test
    public void drawsTheBarOfATaskInItsRegisteredStyle() throws Exception
    {
        // Registers red for Build's task in the document; redBars then paints the chart and must
        // find red on Build's row alone.
        Schedules.styleBar(AppContext.getDocument(), AppContext.getCurrentTab().getTableModel().findRowByName("Build").getTask(), Color.RED);
        assertEquals(Arrays.asList("Build"), Window.onEdt(TableTabTest::redBars));
    }

    @Test
    public void aHeaderPopUpHasNoTaskToAnnotate() throws Exception
    {
        // the level combo's entry 1 shows no row; back on entry 0 at the end
        JComboBox<?> levels = Window.onEdt(() -> AppContext.getCurrentTab().getFilterBar().getLevelCombo());
        for (int entry : new int[] { 1, 0 })
        {
            Window.onEdt(() -> {
                levels.setSelectedIndex(entry);
                JTableHeader header = AppContext.getCurrentTab().getTable().getTableHeader();
                // A right press at (5, 5) with the popup-trigger flag set opens the header's
                // pop-up, which the code takes as the first element of the menu selection path.
                header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
                JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
                // Clearing the path closes the pop-up, so the next entry and later tests start
                // without it.
                MenuSelectionManager.defaultManager().clearSelectedPath();
                for (Component item : popup.getComponents())
                {
                    // No item may carry the annotation action, whether or not a row is shown below
                    // the header.
                    assertFalse(item instanceof JMenuItem && ((JMenuItem) item).getAction() instanceof EditAnnotationAction);
                }
                return null;
            });
        }
    }

    /** The tasks of the rows whose middle line the chart draws with red. */
    private static List<String> redBars()
    {
        RowHeaderTable chart = AppContext.getCurrentTab().getRowHeaderTable();
        // Paints the chart into an off-screen image of its current size, so the check rests on the
        // pixels drawn rather than the chart's model.
        BufferedImage image = new BufferedImage(chart.getWidth(), chart.getHeight(), BufferedImage.TYPE_INT_RGB);
        chart.paint(image.getGraphics());
        int rowHeight = AppContext.getCurrentTab().getTable().getRowHeight();
        List<String> names = names();
        List<String> rows = new ArrayList<>();
        for (int x = 0; x < image.getWidth(); x++)
        {
            for (int row = 0; row < names.size(); row++)
            {
                // Only each row's middle pixel line is sampled: with a row height of 20, row 2 is
                // checked at y = 50. Rows are listed once each, ordered by the leftmost x where
                // red shows, not by row.
                if (image.getRGB(x, row * rowHeight + rowHeight / 2) == Color.RED.getRGB() && !rows.contains(names.get(row)))
                {
                    rows.add(names.get(row));
                }
            }
        }
        return rows;
    }

    /**
     * The Date for a month, day and whole hour in the system time zone, since the expected dates
     * are compared by equals with the table's values.
     */
    private static Date at(int month, int day, int hour)
    {
        return Date.from(LocalDateTime.of(2024, month, day, hour, 0).atZone(ZoneId.systemDefault()).toInstant());
    }

    /** The value of a view row in the column of the given key. */
    private static Object value(JTable table, int row, int key)
    {
        // Converting the model key to a view index makes the lookup follow the column wherever the
        // view has placed it.
        return table.getValueAt(row, table.convertColumnIndexToView(key));
    }

    private static Component rendered(JTable table, int row, int key)
    {
        // prepareRenderer returns the component as configured for that cell, so its text and
        // insets are what would be painted.
        int column = table.convertColumnIndexToView(key);
        return table.prepareRenderer(table.getCellRenderer(row, column), row, column);
    }

    /** The task names of the rows shown. */
    private static List<String> names()
    {
        JTable table = AppContext.getCurrentTab().getTable();
        List<String> names = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++)
        {
            names.add((String) value(table, row, 1));
        }
        return names;
    }

    /** The column keys in view order. */
    private static List<Integer> columns()
    {
        JTable table = AppContext.getCurrentTab().getTable();
        List<Integer> keys = new ArrayList<>();
        for (int column = 0; column < table.getColumnCount(); column++)
        {
            // The model index of each view column, left to right.
            keys.add(table.convertColumnIndexToModel(column));
        }
        return keys;
    }

    /** Turns on the menu bar's link mode (its second selection panel). */
    private static void linkMode() throws Exception
    {
        MenuManager menus = AppContext.getMenus();
        Window.onEdt(() -> {
            // A synthetic click at (1, 1) delivered straight to the panel.
            menus.linkModePanel.dispatchEvent(new MouseEvent(menus.linkModePanel, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            return null;
        });
    }

    /** A left click on the task's name cell. */
    private static void click(String name) throws Exception
    {
        Window.onEdt(() -> {
            JTable table = AppContext.getCurrentTab().getTable();
            // The row is found by name at click time, so the click still hits it after rows above
            // have been collapsed or added.
            Rectangle cell = table.getCellRect(names().indexOf(name), table.convertColumnIndexToView(1), true);
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
            {
                // Press, release and click 5 pixels inside the cell's corner, as a real left click
                // produces, so listeners on any of the three events fire.
                table.dispatchEvent(new MouseEvent(table, id, 0, 0, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
            }
            return null;
        });
        Window.settle();
    }

    /** Waits for the details pane, and checks that it shows the one task and not the other. */
    private static void assertDetailsOf(String shown, String other) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (null == Window.onEdt(() -> AppContext.currentPage.getDetailView()) && System.currentTimeMillis() < end)
        {
            Thread.sleep(50);
        }
        Window.settle();
        Window.onEdt(() -> {
            assertEquals(5, AppContext.currentPage.getDetailView().getViewType());
            Component details = AppContext.currentPage.getDetailView().getComponent();
            assertTrue(details.isShowing());
            assertTrue(labels((Container) details).contains(shown));
            assertTrue(!labels((Container) details).contains(other));
            return null;
        });
    }

    /** Opens the file with the File menu's first item; answers no when asked whether to read its linked file too. */
    private static void open(File file) throws Exception
    {
        // The load counts as done once a different document instance is current and indexing has
        // finished.
        ScheduleDocument before = AppContext.getDocument();
        choose(AppContext.instance.getJMenuBar().getMenu(0).getItem(0), file);
        long end = System.currentTimeMillis() + 30000;
        // Up to 30 s; meanwhile every showing JOptionPane is given the NO value, so a question
        // about the linked file cannot stall the load.
        while ((AppContext.getDocument() == before || !AppContext.isIndexed()) && System.currentTimeMillis() < end)
        {
            for (java.awt.Window window : java.awt.Window.getWindows())
            {
                for (JOptionPane question : window.isShowing() ? Window.find(window, JOptionPane.class) : new ArrayList<JOptionPane>())
                {
                    Window.onEdt(() -> {
                        question.setValue(Integer.valueOf(JOptionPane.NO_OPTION));
                        return null;
                    });
                }
            }
            Thread.sleep(50);
        }
        Window.settle();
    }

    /** Presses the key on the name cell of Phase. */
    private static void key(char key) throws Exception
    {
        Window.onEdt(() -> {
            JTable table = AppContext.getCurrentTab().getTable();
            table.changeSelection(names().indexOf("Phase"), table.convertColumnIndexToView(1), false, false);
            // Only '-' maps to the minus key; any other char is sent as VK_PLUS carrying that
            // char.
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, key == '-' ? KeyEvent.VK_MINUS : KeyEvent.VK_PLUS, key));
            return null;
        });
        Window.settle();
    }

    /** Clicks the export item, chooses the file in its save dialog, and waits for the file. */
    private File export(Object item, String name) throws Exception
    {
        File file = new File(folder.getRoot(), name);
        choose(item, file);
        // the rows are written in one go on the event thread once the dialog closes
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the file to be non-empty; an empty file is returned anyway and then
        // fails the caller's name check.
        while (file.length() == 0 && System.currentTimeMillis() < end)
        {
            Thread.sleep(50);
        }
        Window.settle();
        return file;
    }

    /** Clicks the item; in the file dialog it opens, chooses the file and approves. */
    private static void choose(Object item, File file) throws Exception
    {
        // Queued, since a file chooser's standard dialog is modal and would block a direct call on
        // the event thread.
        SwingUtilities.invokeLater(((AbstractButton) item)::doClick);
        JFileChooser chooser = null;
        long end = System.currentTimeMillis() + 10000;
        while (null == chooser && System.currentTimeMillis() < end)
        {
            Thread.sleep(50);
            for (java.awt.Window window : java.awt.Window.getWindows())
            {
                // Hidden windows are skipped; if several showing windows hold a chooser, the last
                // one found in the pass is used.
                List<JFileChooser> found = window.isShowing() ? Window.find(window, JFileChooser.class) : new ArrayList<>();
                if (!found.isEmpty())
                {
                    chooser = found.get(0);
                }
            }
        }
        JFileChooser dialog = chooser;
        // Fails here if no chooser showed within 10 s.
        assertTrue(null != dialog);
        Window.onEdt(() -> {
            // Setting the file and approving closes the dialog as if the name had been typed and
            // the approve button pressed.
            dialog.setSelectedFile(file);
            dialog.approveSelection();
            return null;
        });
    }

    private static List<String> labels(Container parent)
    {
        List<String> texts = new ArrayList<>();
        // The texts of every JLabel that Window.find returns under the container.
        for (JLabel label : Window.find(parent, JLabel.class))
        {
            texts.add(label.getText());
        }
        return texts;
    }

}
