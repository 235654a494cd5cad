/*
 * Drives the settings dialog end to end through a running program. A one-time setup starts the
 * window, adds a listener that records each new value, writes an MPX schedule into a temporary
 * folder, opens it through the first File menu item's chooser and waits until the table shows it.
 * Each test opens the dialog from the File menu, picks pages through its list, types into fields
 * and clicks buttons, all on the event dispatch thread through Window.onEdt. The app, the recorded
 * values and the single settings entry are static and shared, so values saved by one test are
 * still in place for the next. Each test clears the record just before the action it checks.
 */
package com.brabeza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import com.brabeza.DateFormatKind;
import com.brabeza.spv.AppContext;
import com.brabeza.spv.SettingsAction;
import com.brabeza.spv.Window;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.mpx.MPXWriter;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The settings dialog as the user reaches it from the File menu (behind the licence check), the values it hands to
 * Settings and its listeners, its checks, and the durations and dates of the table. All settings keys are blank, so
 * every setting shares one entry: the entry holds the last value written.
 */
public class SettingsDialogTest
{
    /**
     * Holds both the program's root and the schedule file; as a class rule it exists before open()
     * runs and is removed after every test has run.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /** The values the settings listener was told, in order. */
    private static final List<String> told = Collections.synchronizedList(new ArrayList<>());

    /**
     * Set once in open() and read by openFromMenu, which searches the first menu of its bar for
     * the settings item.
     */
    private static AppContext app;

