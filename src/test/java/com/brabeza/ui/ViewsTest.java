/*
 * JUnit tests that drive the application's main window, opened once for the whole class, through
 * its view buttons and then check what the resulting page shows. Each test reaches a view with
 * click or search, which press a button and then wait with Window.settle, and reads
 * AppContext.currentPage and its Swing components inside onEdt callbacks. Because the window, its
 * current page and the query state are shared by all tests, a test that changes a view setting
 * restores it in a finally block. A modal dialog is opened with invokeLater and found by polling
 * in waitForDialog, so the test thread is never blocked while the dialog is open.
 */
package com.brabeza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.DebugGraphics;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.brabeza.DataRecord;
import com.brabeza.QueryState;
import com.brabeza.ResourceRecord;
import com.brabeza.SearchHit;
import com.brabeza.spv.AppContext;
import com.brabeza.spv.ShowListAction;
import com.brabeza.spv.ShowSearchAction;
import com.brabeza.spv.ShowStatsAction;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;
import net.sf.mpxj.reader.UniversalProjectReader;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * The list view (1), the resource view (2), the search view (3) with its hits (7) and the summary entries (4),
 * each reached with its button in the main window.
 */
public class ViewsTest
{
    /**
     * One window for all tests of the class: each test starts from whatever view and settings the
     * previous test left, so every test first clicks its own view button.
     */
    @ClassRule
    public static TestRule window = com.brabeza.spv.Window.openedForTheClass();

    @Test
    public void theListShowsTheResourcesAndAClickOnANameShowsItsRowBelow() throws Exception
    {
        click(ShowListAction.class);
        JTable table = onEdt(() -> ((DataTablePanel) AppContext.currentPage.getView()).getTable());
        onEdt(() -> {
            // Column 1 of the list holds the resource names, in the order of the schedule.
            assertEquals(10, table.getColumnCount());
            assertEquals(Arrays.asList("Alice", "Bob"), column(table, 1));
            // a click (the alternate click of the plain selection mode) on another column opens nothing
            altClick(table, 1, 0);
            // A click on column 0 of Bob's row leaves the detail view unset; the click on column 1
            // next opens it.
            assertEquals(null, AppContext.currentPage.getDetailView());
            altClick(table, 1, 1);
            return null;
        });
        // Checked in a second callback: the main view must still be the list, with the detail
        // panel shown beside it.
        onEdt(() -> {
            assertTrue(AppContext.currentPage.getView() instanceof DataTablePanel);
            ResourceUsagePanel detail = (ResourceUsagePanel) AppContext.currentPage.getDetailView();
            assertTrue(detail.getPanel().isShowing());
            // The detail table lists only the clicked resource, so it has one row, not both names.
            assertEquals(Arrays.asList("Bob"), column(detail.getTable(), 0));
            return null;
        });
    }

    @Test
    public void theResultButtonShowsTheWorkOfAllRowsPerDay() throws Exception
    {
        // ShowResourcesAction is resolved in this package; its view starts at days, which
        // theCoarserButton test restores in its finally block.
        click(ShowResourcesAction.class);
        onEdt(() -> {
            ResourceUsagePanel view = (ResourceUsagePanel) AppContext.currentPage.getView();
            assertEquals(Arrays.asList("Alice", "Bob"), column(view.getTable(), 0));
            JTable work = (JTable) view.getBodyComponent();
            // Alice: 33 h over Mar 4-5; Bob: 8 h a working day, Mar 6-12
            assertEquals(Arrays.asList("16.5", "16.5", null, null, null, null, null), row(work, 0));
            assertEquals(Arrays.asList(null, null, "8.0", "8.0", "8.0", "8.0", "8.0"), row(work, 1));
            // Column identifiers are epoch milliseconds of local midnight, built by day. The seven
            // columns run from Mar 4 to Mar 12, so two of those nine days have no column.
            assertEquals(day(LocalDate.of(2024, 3, 4)), work.getColumnModel().getColumn(0).getIdentifier());
            assertEquals(day(LocalDate.of(2024, 3, 12)), work.getColumnModel().getColumn(6).getIdentifier());
            return null;
        });
    }

