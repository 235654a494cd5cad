/*
 * Both tests share one main window opened on the test schedule for the class. The first reads the
 * first tab's table on the event thread and checks each row's task name against the cells shown.
 * The second opens a text file through File > Open and dismisses the warning. It then expects the
 * entries view to show the schedule still loaded, with the normal cursor.
 */
package com.brabeza.spv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import com.brabeza.ui.ProjectSummaryPanel;
import com.brabeza.ui.TablePanel;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;

/**
 * The start behind the licence check: the window opened on a file shows the file's tasks in its first tab.
 */
public class StartTest
{
    @ClassRule
    public static TestRule window = Window.openedForTheClass();

    /**
     * A folder per test, apart from the class's folder that holds the schedule; only the second
     * test writes into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theStartFileShowsItsTasksInTheFirstTab() throws Exception
    {
        List<String> names = Window.onEdt(() -> {
            TablePanel tab = (TablePanel) AppContext.currentPage.getView();
            assertTrue(tab.getComponent().isShowing());
            JTable table = tab.getTable();
            List<String> shown = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++)
            {
                // The view row is mapped to the model row first, since sorting can make them
                // differ; the name then comes from the data source rather than from the table.
                String name = tab.getDataSource().getRow(table.convertRowIndexToModel(row)).getName();
                List<String> cells = new ArrayList<>();
                for (int column = 0; column < table.getColumnCount(); column++)
                {
                    // String.valueOf keeps an empty cell as the text "null" instead of a null
                    // entry.
                    cells.add(String.valueOf(table.getValueAt(row, column)));
                }
                assertTrue(cells + " shows " + name, cells.contains(name));
                shown.add(name);
            }
            return shown;
        });
        assertEquals(Arrays.asList("Phase", "Design", "Build", "Done"), names);
    }

    @Test
    public void afterAFileThatCannotBeOpenedTheViewsGoOnWithTheScheduleShown() throws Exception
    {
        File text = folder.newFile("notes.txt");
        Files.write(text.toPath(), "no schedule".getBytes());
        // File > Open: choose the text file; the load warns
        SwingUtilities.invokeLater(AppContext.instance.getJMenuBar().getMenu(0).getItem(0)::doClick);
        // The Open item was clicked through invokeLater because the chooser is modal; this waits
        // for the window holding a chooser, then takes the chooser inside it.
        JFileChooser chooser = Window.find(Window.showing(JFileChooser.class), JFileChooser.class).get(0);
        Window.onEdt(() -> {
            chooser.setSelectedFile(text);
            chooser.approveSelection();
            return null;
        });
        JDialog warning = Window.showing(JDialog.class);
        Window.onEdt(() -> {
            warning.dispose();
            return null;
        });
        // Gives the failed load's queued work and timers time to finish before the views are
        // checked.
        Window.settle();
        // the entries view (its button) opens on the schedule shown, its four tasks, and the busy cursor ends
        Window.onEdt(() -> {
            for (AbstractButton button : Window.find(AppContext.instance, AbstractButton.class))
            {
                if (button.getAction() instanceof ShowStatsAction)
                {
                    button.doClick();
                    break;
                }
            }
            assertTrue(AppContext.currentPage.getView() instanceof ProjectSummaryPanel);
            assertEquals(4, AppContext.getDocument().getRecords().size());
            assertEquals(Cursor.DEFAULT_CURSOR, AppContext.instance.getCursor().getType());
            return null;
        });
    }
}
