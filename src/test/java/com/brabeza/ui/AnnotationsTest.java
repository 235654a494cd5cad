/*
 * Drives annotations end to end on one main window shared by the class, with each test relying on
 * what the earlier ones left. Helpers find a task's view row by its name and right-click its name
 * cell to reach the table's pop-up. They click the chosen item later so its modal dialog can open,
 * then poll for that dialog. fillAndPress types a note and presses a dialog button, and answer
 * replies to the confirmation box. Results are checked both through AnnotationsUtils and in the
 * shadow file, whose name derives from the path of the schedule shown.
 */
package com.brabeza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import com.brabeza.ColumnInfoRegistry;
import com.brabeza.DataRecord;
import com.brabeza.ScheduleDocument;
import com.brabeza.spv.AppContext;
import com.brabeza.spv.DataSource;
import com.brabeza.spv.Window;
import com.brabeza.spv.data.shadowData.Annotation;
import com.brabeza.spv.data.shadowData.AnnotationsUtils;

import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.MethodSorters;

/**
 * Annotations through the table's context-menu item and its dialog: add two, edit one, delete the other; the shadow
 * file keeps what is left and a reload shows it in the indicator column. The steps build on each other, in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AnnotationsTest
{
    /**
     * These are the keys AnnotationsUtils is asked with for the Design and Build tasks; the Done
     * task is looked up with 4.
     */
    private static final int DESIGN = 2;
    private static final int BUILD = 3;

    @ClassRule
    public static TestRule window = Window.openedForTheClass();

    /**
     * The shadow file sits in the program's data directory, not in the class's temporary folder,
     * so it is removed here.
     */
    @AfterClass
    public static void removeShadowFile()
    {
        shadowFile().delete();
    }

    @Test
    public void step1AddsAnAnnotationToEachOfTwoTasks() throws Exception
    {
        AnnotationDialog dialog = openDialog("Design");
        assertEquals("", Window.onEdt(() -> noteArea(dialog).getText()));
        // With no annotation yet, the dialog starts empty and its Delete button is disabled; index
        // 0 is OK and index 2 is Cancel.
        assertFalse(button(dialog, 1).isEnabled());
        fillAndPress(dialog, "Check the drawings", 0);
        fillAndPress(openDialog("Build"), "Order the concrete", 0);

        assertEquals("Check the drawings", AnnotationsUtils.findAnnotation(DESIGN).getText());
        assertEquals("Order the concrete", AnnotationsUtils.findAnnotation(BUILD).getText());
        String saved = shadowText();
        assertTrue(saved, saved.contains("Check the drawings") && saved.contains("Order the concrete"));

        // Cancel adds nothing
        fillAndPress(openDialog("Done"), "Not kept", 2);
        // Cancel must leave nothing in memory or in the file.
        assertNull(AnnotationsUtils.findAnnotation(4));
        assertFalse(shadowText().contains("Not kept"));
    }

    @Test
    public void step2EditsAnAnnotation() throws Exception
    {
        Annotation before = AnnotationsUtils.findAnnotation(DESIGN);
        AnnotationDialog dialog = openDialog("Design");
        assertEquals("Check the drawings", Window.onEdt(() -> noteArea(dialog).getText()));
        assertTrue(button(dialog, 1).isEnabled());
        fillAndPress(dialog, "Check the revised drawings", 0);

        assertEquals(1, AnnotationsUtils.getAnnotations(DESIGN).size());
        Annotation after = AnnotationsUtils.findAnnotation(DESIGN);
        // Editing keeps the same annotation, with its id, instead of adding a second one; the old
        // text must be gone from the file and the other task's note kept.
        assertEquals(before.getId(), after.getId());
        assertEquals("Check the revised drawings", after.getText());
        String saved = shadowText();
        assertTrue(saved, saved.contains("Check the revised drawings") && !saved.contains("Check the drawings"));
        assertTrue(saved.contains("Order the concrete"));
    }

    @Test
    public void step3DeletesAnAnnotationOnceConfirmed() throws Exception
    {
        // answered no: kept
        fillAndPress(openDialog("Build"), "Order the concrete", 1);
        // Delete asks for confirmation first; answering No leaves the annotation in place.
        answer(JOptionPane.NO_OPTION);
        assertEquals("Order the concrete", AnnotationsUtils.findAnnotation(BUILD).getText());

        fillAndPress(openDialog("Build"), "Order the concrete", 1);
        answer(JOptionPane.YES_OPTION);
        assertNull(AnnotationsUtils.findAnnotation(BUILD));
        String saved = shadowText();
        assertTrue(saved, !saved.contains("Order the concrete") && saved.contains("Check the revised drawings"));
    }

    @Test
    public void step4AReloadShowsWhatIsLeftInTheIndicatorColumn() throws Exception
    {
        ScheduleDocument before = AppContext.getDocument();
        Window.reload();
        // A reload builds a new document, so the annotation found afterwards was read back from
        // the shadow file.
        assertTrue(AppContext.getDocument() != before);
        assertEquals("Check the revised drawings", AnnotationsUtils.findAnnotation(DESIGN).getText());
        assertNull(AnnotationsUtils.findAnnotation(BUILD));

        // the indicator column, added through the table's pop-up (add column) and its picker dialog
        JMenuItem addColumn = menuItem("Design", ModelColumnAction.class);
        SwingUtilities.invokeLater(addColumn::doClick);
        ItemPickerDialog picker = dialog(ItemPickerDialog.class);
        Window.onEdt(() -> {
            // The picker's combo box is set to the name of column 190 and confirmed with the
            // default button, which adds that column to the table.
            Window.find(picker, JComboBox.class).get(0).setSelectedItem(ColumnInfoRegistry.getInfo(190).getName());
            picker.getRootPane().getDefaultButton().doClick();
            return null;
        });
        Window.settle();
        assertEquals("Check the revised drawings", indicator("Design"));
        String build = indicator("Build");
        // No tool tip at all also counts as no annotation.
        assertTrue(null == build || !build.contains("Order the concrete"));
    }

    // ---------------------------------------------------------------------------------------------------------------

    private static File shadowFile()
    {
        // The name is the data directory string followed by the hash of the schedule's absolute
        // path in hex; a hash of -1 gives ffffffff, since Integer.toHexString writes negative
        // values as eight unsigned digits.
        return new File(Settings.getDataDirectory() + Integer.toHexString(new File(AppContext.getCurrentFile()).getAbsolutePath().hashCode()));
    }

    private static String shadowText() throws Exception
    {
        return new String(Files.readAllBytes(shadowFile().toPath()), "UTF-8");
    }

    private static int viewRow(String name) throws Exception
    {
        return Window.onEdt(() -> {
            DataSource model = AppContext.getCurrentTab().getTableModel();
            for (int row = 0; row < model.totalRowCount(); row++)
            {
                DataRecord record = model.getRow(row);
                if (name.equals(record.getValue(1)))
                {
                    // indexOfId gives the record's model index and indexOfRow turns it into the
                    // row the table shows; only the first record whose value 1 matches is used.
                    return Integer.valueOf(model.indexOfRow(model.indexOfId(record.getId())));
                }
            }
            throw new AssertionError(name);
        }).intValue();
    }

    /** Right-click on the task's name cell: the table's pop-up; its item with that action (the pop-up closed). */
    private static JMenuItem menuItem(String task, Class<?> action) throws Exception
    {
        int row = viewRow(task);
        return Window.onEdt(() -> {
            JTable table = AppContext.getCurrentTab().getTable();
            Rectangle cell = table.getCellRect(row, table.convertColumnIndexToView(1), true);
            // A synthetic right-button press 5 pixels inside the cell, marked as a pop-up trigger,
            // makes the table open its pop-up menu.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON3_DOWN_MASK, cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
            JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            // The pop-up becomes the first element of the selection path; clearing the path closes
            // it, while the reference keeps its items for the search.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            for (Component item : popup.getComponents())
            {
                if (item instanceof JMenuItem && action.isInstance(((JMenuItem) item).getAction()))
                {
                    return (JMenuItem) item;
                }
            }
            throw new AssertionError(action);
        });
    }

    /** The annotation item of the task's pop-up, chosen: the modal dialog it opens. */
    private static AnnotationDialog openDialog(String task) throws Exception
    {
        JMenuItem item = menuItem(task, EditAnnotationAction.class);
        // invokeLater is used because the item opens a modal dialog that would block a call made
        // through Window.onEdt.
        SwingUtilities.invokeLater(item::doClick);
        return dialog(AnnotationDialog.class);
    }

    private static <T extends JDialog> T dialog(Class<T> type) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end)
        {
            for (java.awt.Window window : java.awt.Window.getWindows())
            {
                // Unlike Window.showing, this looks for the dialog class itself and does not skip
                // the main window; it polls every 50 ms for up to 10 s.
                if (type.isInstance(window) && window.isShowing())
                {
                    return type.cast(window);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(type);
    }

    private static JTextArea noteArea(AnnotationDialog dialog)
    {
        return Window.find(dialog, JTextArea.class).get(0);
    }

    /** The dialog's buttons by position: OK (the default button), Delete, Cancel. */
    private static JButton button(AnnotationDialog dialog, int index)
    {
        JButton ok = dialog.getRootPane().getDefaultButton();
        // The buttons are taken from the OK button's parent, so their index follows the order in
        // which that panel holds them.
        return Window.find(ok.getParent(), JButton.class).get(index);
    }

    /** Types the note and presses the button; then lets the menu action finish. */
    private static void fillAndPress(AnnotationDialog dialog, String note, int index) throws Exception
    {
        Window.onEdt(() -> {
            noteArea(dialog).setText(note);
            button(dialog, index).doClick();
            return null;
        });
        Window.settle();
        // Every press these tests use must close the dialog before this check, Delete included.
        assertFalse(dialog.isShowing());
    }

    /** Answers the confirmation box. */
    private static void answer(int option) throws Exception
    {
        JOptionPane pane = null;
        long end = System.currentTimeMillis() + 10000;
        while (null == pane && System.currentTimeMillis() < end)
        {
            for (java.awt.Window window : java.awt.Window.getWindows())
            {
                if (window instanceof JDialog && window.isShowing() && !Window.find((Container) window, JOptionPane.class).isEmpty())
                {
                    // When several dialogs hold an option pane, the last one in the window list is
                    // used; the loop sleeps once more even after a pane is found.
                    pane = Window.find((Container) window, JOptionPane.class).get(0);
                }
            }
            Thread.sleep(50);
        }
        assertNotNull(pane);
        JOptionPane box = pane;
        Window.onEdt(() -> {
            // Setting the value is how the pane's own dialog learns that a button was chosen: it
            // closes and the confirmation returns that option.
            box.setValue(Integer.valueOf(option));
            return null;
        });
        Window.settle();
    }

    /** The tool tip of the task's cell in the indicator column (190), as the table's renderer paints it. */
    private static String indicator(String task) throws Exception
    {
        int row = viewRow(task);
        return Window.onEdt(() -> {
            JTable table = AppContext.getCurrentTab().getTable();
            int column = table.convertColumnIndexToView(190);
            assertTrue(column > -1);
            // prepareRenderer configures the renderer for that cell as painting would, so its tool
            // tip is the one the table shows; the assertion above fails if column 190 was not
            // added.
            Component cell = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
            return ((JComponent) cell).getToolTipText();
        });
    }

}