    @Test
    public void theCoarserButtonSumsTheWorkPerWeek() throws Exception
    {
        click(ShowResourcesAction.class);
        onEdt(() -> {
            ResourceUsagePanel view = (ResourceUsagePanel) AppContext.currentPage.getView();
            // The controls are found in component order, and the test relies on the coarser button
            // coming before the finer one.
            List<AbstractButton> controls = com.brabeza.spv.Window.find((Component) view.getControls(), AbstractButton.class);
            // the first button of the view's controls: coarser periods (weeks)
            controls.get(0).doClick();
            try
            {
                JTable work = (JTable) view.getBodyComponent();
                // Per week, Alice's 16.5 + 16.5 = 33.0 falls in the first week; Bob's Mar 6-8 give
                // 3 × 8 = 24.0 and Mar 11-12 give 2 × 8 = 16.0.
                assertEquals(Arrays.asList("33.0", null), row(work, 0));
                assertEquals(Arrays.asList("24.0", "16.0"), row(work, 1));
                // The start of a week follows the default format locale, so the second week's
                // identifier is the first day of the week on or before Mar 11 in that locale.
                DayOfWeek first = WeekFields.of(Locale.getDefault(Locale.Category.FORMAT)).getFirstDayOfWeek();
                assertEquals(day(LocalDate.of(2024, 3, 11).with(TemporalAdjusters.previousOrSame(first))), work.getColumnModel().getColumn(1).getIdentifier());
                // The header shows the same instant as the identifier, formatted with the local
                // date pattern.
                assertEquals(DateFormats.formatWithLocalPattern(new Date((Long) work.getColumnModel().getColumn(1).getIdentifier())), work.getColumnModel().getColumn(1).getHeaderValue());
            }
            finally
            {
                // the second: finer, back to days for the other tests
                controls.get(1).doClick();
            }
            return null;
        });
    }

    @Test
    public void aSearchShowsTheNameHitAndTheNotesHitOnView7() throws Exception
    {
        // "on": in the name of "Done" and in the notes of "Build" ("Pour the concrete")
        search("on");
        onEdt(() -> {
            PagedHtmlView page = hitsPage();
            List<String> found = new ArrayList<>();
            for (SearchHit hit : page.getRows())
                found.add(((DataRecord) hit.getItem()).getValue(1) + " " + hit.getIds()[0]);
            // Each entry is the record's value 1 (the name) and the first of the hit's ids; the
            // name hit is listed before the notes hit.
            assertEquals(Arrays.asList("Done 1", "Build 184"), found);
            // the page lists the name hits first: "Done", one page, hits 1 to 1 of 1
            String text = page.getDocument().getText(0, page.getDocument().getLength());
            assertTrue(text, text.contains("Done"));
            assertFalse(text, text.contains("Build"));
            // " 1 1 1" is the pager text: page 1, hits 1 to 1, of 1.
            assertTrue(text, text.contains(" 1 1 1"));
            return null;
        });
        // the search view lists the text searched
        search(null);
        onEdt(() -> {
            SearchPanel view = (SearchPanel) AppContext.currentPage.getView();
            // Row 0 of the search view's table holds the most recent text searched.
            assertEquals("on", view.getTable().getValueAt(0, 0));
            return null;
        });
    }

    @Test
    public void eachSearchHeadsItsHitsPageWithItsOwnWord() throws Exception
    {
        search("Design");
        // "Pour": the notes of "Build"; the page's heading names it, above the hit
        search("Pour");
        onEdt(() -> {
            // Both indexOf calls search the same page text; "Pour" must come first, so the heading
            // is that of the second search, not of "Design".
            String text = hitsPage().getDocument().getText(0, hitsPage().getDocument().getLength());
            assertTrue(text, text.indexOf("Pour") < text.indexOf("Build"));
            return null;
        });
    }

    @Test
    public void aSearchOnAResourceNameListsWhatItsPagerCounts() throws Exception
    {
        // "Alice", also named in the resources of her task "Design": the resources page counts and lists her, 1 to 1 of 1
        search("Alice");
        onEdt(() -> {
            PagedHtmlView page = hitsPage();
            // Only one row is expected, although Alice is also named on her task, so the task
            // itself must not be listed here.
            assertEquals(1, page.getRows().size());
            assertEquals("Alice", ((ResourceRecord) page.getRows().get(0).getItem()).getName());
            assertTrue(page.getDocument().getText(0, page.getDocument().getLength()).contains(" 1 1 1"));
            return null;
        });
    }

