package com.brabeza.spv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

import com.brabeza.ui.TablePanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start behind the licence check: the window opened on a file shows the file's tasks in its first tab.
 */
public class StartTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theStartFileShowsItsTasksInTheFirstTab() throws Exception
    {
        Window.open(folder.getRoot());
        List<String> names = Window.onEdt(() -> {
            TablePanel tab = (TablePanel) AppContext.currentPage.getView();
            assertTrue(tab.getComponent().isShowing());
            JTable table = tab.getTable();
            List<String> shown = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++)
            {
                String name = tab.getDataSource().getRow(table.convertRowIndexToModel(row)).getName();
                List<String> cells = new ArrayList<>();
                for (int column = 0; column < table.getColumnCount(); column++)
                {
                    cells.add(String.valueOf(table.getValueAt(row, column)));
                }
                assertTrue(cells + " shows " + name, cells.contains(name));
                shown.add(name);
            }
            return shown;
        });
        assertEquals(Arrays.asList("Phase", "Design", "Build", "Done"), names);
    }
}
