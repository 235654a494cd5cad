/*
 * Shows the timeline view on the shared test window and checks its picture by pixel, taken from
 * the clipboard after the Edit menu's copy-picture item. Markers are long black vertical runs
 * under a 240-grey axis band, and their x positions are compared with each task's date scaled
 * along the band. One test ticks a task in the selection dialog and reloads to see the choice
 * kept; another builds small milestone schedules with MPXJ to check the axis at its extremes.
 * markers() stores the band's edges in static fields that expectedMarkers() and the tick test
 * read, so it must run on an image before those are used.
 */
package com.brabeza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

import com.brabeza.DataRecord;
import com.brabeza.ScheduleDocument;
import com.brabeza.spv.AppContext;
import com.brabeza.spv.Window;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * View 11, the timeline: a marker per chosen task at its date, copied as an image; the choice is kept with the project.
 */
public class TimelineTest
{
    /**
     * Milliseconds in a day, 86,400,000; the long literal keeps the product from overflowing int.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @ClassRule
    public static TestRule window = Window.openedForTheClass();

    @Test
    public void showsAMarkerPerChosenTaskAndCopiesAnImage() throws Exception
    {
        Window.onEdt(() -> {
            // The view under test is shown before anything is read.
            AppContext.showView(11, null);
            return null;
        });
        List<String> shown = shown();
        assertTrue(shown.contains("Done"));
        // Every task the dispatcher currently shows must have exactly one marker, placed by its
        // date.
        assertMarkers(copiedImage(), shown.toArray(new String[0]));
    }

    @Test
    public void theChosenTasksComeBackAfterAReload() throws Exception
    {
        TimelineView view = Window.onEdt(() -> {
            AppContext.showView(11, null);
            // The view is kept to reach its tool bar.
            return (TimelineView) AppContext.currentPage.getView();
        });
        // by default the timeline shows the milestones
        assertEquals(Arrays.asList("Done"), shown());
        // tool bar: choose the tasks shown; tick Design too with a click on its box and close the dialog with its button
        JButton select = (JButton) view.getToolBars()[0].getComponent(0);
        SwingUtilities.invokeLater(select::doClick);
        SelectionDialog dialog = waitForDialog();
        Window.onEdt(() -> {
            JTable table = Window.find(dialog, JTable.class).get(0);
            // Design's row in the dialog's record list; the clicks land at the centre of column 0.
            Rectangle cell = table.getCellRect(dialog.records.indexOf(record("Design")), 0, true);
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
            {
                table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
            }
            return null;
        });
        Window.onEdt(() -> {
            // Arrow buttons, such as those of scroll bars or combos, are skipped; every other
            // button in the dialog is clicked.
            for (AbstractButton button : Window.find(dialog, AbstractButton.class))
            {
                if (!(button instanceof BasicArrowButton))
                {
                    button.doClick();
                }
            }
            return null;
        });
        // Design comes before Done, in the order of the dispatcher's records.
        assertEquals(Arrays.asList("Design", "Done"), shown());

        // The reload is detected by identity: a new record vector that has also been indexed.
        Vector<DataRecord> before = Dispatcher.getInstance().getRecords();
        AppContext.instance.refresh();
        long end = System.currentTimeMillis() + 30000;
        while ((Dispatcher.getInstance().getRecords() == before || !AppContext.isIndexed()) && System.currentTimeMillis() < end)
        {
            Thread.sleep(50);
        }
        Window.settle();
        // Fails if the 30 s wait ended without a new record vector.
        assertTrue(Dispatcher.getInstance().getRecords() != before);
        assertEquals(Arrays.asList("Design", "Done"), shown());
        // the load opens the table again: back to the timeline
        Window.onEdt(() -> {
            AppContext.showView(11, null);
            return null;
        });
        assertMarkers(copiedImage(), "Design", "Done");
    }

    @Test
    public void aScheduleOfOneDayMarksTheAxisStartAndOneOfThreeDaysHasATickADay() throws Exception
    {
        // With days 0 every milestone falls on the same day, so the four markers share one x, at
        // the band's left edge plus 30.
        List<Integer> found = markers(timelineOf(0));
        assertEquals(Arrays.asList(Integer.valueOf(bandLeft + 30)), found);
        // the ticks: black on the row above the axis band
        BufferedImage image = timelineOf(3);
        // Called only to set bandLeft for the scan below.
        markers(image);
        // Walks down the column at bandLeft + 2 to the first row of band fill; top is that row.
        int top = 0;
        while ((image.getRGB(bandLeft + 2, top) & 0xffffff) != 0xf0f0f0)
        {
            top++;
        }
        List<Integer> ticks = new ArrayList<>();
        for (int x = 0; x < image.getWidth(); x++)
        {
            // Counts black pixels three rows above the band. With days 3, milestone i falls on day
            // 4 + i, so the schedule spans three days and four day marks.
            if ((image.getRGB(x, top - 3) & 0xffffff) == 0)
            {
                ticks.add(Integer.valueOf(x));
            }
        }
        assertEquals(ticks.toString(), 4, ticks.size());
    }

    /** The timeline of four milestones, one each days / 3 days from 4 March 2024, as a schedule shown. */
    private static BufferedImage timelineOf(int days) throws Exception
    {
        // Four milestones at 17:00, milestone i on day 4 + i * days / 3 in integer arithmetic:
        // days 3 gives offsets 0, 1, 2, 3, and days 0 puts all four on one day.
        ProjectFile project = new ProjectFile();
        project.addDefaultBaseCalendar();
        for (int i = 0; i < 4; i++)
        {
            Task milestone = project.addTask();
            milestone.setStart(LocalDateTime.of(2024, 3, 4 + i * days / 3, 17, 0));
            milestone.setFinish(milestone.getStart());
            milestone.setMilestone(true);
        }
        // The view is shown and copied inside withSchedule's callback, whose result, the copied
        // image, is returned.
        return Window.withSchedule(project, () -> {
            Window.onEdt(() -> {
                AppContext.showView(11, null);
                return null;
            });
            return copiedImage();
        });
    }