    @Test
    public void aSearchWithHitsInTwoTextColumnsCountsTheColumnItLists() throws Exception
    {
        // "kiln": in text column 1 of Design, 2 of Build and Done: the page lists column 1, 1 to 1 of 1
        ProjectFile project = new UniversalProjectReader().read(AppContext.getCurrentFile());
        for (Task task : project.getTasks())
        {
            if (Arrays.asList("Design", "Build", "Done").contains(task.getName()))
            {
                // Design gets text column 1 and the other two get text column 2, so a pager that
                // counted all three hits would show "1 3 3" instead of " 1 1 1".
                task.setText("Design".equals(task.getName()) ? 1 : 2, "kiln");
            }
        }
        String text = com.brabeza.spv.Window.withSchedule(project, () -> {
            search("kiln");
            return onEdt(() -> hitsPage().getDocument().getText(0, hitsPage().getDocument().getLength()));
        });
        assertTrue(text, text.contains(" 1 1 1"));
    }

    @Test
    public void copyInTheResultViewWithNothingSelectedWarns() throws Exception
    {
        click(ShowResourcesAction.class);
        // invokeLater, not onEdt: the modal warning would block the click until it closed, so the
        // test thread must stay free to find and dispose it.
        SwingUtilities.invokeLater(((JMenuItem) AppContext.getMenus().copyItem)::doClick);
        JDialog warning = waitForDialog();
        onEdt(() -> {
            warning.dispose();
            return null;
        });
    }

    @Test
    public void anEmptySearchIsIgnoredAndASearchWithoutHitsStaysOnTheSearchView() throws Exception
    {
        QueryState before = AppContext.getCurrentQuery();
        // Before any search the query state may be null, so zero searches are counted then.
        int searched = null == before ? 0 : before.getRecentSearches().size();
        // blanks only: nothing is searched, nothing is recorded, the view stays
        search("   ");
        onEdt(() -> {
            assertTrue(AppContext.currentPage.getView() instanceof SearchPanel);
            // assertSame: a blank text must not replace the query state, and the count of recent
            // searches must not grow.
            assertSame(before, AppContext.getCurrentQuery());
            assertEquals(searched, null == before ? 0 : before.getRecentSearches().size());
            return null;
        });
        // no hits (the WBS of "Done" isn't searched): an alert (modal), the search is kept in the recent texts, the view stays
        onEdt(() -> {
            SearchPanel view = (SearchPanel) AppContext.currentPage.getView();
            com.brabeza.spv.Window.find(view.getBodyComponent(), JTextField.class).get(0).setText("w-77");
            // The click is queued with invokeLater for the same reason as in the copy test: the
            // no-hits alert is modal.
            SwingUtilities.invokeLater(com.brabeza.spv.Window.find(view.getBodyComponent(), AbstractButton.class).get(0)::doClick);
            return null;
        });
        JDialog alert = waitForDialog();
        onEdt(() -> {
            alert.dispose();
            return null;
        });
        // Settle after the alert closes, so that the rest of the search's handling has run before
        // the checks.
        com.brabeza.spv.Window.settle();
        onEdt(() -> {
            assertTrue(AppContext.currentPage.getView() instanceof SearchPanel);
            // A search without hits is still recorded: one more recent search than before, with
            // "w-77" first in the search view.
            assertEquals(searched + 1, AppContext.getCurrentQuery().getRecentSearches().size());
            assertEquals("w-77", ((SearchPanel) AppContext.currentPage.getView()).getTable().getValueAt(0, 0));
            return null;
        });
    }

    @Test
    public void theEntriesViewPaintsTheProjectsSummaryValues() throws Exception
    {
        click(ShowStatsAction.class);
        List<String> painted = onEdt(() -> {
            EntryList entries = ((ProjectSummaryPanel) AppContext.currentPage.getView()).getEntryList();
            assertTrue(entries.isShowing());
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            // DebugGraphics with LOG_OPTION writes every drawString call to its log stream; the
            // log is caught here and the stream is reset to System.out after painting.
            DebugGraphics.setLogStream(new PrintStream(log, true));
            BufferedImage image = new BufferedImage(entries.getWidth(), entries.getHeight(), BufferedImage.TYPE_INT_RGB);
            DebugGraphics graphics = new DebugGraphics(image.getGraphics());
            graphics.setDebugOptions(DebugGraphics.LOG_OPTION);
            entries.paint(graphics);
            DebugGraphics.setLogStream(System.out);
            List<String> texts = new ArrayList<>();
            // Each "Drawing string" line gives one painted text, in paint order.
            Matcher drawn = Pattern.compile("Drawing string: \"(.*)\" at").matcher(log.toString());
            while (drawn.find())
                texts.add(drawn.group(1));
            return texts;
        });
        // caption and value of each entry: start (4), finish (5), 4 tasks (8), 2 resources (9)
        assertEquals(2 * ProjectSummaryPanel.captions.length, painted.size());
        assertEquals(DateFormats.formatWithLocalPattern(date(LocalDateTime.of(2024, 3, 4, 8, 0))), painted.get(9));
        assertEquals(DateFormats.formatWithLocalPattern(date(LocalDateTime.of(2024, 4, 15, 17, 0))), painted.get(11));
        assertEquals(Arrays.asList("4", "2"), Arrays.asList(painted.get(17), painted.get(19)));
    }

