/*
 * Drives the task table and the details pane with synthetic mouse and key events, then reads back
 * what the pane shows. All tests share one window opened by the class rule. The choose helper
 * finds a task's record by the name in column 1, clicks that name cell with Alt held, and checks
 * the header. The layout helper picks a details table arrangement from the table's right-click
 * menu. The press helper clicks the pane button whose action has a given class. The interaction
 * helpers end with Window.settle before anything is read, and the progress form test rewrites and
 * reloads the schedule file.
 */
package com.brabeza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import com.brabeza.DataRecord;
import com.brabeza.spv.AppContext;
import com.brabeza.spv.DataSource;
import com.brabeza.spv.Window;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;
import net.sf.mpxj.mspdi.MSPDIWriter;
import net.sf.mpxj.reader.UniversalProjectReader;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * The details pane (view 5) of a task chosen in the table: its values, resources, predecessors and successors,
 * Next/Previous along the visible rows, a click on a successor, and the progress form tab.
 */
public class DetailsPaneTest
{
    /**
     * Static, so the window and anything a test changes in it, such as a collapsed Phase row,
     * carry over to the next test unless they are put back.
     */
    @ClassRule
    public static TestRule window = Window.openedForTheClass();

    @Test
    public void choosingATaskShowsItsValuesResourcesAndLinks() throws Exception
    {
        choose("Build");
        layout(0);
        // header values: name, start, finish, duration, status, % complete (dates and status words are blank)
        List<String> header = header();
        assertEquals("Build", header.get(0));
        assertEquals("5.0d", header.get(3));
        assertEquals("0", header.get(5));
        // Column 0 of the resource model holds the resource name; column 1 of the predecessor and
        // successor models holds the linked task's name.
        assertEquals(Arrays.asList("Bob"), column(ResourceTableModel.class, 0));
        assertEquals(Arrays.asList("Design"), column(PredecessorTableModel.class, 1));

        // The layout is switched before Design is chosen, so Design's pane shows predecessors and
        // successors: it has no predecessor, and Build is its successor.
        layout(1);
        choose("Design");
        assertEquals("Design", header().get(0));
        assertEquals(Arrays.asList(), column(PredecessorTableModel.class, 1));
        assertEquals(Arrays.asList("Build"), column(EventTableModel.class, 1));
    }

    @Test
    public void nextAndPreviousFollowTheVisibleRows() throws Exception
    {
        choose("Build");
        // Build sits on the third of four rows, so one Next reaches Done, the last row, and two
        // Previous from Done give Build and then Design.
        press(NextActivityAction.class);
        assertEquals("Done", shown());
        // the table follows, and Next stays on the last row
        assertEquals("Done", tab().getTableModel().getSelection().getValue(1));
        press(NextActivityAction.class);
        assertEquals("Done", shown());
        press(PreviousActivityAction.class);
        assertEquals("Build", shown());
        press(PreviousActivityAction.class);
        assertEquals("Design", shown());

        // with Phase collapsed ('-' on its name cell) Next skips its hidden subtasks
        key(0, '-');
        // The finally expands Phase again even when an assertion fails, so later tests still see
        // four rows.
        try
        {
            assertEquals(2, Window.onEdt(() -> Integer.valueOf(tab().getTable().getRowCount())).intValue());
            choose("Phase");
            press(NextActivityAction.class);
            assertEquals("Done", shown());
            press(PreviousActivityAction.class);
            assertEquals("Phase", shown());
        }
        finally
        {
            key(0, '+');
        }
        assertEquals(4, Window.onEdt(() -> Integer.valueOf(tab().getTable().getRowCount())).intValue());
    }