    /** One marker line per named task, each within a pixel of its date's place on the axis. */
    private static void assertMarkers(BufferedImage image, String... names)
    {
        List<Integer> found = markers(image);
        List<Integer> expected = expectedMarkers(names);
        // The counts must match first; the message lists both lists, so a failure shows every
        // position.
        assertEquals(expected + " " + found, expected.size(), found.size());
        for (int i = 0; i < found.size(); i++)
        {
            // Positions are paired by index, and found is in ascending x, so names must be passed
            // in the order of their dates.
            assertTrue(expected + " " + found, Math.abs(found.get(i).intValue() - expected.get(i).intValue()) <= 1);
        }
    }

    private static DataRecord record(String name)
    {
        for (DataRecord record : AppContext.getDocument().getRecords())
        {
            // The first record of the current document with that name; a missing name fails the
            // test with an AssertionError naming it.
            if (name.equals(record.getName()))
            {
                return record;
            }
        }
        throw new AssertionError(name);
    }

    private static List<String> shown() throws Exception
    {
        return Window.onEdt(() -> {
            List<String> names = new ArrayList<>();
            // The names of the records the dispatcher holds now, read on the event thread.
            for (DataRecord record : Dispatcher.getInstance().getRecords())
            {
                names.add(record.getName());
            }
            return names;
        });
    }

    /** Edit menu: copy the picture of the view; the image from the system clipboard. */
    private static BufferedImage copiedImage() throws Exception
    {
        Window.onEdt(() -> {
            // Putting an empty string on the clipboard first means a stale picture cannot be
            // mistaken for this copy.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
            ((JMenuItem) AppContext.getMenus().copyPictureItem).doClick();
            return null;
        });
        // Read off the event thread; if no picture replaced the empty string, getData throws for
        // the image flavor and the test fails.
        return (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
    }

    /** The axis band's edges (its border around the 240-grey fill), as markers() last found them. */
    private static int bandLeft, bandRight;

    /** The x of each marker line: a black vertical line of 20 pixels (longer than the ticks) under the axis band. */
    private static List<Integer> markers(BufferedImage image)
    {
        // Reset so the min and max below describe only this image; with no band pixel found they
        // stay at MAX_VALUE and -1.
        bandLeft = Integer.MAX_VALUE;
        bandRight = -1;
        List<Integer> xs = new ArrayList<>();
        for (int x = 0; x < image.getWidth(); x++)
        {
            int run = 0;
            boolean marker = false;
            for (int y = 0; y < image.getHeight(); y++)
            {
                int rgb = image.getRGB(x, y) & 0xffffff;
                if (rgb == 0xf0f0f0)
                {
                    // The border is taken as one pixel outside the outermost fill columns.
                    bandLeft = Math.min(bandLeft, x - 1);
                    bandRight = Math.max(bandRight, x + 1);
                }
                // run counts consecutive black pixels down the column and reaches 19 on the 19th,
                // so a 20-pixel line qualifies and shorter ticks do not.
                run = rgb == 0 ? run + 1 : 0;
                marker |= run >= 19;
            }
            if (marker)
            {
                // A column is added once however many runs it has; a marker two pixels wide gives
                // two adjacent xs.
                xs.add(Integer.valueOf(x));
            }
        }
        return xs;
    }

    /** Each task's finish date along the axis: 30 pixels in from each end of the band, in whole days. */
    private static List<Integer> expectedMarkers(String... names)
    {
        ScheduleDocument document = AppContext.getDocument();
        // The span is counted in whole days, the remainder of a partial day dropped by integer
        // division.
        long start = document.getStartDate().getTime();
        long days = (document.getEndDate().getTime() - start) / DAY;
        // Band width less 30 pixels at each end, spread over the days: edges 100 and 700 over 10
        // days give (700 - 100 - 60) / 10 = 54 pixels a day, so a task 3 days in sits at 100 + 30
        // + 162 = 292.
        float perDay = (bandRight - bandLeft - 60) / (float) days;
        List<Integer> xs = new ArrayList<>();
        for (String name : names)
        {
            // Whole days from the start to the record's value under key 3, which must be a Date;
            // the pixel is truncated to an int.
            long at = (((Date) record(name).getValue(3)).getTime() - start) / DAY;
            xs.add(Integer.valueOf((int) (bandLeft + 30 + perDay * at)));
        }
        return xs;
    }

    private static SelectionDialog waitForDialog() throws Exception
    {
        // Polls every 50 ms for up to 10 s and returns the first showing SelectionDialog found.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end)
        {
            for (java.awt.Window window : java.awt.Window.getWindows())
            {
                if (window instanceof SelectionDialog && window.isShowing())
                {
                    return (SelectionDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

}