    /**
     * Starts the program, then opens (File > Open) an MPX schedule (MSPDI keeps no project comments) with project
     * comments and tasks of 1.25 and 1 days.
     */
    @BeforeClass
    public static void open() throws Exception
    {
        app = Window.open(folder.getRoot());
        // The listener is keyed on the blank key, the one every setting uses, so it records each
        // value written from here on.
        Settings.addListener("", (key, newValue, oldValue) -> told.add(newValue));
        File file = folder.newFile("survey.mpx");
        ProjectFile project = new ProjectFile();
        project.addDefaultBaseCalendar();
        project.getProjectProperties().setComments("Survey first");
        // Survey's duration is 1.25 days and Level's is 1.0; the table test expects exactly these
        // two texts, in row order.
        task(project, "Survey", LocalDateTime.of(2024, 5, 6, 8, 0), LocalDateTime.of(2024, 5, 7, 10, 0), 1.25);
        task(project, "Level", LocalDateTime.of(2024, 5, 8, 8, 0), LocalDateTime.of(2024, 5, 8, 17, 0), 1.0);
        new MPXWriter().write(project, file);
        JMenuItem openItem = Window.onEdt(() -> app.getJMenuBar().getMenu(0).getItem(0));
        // The click goes through invokeLater because the chooser is modal and would block this
        // thread; Window.showing then waits for the chooser to appear.
        SwingUtilities.invokeLater(openItem::doClick);
        JFileChooser chooser = Window.find(Window.showing(JFileChooser.class), JFileChooser.class).get(0);
        Window.onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
        // The file may still be loading after the chooser closes, so the loop polls the first
        // row's name every 100 ms and fails once 30 seconds have passed.
        long end = System.currentTimeMillis() + 30000;
        while (!Window.onEdt(() -> "Survey".equals(AppContext.getCurrentTab().getDataSource().getRow(0).getName())))
        {
            assertTrue("survey.mpx not loaded", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
        Window.settle();
    }

    @Test
    public void theTableShowsDurationsAndDatesThroughTheirFormats() throws Exception
    {
        // Duration cells are collected in row and column order, while each date cell is checked
        // where it is found.
        List<String> durations = Window.onEdt(() -> {
            JTable table = AppContext.getCurrentTab().getTable();
            List<String> shown = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++)
            {
                for (int column = 0; column < table.getColumnCount(); column++)
                {
                    Object value = table.getValueAt(row, column);
                    // prepareRenderer returns the component as it would be painted, so its text is
                    // what the user sees rather than the raw value.
                    Component cell = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
                    if (value instanceof Duration)
                    {
                        shown.add(((JLabel) cell).getText());
                    }
                    else if (value instanceof Date)
                    {
                        // the pattern in force is the shared entry; one that is no pattern gives blank text, never an exception
                        assertEquals(DateFormats.formatWithLocalPattern((Date) value), ((JLabel) cell).getText());
                    }
                }
            }
            return shown;
        });
        // Two duration cells in total: the fraction is kept as 1.25, and the whole day is shown as
        // 1.0.
        assertEquals(Arrays.asList("1.25", "1.0"), durations);
    }

    @Test
    public void okHandsTheValuesOfEachPageToSettingsAndItsListeners() throws Exception
    {
        SettingsDialog dialog = openFromMenu();
        Set<Component> pages = new HashSet<>();
        // Pages are selected from last to first, and each must be showing; four distinct
        // containers prove that each index brings up its own page.
        for (int page = 3; page >= 0; page--)
        {
            pages.add(showPage(dialog, page));
        }
        assertEquals(4, pages.size());
        // The second combo box on page 2 lists one item per DateFormatKind, and its last item is
        // selected.
        JComboBox<?> formats = Window.find(showPage(dialog, 2), JComboBox.class).get(1);
        assertEquals(DateFormatKind.values().length, formats.getItemCount());
        Window.onEdt(() -> {
            formats.setSelectedIndex(formats.getItemCount() - 1);
            return null;
        });
        type(Window.find(showPage(dialog, 0), NumberField.class).get(0), "42");
        Container user = showPage(dialog, 3);
        List<DialogTextField> fields = Window.find(user, DialogTextField.class);
        type(fields.get(0), "alice1");
        type(fields.get(1), "hq1");
        type(fields.get(2), "8080");
        savePassword(user, "secret");
        // Clearing just before OK leaves in the record only what OK writes.
        told.clear();
        click(ok(dialog));
        assertFalse(dialog.isVisible());
        assertEquals(1, SettingsDialog.result);
        assertTrue(told.toString(), told.contains("42"));
        // The user page is written last: its fields in order, then the password. Because every key
        // is the blank one, the entry ends holding the password.
        assertEquals(Arrays.asList("alice1", "hq1", "8080", "secret"), told.subList(told.size() - 4, told.size()));
        assertEquals("secret", Settings.getValue(""));
    }

    @Test
    public void cancelAfterAChangeWritesNothing() throws Exception
    {
        SettingsDialog dialog = openFromMenu();
        NumberField count = Window.find(showPage(dialog, 0), NumberField.class).get(0);
        String saved = count.getText();
        String entry = Settings.getValue("");
        // The new count always differs from the saved one, so Cancel has a real change to drop.
        type(count, "77".equals(saved) ? "78" : "77");
        type(Window.find(showPage(dialog, 3), DialogTextField.class).get(0), "zed123");
        told.clear();
        click(cancel(dialog));
        assertFalse(dialog.isVisible());
        assertEquals(2, SettingsDialog.result);
        assertEquals(Collections.emptyList(), told);
        assertEquals(entry, Settings.getValue(""));
        // count still refers to the field found before, so this check passes only if reopening
        // shows the same dialog with its fields reloaded from Settings.
        openFromMenu();
        assertEquals(saved, count.getText());
        click(cancel(dialog));
    }

    @Test
    public void resetRestoresTheDefaultsOfAllPagesOnYesAndOfThisPageOnNo() throws Exception
    {
        SettingsDialog dialog = openFromMenu();
        Container user = showPage(dialog, 3);
        DialogTextField name = Window.find(user, DialogTextField.class).get(0);
        savePassword(user, "pw");
        click(ok(dialog));
        assertEquals("pw", Settings.getValue(""));
        // Answers index the option buttons: 2 is the third button, No is 1 and Yes is 0. The third
        // answer must come first, while pw is still saved; after No, the entry is already blank.
        for (int answer : new int[] { 2, JOptionPane.NO_OPTION, JOptionPane.YES_OPTION })
        {
            openFromMenu();
            showPage(dialog, 3);
            type(name, "carol1");
            // Reset is clicked through invokeLater because its confirmation is modal; the option
            // is then clicked from this thread.
            SwingUtilities.invokeLater(reset(dialog)::doClick);
            click(Window.options(Window.showing(JOptionPane.class)).get(answer));
            Window.settle();
            assertTrue(dialog.isVisible());
            // every key's default is blank: the entry and the user fields go back to it; the third answer keeps all
            assertEquals(answer == 2 ? "carol1" : "", name.getText());
            assertEquals(answer == 2 ? "pw" : "", Settings.getValue(""));
            click(cancel(dialog));
        }
    }

    @Test
    public void theChecksKeepCountsInRangeAndTheForcedUserPageOpenUntilItsFieldsAreFilled() throws Exception
    {
        // the first task's details: a click on its name with Alt held (link mode)
        JTabbedPane tabs = Window.onEdt(() -> {
            JTable table = AppContext.getCurrentTab().getTable();
            Rectangle cell = table.getCellRect(0, table.convertColumnIndexToView(1), true);
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
            {
                table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), InputEvent.ALT_DOWN_MASK, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
            }
            return Window.find(ActivityDetailsPanel.getInstance().getComponent(), JTabbedPane.class).get(0);
        });
        SettingsDialog dialog = openFromMenu();
        NumberField count = Window.find(showPage(dialog, 0), NumberField.class).get(0);
        type(count, "");
        // Inserting 1, 5 and 0 one at a time leaves 15: the field refuses the 0 that would make
        // 150.
        for (char digit : "150".toCharArray())
        {
            Window.onEdt(() -> {
                count.replaceSelection(String.valueOf(digit));
                return null;
            });
        }
        assertEquals("15", count.getText());
        // The text 0 is accepted here; OK saves it as 1, as the reopen check confirms.
        type(count, "0");
        Container user = showPage(dialog, 3);
        for (DialogTextField field : Window.find(user, DialogTextField.class))
        {
            type(field, "");
        }
        JCheckBox keep = Window.find(user, JCheckBox.class).get(0);
        // Unticking "save password" keeps a password out of the values that OK writes.
        if (keep.isSelected())
        {
            click(keep);
        }
        click(ok(dialog));
        // not forced (opened from the menu): blank user fields pass; the count is saved as at least 1
        assertFalse(dialog.isVisible());
        // The last value written is a blank user field, so the shared entry ends blank, which
        // leaves no user set for the progress tab below.
        assertEquals("", Settings.getValue(""));
        openFromMenu();
        assertEquals("1", count.getText());
        click(cancel(dialog));

        // no user set (the shared entry is blank): the progress tab of the details (the file has project comments)
        // warns, then forces the user page, which stays open with its warning until its fields are filled
        assertEquals(3, tabs.getTabCount());
        // Selecting tab 2 shows a modal warning; its first option leads to the forced settings
        // dialog on page 3.
        SwingUtilities.invokeLater(() -> tabs.setSelectedIndex(2));
        click(Window.options(Window.showing(JOptionPane.class)).get(0));
        assertTrue(Window.showing(SettingsDialog.class) == dialog);
        assertEquals(3, (int) Window.onEdt(() -> Window.find(dialog, JList.class).get(0).getSelectedIndex()));
        List<DialogTextField> fields = Window.find(currentPage(dialog), DialogTextField.class);
        // The first row is all blank. Each later row differs in exactly one field from the
        // accepted values alice1, hq1 and 8.
        String[][] refused = { { "", "", "" }, { "alice", "hq1", "8" }, { "alice1", "hq", "8" }, { "alice1", "hq1", "" } };
        for (String[] values : refused)
        {
            for (int i = 0; i < 3; i++)
            {
                type(fields.get(i), values[i]);
            }
            told.clear();
            // OK is clicked through invokeLater because the refusal warning is modal. After it is
            // dismissed, the dialog must still be open and nothing must have been written.
            SwingUtilities.invokeLater(ok(dialog)::doClick);
            click(Window.options(Window.showing(JOptionPane.class)).get(0));
            assertTrue(Arrays.toString(values), dialog.isVisible());
            assertEquals(Collections.emptyList(), told);
        }
        // Only the third field changes from the last refused row, giving alice1, hq1 and 8, which
        // OK accepts.
        type(fields.get(2), "8");
        click(ok(dialog));
        assertFalse(dialog.isVisible());
        assertTrue(told.toString(), told.containsAll(Arrays.asList("alice1", "hq1", "8")));
    }