    /** The page of view 7, the search hits. */
    private static PagedHtmlView hitsPage()
    {
        // The hits page is the viewport's view inside the scroll pane that SearchHitsPanel returns
        // as its component.
        return (PagedHtmlView) ((JScrollPane) ((SearchHitsPanel) AppContext.currentPage.getView()).getComponent()).getViewport().getView();
    }

    /** Types the text into the search view (reached with its button) and presses its search button. */
    private static void search(String text) throws Exception
    {
        click(ShowSearchAction.class);
        // A null text only opens the search view, without searching.
        if (null == text)
            return;
        onEdt(() -> {
            SearchPanel view = (SearchPanel) AppContext.currentPage.getView();
            com.brabeza.spv.Window.find(view.getBodyComponent(), JTextField.class).get(0).setText(text);
            // The first text field and the first button of the view's body are taken as the search
            // field and the search button.
            com.brabeza.spv.Window.find(view.getBodyComponent(), AbstractButton.class).get(0).doClick();
            return null;
        });
        com.brabeza.spv.Window.settle();
    }

    /** Clicks the main window's view button whose action is of the given class. */
    private static void click(Class<?> action) throws Exception
    {
        onEdt(() -> {
            // All buttons of the main window are scanned; the first whose action is an instance of
            // the given class is pressed, and if none matches an AssertionError names the class.
            for (AbstractButton button : com.brabeza.spv.Window.find(AppContext.instance, AbstractButton.class))
                if (action.isInstance(button.getAction()))
                {
                    button.doClick();
                    return null;
                }
            throw new AssertionError(action);
        });
        com.brabeza.spv.Window.settle();
    }

    private static void altClick(JTable table, int row, int column)
    {
        Rectangle cell = table.getCellRect(row, column, true);
        // Press, release and click are dispatched in that order with the Alt mask, 5 pixels inside
        // the cell, as a single click of button 1; dispatchEvent handles them before it returns.
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
            table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), InputEvent.ALT_DOWN_MASK, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
    }

    private static JDialog waitForDialog() throws Exception
    {
        // Polls every 50 ms for up to 10 seconds and returns the first showing JDialog; Window
        // here is java.awt.Window, not the test's window class.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end)
        {
            JDialog dialog = onEdt(() -> {
                for (Window window : Window.getWindows())
                    if (window instanceof JDialog && window.isShowing())
                        return (JDialog) window;
                return null;
            });
            if (null != dialog)
                return dialog;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    private static List<Object> column(JTable table, int column)
    {
        List<Object> values = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++)
            values.add(table.getValueAt(row, column));
        return values;
    }

    private static List<String> row(JTable table, int row)
    {
        List<String> values = new ArrayList<>();
        for (int column = 0; column < table.getColumnCount(); column++)
        {
            Object value = table.getValueAt(row, column);
            // Values are turned into strings and nulls are kept, so empty cells compare as null.
            values.add(null == value ? null : value.toString());
        }
        return values;
    }

    private static Long day(LocalDate day)
    {
        // The boxed Long equals a column identifier only when that identifier is also a Long of
        // local midnight in the system zone.
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static Date date(LocalDateTime time)
    {
        // The same local-zone conversion for a time of day, to compare with dates the summary
        // formats.
        return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
    }

    private static <T> T onEdt(java.util.concurrent.Callable<T> call) throws Exception
    {
        // Every UI read and click in these tests goes through this helper, which returns the
        // callback's value or passes on its exception.
        return com.brabeza.spv.Window.onEdt(call);
    }

}
