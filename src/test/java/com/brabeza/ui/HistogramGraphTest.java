package com.brabeza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractButton;

import com.brabeza.DataRecord;
import com.brabeza.spv.AppContext;
import com.brabeza.spv.MenuManager;
import com.brabeza.spv.ShowHistogramAction;
import com.brabeza.spv.Window;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * View 9, the histogram (each resource's load per day in percent of an eight-hour day), and view 10, the graph
 * (a node per task).
 */
public class HistogramGraphTest
{
    @ClassRule
    public static TestRule window = Window.openedForTheClass();

    private static Long day(int month, int day)
    {
        return Long.valueOf(LocalDate.of(2024, month, day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    /** Each resource's page of the histogram (view 9, its button in the main window): over 100 percent, load by period. */
    private static Map<String, Object[]> histogram() throws Exception
    {
        return Window.onEdt(() -> {
            for (AbstractButton button : Window.find(AppContext.instance, AbstractButton.class))
            {
                if (button.getAction() instanceof ShowHistogramAction)
                {
                    button.doClick();
                }
            }
            HistogramPanel view = (HistogramPanel) AppContext.currentPage.getView();
            // the scroll bar steps from resource to resource
            Map<String, Object[]> pages = new HashMap<>();
            for (int page = 0; page <= view.getScrollBar().getMaximum(); page++)
            {
                view.getScrollBar().setValue(page);
                ControlPanel control = view.getControlPanel();
                pages.put(control.getTitle(), new Object[]{control.isFlagged(), view.getPageEntries().get(view.getCurrentPage())});
            }
            return pages;
        });
    }

    @Test
    public void histogramShowsEachResourcesDailyLoad() throws Exception
    {
        Map<String, Object[]> shown = histogram();
        assertEquals(new HashSet<>(Arrays.asList("Alice", "Bob")), shown.keySet());

        // Alice: 33 hours over two days = 206 percent, over-allocated
        Map<Long, Integer> alice = new HashMap<>();
        alice.put(day(3, 4), 206);
        alice.put(day(3, 5), 206);
        assertEquals(alice, shown.get("Alice")[1]);
        assertTrue((Boolean) shown.get("Alice")[0]);

        // Bob: 40 hours spread over the five working days of 6..12 March, none on the weekend
        Map<Long, Integer> bob = new HashMap<>();
        for (int d : new int[]{6, 7, 8, 11, 12})
        {
            bob.put(day(3, d), 100);
        }
        assertEquals(bob, shown.get("Bob")[1]);
        assertFalse((Boolean) shown.get("Bob")[0]);
    }

    @Test
    public void theCoarserItemOfTheViewMenuSumsTheHistogramPerWeek() throws Exception
    {
        histogram();
        MenuManager menus = AppContext.getMenus();
        Window.onEdt(() -> {
            ((AbstractButton) menus.secondZoomItem).doClick();
            return null;
        });
        try
        {
            // Alice: 33 hours in the week of 4 March; Bob: 24 hours in that week, 16 in the next
            Map<String, Object[]> shown = histogram();
            assertEquals(Arrays.asList(412), new ArrayList<>(new TreeMap<>((Map<?, ?>) shown.get("Alice")[1]).values()));
            assertEquals(Arrays.asList(300, 200), new ArrayList<>(new TreeMap<>((Map<?, ?>) shown.get("Bob")[1]).values()));
        }
        finally
        {
            // the finer item: back to days for the other test
            Window.onEdt(() -> {
                ((AbstractButton) menus.firstZoomItem).doClick();
                return null;
            });
        }
    }

    @Test
    public void graphShowsANodePerTask() throws Exception
    {
        GraphPanel view = Window.onEdt(() -> {
            AppContext.showView(10, null);
            return (GraphPanel) AppContext.currentPage.getView();
        });
        GraphView graph = view.getGraph();
        assertTrue(view.getScrollPane().isShowing());
        assertSame(graph, view.getScrollPane().getViewport().getView());
        Map<String, GraphNode> nodes = new HashMap<>();
        for (DataRecord record : AppContext.getDocument().getRecords())
        {
            GraphNode node = graph.nodes.get(record);
            assertSame(graph, node.getParent());
            nodes.put(record.getName(), node);
        }
        assertEquals(new HashSet<>(Arrays.asList("Phase", "Design", "Build", "Done")), nodes.keySet());
        assertEquals(nodes.size(), graph.getComponentCount());
        // Build follows Design: its node stands in a column to the right
        assertTrue(nodes.get("Build").getX() >= nodes.get("Design").getX() + nodes.get("Design").getWidth());
    }
}