    @Test
    public void clickingASuccessorSelectsIt() throws Exception
    {
        choose("Design");
        layout(1);
        // The click goes on row 0, column 1 of the successor table, five pixels in from the cell's
        // corner, where Design's only successor, Build, is listed.
        Window.onEdt(() -> {
            JTable successors = table(EventTableModel.class);
            Rectangle cell = successors.getCellRect(0, 1, true);
            successors.dispatchEvent(new MouseEvent(successors, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        Window.settle();
        // The pane, the main table's selection and the predecessor table all move to Build, whose
        // predecessor is Design.
        assertEquals("Build", shown());
        assertEquals("Build", tab().getTableModel().getSelection().getValue(1));
        assertEquals(Arrays.asList("Design"), column(PredecessorTableModel.class, 1));
    }

    @Test
    public void theProgressFormReportsTheEmptyDateFirst() throws Exception
    {
        // the form's tab is there for a schedule with project notes (the project summary task's notes)
        reloadWithProjectNotes();
        choose("Build");
        // The form's parent is cast to JTabbedPane, so the form must sit directly in the tab
        // container.
        TransactionPanel form = Window.onEdt(() -> Window.find(pane(), TransactionPanel.class).get(0));
        SwingUtilities.invokeLater(() -> ((JTabbedPane) form.getParent()).setSelectedComponent(form));
        Window.settle();
        // Just showing the form's tab must not bring up any dialog.
        assertFalse(Window.onEdt(() -> Boolean.valueOf(dialogShowing())).booleanValue());

        // first page: the three modes; the second one leads to the date + % complete page
        Window.onEdt(() -> {
            // The first page has three radio buttons; choosing the second and submitting leads to
            // a page with two.
            List<JRadioButton> modes = Window.find(form, JRadioButton.class);
            assertEquals(3, modes.size());
            modes.get(1).setSelected(true);
            submit(form).doClick();
            return null;
        });
        // The first radio is chosen and 50 is typed into the first NumberField, leaving the date
        // empty; the field is returned so its text can be checked after the warning.
        NumberField percent = Window.onEdt(() -> {
            List<JRadioButton> modes = Window.find(form, JRadioButton.class);
            assertEquals(2, modes.size());
            modes.get(0).setSelected(true);
            NumberField field = Window.find(form, NumberField.class).get(0);
            field.setText("50");
            return field;
        });
        // the date is empty: the date warning comes, and nothing after it
        SwingUtilities.invokeLater(() -> submit(form).doClick());
        // The submit is queued because the warning box is modal and would block the caller;
        // closeMessage closes the box from the test thread.
        assertEquals(JOptionPane.WARNING_MESSAGE, closeMessage());
        Window.settle();
        assertFalse(Window.onEdt(() -> Boolean.valueOf(dialogShowing())).booleanValue());
        // the form keeps its page and entries
        assertEquals("50", Window.onEdt(() -> percent.getText()));
        assertEquals(2, Window.onEdt(() -> Integer.valueOf(Window.find(form, JRadioButton.class).size())).intValue());
    }

    // ---------------------------------------------------------------------------------------------------------------

    /** The details pane where the window shows it (ActivityDetailsPanel.getInstance() would reset its layout). */
    private static ActivityDetailsPanel pane()
    {
        // Takes the first ActivityDetailsPanel under the main content pane; with none present,
        // get(0) throws.
        return Window.find(AppContext.instance.getContentPane(), ActivityDetailsPanel.class).get(0);
    }

    private static TablePanel tab()
    {
        // Every helper reads its table model and JTable from the tab shown at that moment.
        return AppContext.getCurrentTab();
    }

    /** The task of that name in the table's rows. */
    private static DataRecord record(String name) throws Exception
    {
        return Window.onEdt(() -> {
            DataSource model = tab().getTableModel();
            // Loops up to the model's totalRowCount rather than the JTable's row count; the first
            // row whose column 1 equals the name wins, and no match fails with that name.
            for (int row = 0; row < model.totalRowCount(); row++)
            {
                if (name.equals(model.getRow(row).getValue(1)))
                {
                    return model.getRow(row);
                }
            }
            throw new AssertionError(name);
        });
    }

    /** Opens the task's details: a click on its name in link mode (Alt held in the plain mode). */
    private static void choose(String name) throws Exception
    {
        DataRecord record = record(name);
        Window.onEdt(() -> {
            DataSource model = tab().getTableModel();
            JTable table = tab().getTable();
            // The id is turned into a model row, then into a row index, and column 1 into its view
            // position, so the click hits the name cell even after columns are reordered.
            Rectangle cell = table.getCellRect(model.indexOfRow(model.indexOfId(record.getId())), table.convertColumnIndexToView(1), true);
            // Press, release and click are sent in that order, each with Alt and button 1, as a
            // real click produces them.
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
            {
                table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), InputEvent.ALT_DOWN_MASK, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
            }
            return null;
        });
        Window.settle();
        // Each choose is also an assertion that the header now names the task.
        assertEquals(name, shown());
    }

    /** Chooses the details tables in the table's pop-up menu: 0 resources and predecessors, 1 predecessors and successors. */
    private static void layout(int choice) throws Exception
    {
        Window.onEdt(() -> {
            JTable table = tab().getTable();
            // A right-button press at 5,5 with the popup trigger flag set opens the table's
            // context menu.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, true, MouseEvent.BUTTON3));
            for (java.awt.Window window : java.awt.Window.getWindows())
            {
                for (JPopupMenu popup : Window.find(window, JPopupMenu.class))
                {
                    if (popup.isShowing())
                    {
                        JMenu menu = Window.find(popup, JMenu.class).get(0);
                        for (int item = 0; item < menu.getItemCount(); item++)
                        {
                            // The layout items follow the CriticalPredecessorAction item in the
                            // popup's first submenu: choice 0 clicks the item right after it,
                            // choice 1 the next one.
                            if (menu.getItem(item).getAction() instanceof CriticalPredecessorAction)
                            {
                                menu.getItem(item + 1 + choice).doClick();
                            }
                        }
                        // Every showing popup is hidden after use, so no menu stays open for the
                        // next step.
                        popup.setVisible(false);
                    }
                }
            }
            return null;
        });
        Window.settle();
    }

    /** A key typed on the table at the name cell of the view row. */
    private static void key(int row, char c) throws Exception
    {
        Window.onEdt(() -> {
            JTable table = tab().getTable();
            // The name cell of the row is selected first so the key acts on that row; the event
            // carries only the character, with VK_UNDEFINED as its key code.
            table.changeSelection(row, table.convertColumnIndexToView(1), false, false);
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            return null;
        });
        Window.settle();
    }

    private static void press(Class<?> action) throws Exception
    {
        Window.onEdt(() -> {
            for (JButton button : Window.find(pane(), JButton.class))
            {
                if (action.isInstance(button.getAction()))
                {
                    // The button must be enabled, so pressing Next on the last row also checks
                    // that it stays enabled there.
                    assertTrue(button.isEnabled());
                    button.doClick();
                    return null;
                }
            }
            throw new AssertionError(action);
        });
        Window.settle();
    }

    /** The value boxes of the header (the bordered labels), in order. */
    private static List<String> header() throws Exception
    {
        return Window.onEdt(() -> {
            List<String> texts = new ArrayList<>();
            for (FixedSizeLabel label : Window.find(pane(), FixedSizeLabel.class))
            {
                // Only bordered labels count, and exactly six are required; if the pane adds or
                // drops a bordered label, every header read fails.
                if (null != label.getBorder())
                {
                    texts.add(label.getText());
                }
            }
            assertEquals(6, texts.size());
            return texts;
        });
    }

    private static String shown() throws Exception
    {
        return header().get(0);
    }

    /** The details table (one of those the layout shows) with that model. */
    private static JTable table(Class<? extends TableModel> model)
    {
        // Not wrapped in onEdt itself; its callers run it inside Window.onEdt.
        for (JTable table : Window.find(pane(), JTable.class))
        {
            if (model.isInstance(table.getModel()))
            {
                return table;
            }
        }
        throw new AssertionError(model);
    }

    private static List<Object> column(Class<? extends TableModel> model, int column) throws Exception
    {
        return Window.onEdt(() -> {
            JTable table = table(model);
            List<Object> values = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++)
            {
                // Values are read from the model by row index, so they follow the model's order
                // rather than any view sorting.
                values.add(table.getModel().getValueAt(row, column));
            }
            return values;
        });
    }

    /** The form's submit button: the last button of its button row. */
    private static JButton submit(TransactionPanel form)
    {
        // The form's last child is taken as its button row, and that row's last button as submit.
        List<JButton> buttons = Window.find((Container) form.getComponent(form.getComponentCount() - 1), JButton.class);
        return buttons.get(buttons.size() - 1);
    }

    /** Rewrites the schedule with a project summary task that has notes, and reloads it as the program does. */
    private static void reloadWithProjectNotes() throws Exception
    {
        File file = new File(AppContext.getCurrentFile());
        // The file is read with MPXJ, a task with ID 0 and outline level 0 is added, and the file
        // is overwritten as MSPDI XML, so the schedule stays changed for later tests in the class.
        ProjectFile project = new UniversalProjectReader().read(file);
        Task summary = project.addTask();
        summary.setID(Integer.valueOf(0));
        summary.setOutlineLevel(Integer.valueOf(0));
        summary.setName("Plan");
        summary.setNotes("Site works");
        new MSPDIWriter().write(project, file);

        Window.reload();
        // After the reload, the document's notes must equal the notes set on that ID 0 task.
        assertEquals("Site works", AppContext.getDocument().getNotes());
    }

    private static boolean dialogShowing()
    {
        for (java.awt.Window window : java.awt.Window.getWindows())
        {
            // Any visible JDialog counts, whatever it holds.
            if (window instanceof JDialog && window.isShowing())
            {
                return true;
            }
        }
        return false;
    }

    /** Waits for a message box, closes it and gives its message type. */
    private static int closeMessage() throws Exception
    {
        // Polls every 50 ms for up to ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end)
        {
            for (java.awt.Window window : java.awt.Window.getWindows())
            {
                if (window instanceof JDialog && window.isShowing() && !Window.find((Container) window, JOptionPane.class).isEmpty())
                {
                    JOptionPane pane = Window.find((Container) window, JOptionPane.class).get(0);
                    // The message type is read before the box is closed.
                    int type = pane.getMessageType();
                    Window.onEdt(() -> {
                        // Setting OK_OPTION as the option pane's value closes its dialog, which
                        // lets the queued submit click finish.
                        pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
                        return null;
                    });
                    return type;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message");
    }

}