    private static void task(ProjectFile project, String name, LocalDateTime start, LocalDateTime finish, double days)
    {
        Task task = project.addTask();
        task.setName(name);
        task.setStart(start);
        task.setFinish(finish);
        // The name is fully qualified because the unqualified Duration in this package is the
        // table's own type, checked in the table test.
        task.setDuration(net.sf.mpxj.Duration.getInstance(days, TimeUnit.DAYS));
    }

    /** Clicks the settings item of the File menu (the item MenuManager wires to a SettingsAction); the dialog is modal. */
    private static SettingsDialog openFromMenu() throws Exception
    {
        // The item is found by its action type, not its position. Null candidates are skipped
        // because getItem returns null for entries that are not menu items, such as separators.
        JMenuItem item = Window.onEdt(() -> {
            JMenu fileMenu = app.getJMenuBar().getMenu(0);
            for (int index = 0; index < fileMenu.getItemCount(); index++)
            {
                JMenuItem candidate = fileMenu.getItem(index);
                if (null != candidate && candidate.getAction() instanceof SettingsAction)
                {
                    return candidate;
                }
            }
            return null;
        });
        assertNotNull(item);
        // invokeLater keeps this thread free while the modal dialog blocks; Window.showing waits
        // for the dialog and returns it.
        SwingUtilities.invokeLater(item::doClick);
        return Window.showing(SettingsDialog.class);
    }

