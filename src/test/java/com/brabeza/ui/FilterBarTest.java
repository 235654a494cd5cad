/*
 * Checks how the task table's filter bar combos, the View menu's back, reset and refresh items,
 * the date range dialog and the name header's value chooser change the rows the table shows. One
 * window serves the whole class. Before each test every combo is set back to entry 0, and shown()
 * lists the column 1 names of the view rows in display order. Combos and menu items are driven
 * inside Window.onEdt and followed by Window.settle. Steps that open a modal dialog are queued
 * with invokeLater, and the dialog is then fetched with Window.showing.
 */
package com.brabeza.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import com.brabeza.spv.AppContext;
import com.brabeza.spv.Window;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;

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
    /**
     * The four tasks in display order with no filter: the summary Phase, then Design, Build and
     * the milestone Done.
     */
    private static final List<String> ALL = Arrays.asList("Phase", "Design", "Build", "Done");

    @ClassRule
    public static TestRule window = Window.openedForTheClass();

    /** Each test starts with every combo on its first entry. */
    @Before
    public void showAll() throws Exception
    {
        // The combos are read from the current tab's filter bar; entry 0 of each is the one that
        // shows all rows.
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
        // Back undoes the type filter and also sets the combo back to index 0.
        back();
        assertEquals(ALL, shown());
        assertEquals(0, bar.getTypeCombo().getSelectedIndex());

        // resource combo: Alice's task, shown under its summary task
        choose(bar.getResourceCombo(), indexOf(bar.getResourceCombo(), "Alice"));
        assertEquals(Arrays.asList("Phase", "Design"), shown());
        // level combo: entry 2 keeps outline level 1, and both filters apply
        choose(bar.getLevelCombo(), 2);
        // Level 1 keeps Phase and Done, but Alice's task Design is not among them, so the two
        // filters together leave no row.
        assertEquals(Arrays.asList(), shown());
        // Each back restores one earlier filter: first the resource filter alone, then none.
        back();
        assertEquals(Arrays.asList("Phase", "Design"), shown());
        back();
        assertEquals(ALL, shown());
        assertEquals(0, bar.getResourceCombo().getSelectedIndex());
        assertEquals(0, bar.getLevelCombo().getSelectedIndex());
        choose(bar.getLevelCombo(), 2);
        // With the resource filter gone, the level entry alone keeps Phase and Done.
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
        // Two level entries in a row followed by back must return both the rows and the combo to
        // entry 2.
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

    @Test
    public void closingTheRangeDialogAfterAnAcceptedRangeLeavesTheFilter() throws Exception
    {
        // date entry 2: a range of today in the dialog's own format, accepted; entry 0; entry 2 closed with the window button
        JComboBox<?> dates = Window.onEdt(() -> AppContext.getCurrentTab().getFilterBar().getDateCombo());
        // Entry 2 of the date combo opens a modal DateRangeDialog, so the selection is queued and
        // the dialog awaited.
        JDialog range = dialog(() -> dates.setSelectedIndex(2), DateRangeDialog.class);
        run(() -> {
            for (JTextField field : Window.find(range, JTextField.class))
            {
                // Every text field of the dialog gets today's date in
                // DateFormats.defaultDateFormat, then the default button accepts the range, after
                // which the table shows no row.
                field.setText(DateFormats.defaultDateFormat().format(new Date()));
            }
            range.getRootPane().getDefaultButton().doClick();
        });
        assertEquals(Arrays.asList(), shown());
        choose(dates, 0);
        // After entry 0 clears the filter, choosing entry 2 again and closing its dialog without
        // accepting must leave all rows and the combo at 0.
        close(dialog(() -> dates.setSelectedIndex(2), DateRangeDialog.class));
        assertEquals(ALL, shown());
        assertEquals(0, dates.getSelectedIndex());
    }

    @Test
    public void closingTheValueChooserAfterAChosenValueLeavesAllShown() throws Exception
    {
        // the name header's menu: Design chosen, then its clear item; the chooser again, closed with the window button
        JDialog chooser = dialog(() -> headerItem(ChooseValueAction.class).doClick(), ValueChooserDialog.class);
        JComboBox<?> values = Window.find(chooser, JComboBox.class).get(0);
        // Picking Design in the chooser's first combo and pressing its default button leaves
        // Design under its summary task Phase.
        choose(values, indexOf(values, "Design"));
        run(chooser.getRootPane().getDefaultButton()::doClick);
        assertEquals(Arrays.asList("Phase", "Design"), shown());
        // The clear item of the same header menu drops the value filter before the chooser is
        // opened again.
        run(() -> headerItem(ClearValueAction.class).doClick());
        close(dialog(() -> headerItem(ChooseValueAction.class).doClick(), ValueChooserDialog.class));
        assertEquals(ALL, shown());
    }

    @Test
    public void theViewMenuRefreshOnAScheduleOfOnlyItsSummaryTaskShowsNoRow() throws Exception
    {
        // A new schedule holding only a task with ID 0 whose start equals its finish; withSchedule
        // runs the step against it and returns the step's result.
        ProjectFile project = new ProjectFile();
        Task summary = project.addTask();
        summary.setID(Integer.valueOf(0));
        summary.setStart(LocalDateTime.of(2024, 3, 4, 8, 0));
        summary.setFinish(summary.getStart());
        assertEquals(Arrays.asList(), Window.withSchedule(project, () -> {
            // After refresh on that schedule the table is empty, so the ID 0 task is not listed as
            // a row.
            run(((AbstractButton) AppContext.getMenus().thirdFilterItem)::doClick);
            return shown();
        }));
    }

    /** Runs the user's step that opens a modal dialog, and waits for the dialog. */
    private static JDialog dialog(Runnable step, Class<?> type) throws Exception
    {
        // The step is queued because the modal dialog it opens would block the caller until
        // closed.
        SwingUtilities.invokeLater(step);
        return Window.showing(type);
    }

    private static void close(JDialog dialog) throws Exception
    {
        // WINDOW_CLOSING is the event the title bar's close button sends, so the dialog's own
        // close handling runs.
        run(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
    }

    private static void run(Runnable step) throws Exception
    {
        Window.onEdt(() -> {
            step.run();
            return null;
        });
        Window.settle();
    }

    /** The item of the action in the menu of a right click on the name column's header. */
    private static JMenuItem headerItem(Class<?> action)
    {
        // Not wrapped in onEdt; its callers run it inside run() or a queued step.
        JTableHeader header = AppContext.getCurrentTab().getTable().getTableHeader();
        Rectangle cell = header.getHeaderRect(header.getTable().convertColumnIndexToView(1));
        // A right-button press with the popup trigger flag on the name header opens its menu.
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, cell.x + 5, cell.y + 5, 1, true,
            MouseEvent.BUTTON3));
        // The menu is the first element of the MenuSelectionManager's selected path; clearing the
        // path hides it before the item is clicked.
        JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        MenuSelectionManager.defaultManager().clearSelectedPath();
        for (JMenuItem item : Window.find(popup, JMenuItem.class))
        {
            if (action.isInstance(item.getAction()))
            {
                return item;
            }
        }
        throw new AssertionError(action);
    }

    private static int indexOf(JComboBox<?> combo, String item)
    {
        for (int index = 0; index < combo.getItemCount(); index++)
        {
            // Matches with equals on the item, so a missing entry fails the test with the item
            // name.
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
            // setSelectedIndex fires the combo's action listeners as a user's pick does.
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
                // Rows come from the JTable and column 1 is converted to its view index, so only
                // displayed tasks are listed, in display order.
                names.add((String) table.getValueAt(row, table.convertColumnIndexToView(1)));
            }
            return names;
        });
    }
}
