/*
 * Shows a single reused modal dialog in which the user picks one column name from a sorted combo
 * box. show stores the catalog and exclusion list in static fields, builds the dialog on first
 * use, refills the combo, and then blocks in setVisible(true) until a button hides the dialog. The
 * choice is not returned; callers read the public static selectedIndex and resultCode after show
 * returns. Because all state is static, every call overwrites the previous catalog, exclusions and
 * results.
 */
package com.brabeza.ui;

import java.awt.BorderLayout;
import com.brabeza.spv.AppContext;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import com.brabeza.Catalog;
import com.brabeza.Column;
import com.brabeza.ColumnInfoRegistry;

public class ItemPickerDialog extends JDialog implements ActionListener {

    private static ItemPickerDialog instance = null;
    /**
     * 1 means OK was pressed with an item selected, and 2 means cancel or no selection. Starting
     * at 2 makes a read before any show look like a cancel.
     */
    public static int resultCode = 2;

    /**
     * These initializers call decode directly rather than reading the strings table. That table is
     * assigned later in textual order and would still be null here.
     */
    private static final String cancelCommand = Messages.getText(decode(""));
    private static final String okCommand = Messages.getText(decode(""));

    private static JPanel contentPanel = null;
    private static JComboBox itemCombo = null;
    private static LinkedList<String> excludedItems = null;
    /**
     * 220 is one past the last index that populateItems visits, so it cannot collide with a real
     * column and marks "nothing chosen".
     */
    public static int selectedIndex = 220;
    /**
     * Maps each displayed name back to its column index. It is cleared and rebuilt on every
     * populateItems call.
     */
    private static HashMap<String,Integer> indexByName = new HashMap<>();
    private static Catalog catalog = null;
    private JButton okButton = null, cancelButton = null;

    /**
     * buildLayout must run first because it creates contentPanel. The width is widened by 25
     * pixels after pack, and HIDE_ON_CLOSE keeps the instance alive for the next show.
     */
    ItemPickerDialog() {
        setModal(true);
        setResizable(false);

        buildLayout();
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        pack();
        setSize((int)getSize().getWidth() + 25, (int) getSize().getHeight());

        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setTitle(Messages.getText(strings[0]));
    }

    /**
     * excludedItems must be set before populateItems runs, because it is read there. The modal
     * setVisible(true) returns only after the dialog is hidden.
     */
    public static void show(Catalog source, LinkedList<String> excluded) {
        catalog = source;
        excludedItems = excluded;

        if (instance == null) {
            instance = new ItemPickerDialog();
        }

        populateItems(catalog);

        // center on owner
        Frame owner = JOptionPane.getFrameForComponent(AppContext.instance);
        instance.setLocationRelativeTo(owner);

        instance.setVisible(true);
    }

    /**
     * For each index 0 to 219, the registry name is used unless the catalog has a column there, in
     * which case that column's name wins. The TreeSet sorts and removes duplicate names, but
     * indexByName keeps the last index for a name. If indices 3 and 7 are both named "X", the
     * combo shows "X" once and selecting it yields 7.
     */
    private static void populateItems(Catalog catalog) {
        itemCombo.removeAllItems();
        indexByName.clear();

        TreeSet<String> items = new TreeSet<String>();

        for (int i = 0; i < 220; ++i) {
            String name = ColumnInfoRegistry.getInfo(i).getName();

            Column column = catalog.getColumn(i);
            if (column != null) {
                name = column.getName();
            }
            if (!excludedItems.contains(name) && AppSettings.isNotExcluded(i)) {
                items.add(name);
                indexByName.put(name, i);
            }

            if (Settings.debug)
                break;
        }

        // Items are added in the TreeSet's sorted order, so the combo is alphabetical by String
        // ordering.
        for (String item : items) {
            itemCombo.addItem(item);
            if (Settings.debug)
                break;
        }
    }

    /**
     * Builds a vertical panel holding the label and combo, plus a right-aligned button row in the
     * south. Making OK the default button lets Enter trigger it.
     */
    private void buildLayout() {
        itemCombo = new JComboBox();

        cancelButton = AppSettings.createButton(cancelCommand, this);
        okButton = AppSettings.createButton(okCommand, this);

        contentPanel = new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JLabel lbl = new JLabel(Messages.getText(strings[3]));
        lbl.setAlignmentX(Component.LEFT_ALIGNMENT);

        itemCombo.setAlignmentX(Component.LEFT_ALIGNMENT);

        contentPanel.add(lbl);
        contentPanel.add(Box.createVerticalStrut(5));
        contentPanel.add(itemCombo);
        contentPanel.add(Box.createVerticalStrut(10));

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(cancelButton);

        final Container contentPane = getContentPane();
        contentPane.add(contentPanel, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);

        getRootPane().setDefaultButton(okButton);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if (actionEvent.getSource() == cancelButton) {
            selectedIndex = 220;
            resultCode = 2;

            if (!Settings.debug) {
                setVisible(false);
                return;
            }
        }
        if (actionEvent.getSource() == okButton) {
            // With an empty combo the selected item is null. getOrDefault then finds no key and
            // yields 220, and resultCode becomes 2, matching a cancel.
            String name = (String)itemCombo.getSelectedItem();
            selectedIndex = indexByName.getOrDefault(name, 220);

            resultCode = null == name ? 2 : 1;
        }

        setVisible(false);
    }

    // strings are stored XOR-encoded; a single character gets an extra mask
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xf;
        }
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Assigned in the static block below; strings[0] is the title and strings[3] the label text.
     */
    private static final String[] strings = new String[5];
    static {
        strings[4] = decode("");
        strings[3] = decode("");
        strings[2] = decode("");
        strings[1] = decode("");
        strings[0] = decode("");
    }
}
