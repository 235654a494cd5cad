package com.brabeza.ui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;

import com.brabeza.spv.AppContext;
import com.brabeza.spv.Window;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * The filter bar of the task tab: each combo leaves the matching tasks, the View menu's back item restores the
 * filter before, its filter reset item shows all again.
 */
public class FilterBarTest
{
    private static final List<String> ALL = Arrays.asList("Phase", "Design", "Build", "Done");

    @ClassRule
    public static TestRule window = Window.openedForTheClass();

    /** Each test starts with every combo on its first entry. */
    @Before
    public void showAll() throws Exception
    {
        FilterToolBar bar = Window.onEdt(() -> AppContext.getCurrentTab().getFilterBar());
        for (JComboBox<?> combo : Arrays.asList(bar.getStatusCombo(), bar.getTypeCombo(), bar.getDateCombo(), bar.getLevelCombo(),
            bar.getResourceCombo()))
        {
            choose(combo, 0);
        }
    }

    @Test
    public void eachFilterLeavesTheMatchingTasksAndBackShowsAllAgain() throws Exception
    {
        FilterToolBar bar = Window.onEdt(() -> AppContext.getCurrentTab().getFilterBar());
        assertEquals(ALL, shown());

        // type combo: entry 3 keeps the milestones
        choose(bar.getTypeCombo(), 3);
        assertEquals(Arrays.asList("Done"), shown());
        back();
        assertEquals(ALL, shown());
        assertEquals(0, bar.getTypeCombo().getSelectedIndex());

        // resource combo: Alice's task, shown under its summary task
        choose(bar.getResourceCombo(), indexOf(bar.getResourceCombo(), "Alice"));
        assertEquals(Arrays.asList("Phase", "Design"), shown());
        // level combo: entry 2 keeps outline level 1, and both filters apply
        choose(bar.getLevelCombo(), 2);
        assertEquals(Arrays.asList(), shown());
        back();
        assertEquals(Arrays.asList("Phase", "Design"), shown());
        back();
        assertEquals(ALL, shown());
        assertEquals(0, bar.getResourceCombo().getSelectedIndex());
        assertEquals(0, bar.getLevelCombo().getSelectedIndex());
        choose(bar.getLevelCombo(), 2);
        assertEquals(Arrays.asList("Phase", "Done"), shown());
    }

    @Test
    public void theStatusComboKeepsTheTasksOfTheChosenStatus() throws Exception
    {
        // entry 4 is the constraint "start no earlier than" of Build
        choose(Window.onEdt(() -> AppContext.getCurrentTab().getFilterBar().getStatusCombo()), 4);
        assertEquals(Arrays.asList("Phase", "Build"), shown());
    }

    @Test
    public void backShowsTheLevelEntryOfTheRestoredFilter() throws Exception
    {
        JComboBox<?> levels = Window.onEdt(() -> AppContext.getCurrentTab().getFilterBar().getLevelCombo());
        choose(levels, 2);
        choose(levels, 3);
        back();
        assertEquals(Arrays.asList("Phase", "Done"), shown());
        assertEquals(2, levels.getSelectedIndex());
    }

    @Test
    public void theViewMenuResetPutsTheCombosBack() throws Exception
    {
        JComboBox<?> resources = Window.onEdt(() -> AppContext.getCurrentTab().getFilterBar().getResourceCombo());
        choose(resources, indexOf(resources, "Alice"));
        Window.onEdt(() -> {
            ((AbstractButton) AppContext.getMenus().firstFilterItem).doClick();
            return null;
        });
        Window.settle();
        assertEquals(ALL, shown());
        assertEquals(0, resources.getSelectedIndex());
    }

    private static int indexOf(JComboBox<?> combo, String item)
    {
        for (int index = 0; index < combo.getItemCount(); index++)
        {
            if (item.equals(combo.getItemAt(index)))
            {
                return index;
            }
        }
        throw new AssertionError(item);
    }

    /** The user picks the entry at the index (the labels are blank). */
    private static void choose(JComboBox<?> combo, int index) throws Exception
    {
        Window.onEdt(() -> {
            combo.setSelectedIndex(index);
            return null;
        });
        Window.settle();
    }

    private static void back() throws Exception
    {
        Window.onEdt(() -> {
            ((AbstractButton) AppContext.getMenus().backItem).doClick();
            return null;
        });
        Window.settle();
    }

    private static List<String> shown() throws Exception
    {
        return Window.onEdt(() -> {
            JTable table = AppContext.getCurrentTab().getTable();
            List<String> names = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++)
            {
                names.add((String) table.getValueAt(row, table.convertColumnIndexToView(1)));
            }
            return names;
        });
    }
}