    /** Selects the page in the dialog's list, as a click on it does, and returns the page then shown. */
    private static Container showPage(SettingsDialog dialog, int page) throws Exception
    {
        Window.onEdt(() -> {
            Window.find(dialog, JList.class).get(0).setSelectedIndex(page);
            return null;
        });
        Container shown = currentPage(dialog);
        // Fails if selecting the index did not bring the page onto the screen.
        assertTrue(Window.onEdt(shown::isShowing));
        return shown;
    }

    private static Container currentPage(SettingsDialog dialog) throws Exception
    {
        // The page shown is whatever component sits in the CENTER of the content pane's
        // BorderLayout, so selecting a list entry must swap that component.
        return Window.onEdt(() -> (Container) ((BorderLayout) dialog.getContentPane().getLayout())
                .getLayoutComponent(BorderLayout.CENTER));
    }

    /** OK is the dialog's default button; Reset and Cancel are the first and last buttons of its button row. */
    private static JButton ok(SettingsDialog dialog)
    {
        return dialog.getRootPane().getDefaultButton();
    }

    private static JButton reset(SettingsDialog dialog)
    {
        return buttonRow(dialog).get(0);
    }

    private static JButton cancel(SettingsDialog dialog)
    {
        List<JButton> row = buttonRow(dialog);
        return row.get(row.size() - 1);
    }

    private static List<JButton> buttonRow(SettingsDialog dialog)
    {
        // The button row is the SOUTH component of the content pane; buttons are returned in the
        // order Window.find yields them.
        Component south = ((BorderLayout) dialog.getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH);
        return Window.find(south, JButton.class);
    }

    /** Ticks "save password" on the user page if needed and types the password into the field it shows. */
    private static void savePassword(Container user, String password) throws Exception
    {
        JCheckBox keep = Window.find(user, JCheckBox.class).get(0);
        if (!keep.isSelected())
        {
            click(keep);
        }
        // The password field is looked up only after the box is ticked.
        type(Window.find(user, JPasswordField.class).get(0), password);
    }

    private static void type(javax.swing.text.JTextComponent field, String text) throws Exception
    {
        Window.onEdt(() -> {
            // setText replaces the whole text in one step, unlike the per-digit replaceSelection
            // calls used to test the count's limit.
            field.setText(text);
            return null;
        });
    }

    private static void click(AbstractButton button) throws Exception
    {
        Window.onEdt(() -> {
            button.doClick();
            return null;
        });
        // Settling after each click lets its effects run, such as a dialog closing or listeners
        // firing, before the next assertion reads them.
        Window.settle();
    }
}
