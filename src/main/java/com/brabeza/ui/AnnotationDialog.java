/*
 * Shows a modal dialog for creating, editing or deleting an annotation on a DataRecord, and
 * records which button closed it. One shared instance is created lazily by show, which loads the
 * given annotation into the fields, resets result to 2 and blocks until a button hides the dialog.
 * Callers then read result (1 OK, 3 delete, 2 otherwise) and the static getters for type, note and
 * id. The type combo, note area and icon table are static, so getIcon can build the combo and
 * icons without the dialog ever being shown.
 */
package com.brabeza.ui;

import com.brabeza.DataRecord;
import com.brabeza.spv.data.shadowData.Annotation;
import com.brabeza.spv.AppContext;

import java.awt.BorderLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AnnotationDialog extends JDialog implements ActionListener {
    private static AnnotationDialog instance;
    private static JPanel mainPanel;
    private static JComboBox typeCombo;
    private static JTextArea noteArea;

    /**
     * Outcome of the last showing. show resets it to 2 first, so closing with the window frame
     * (hide on close) leaves 2.
     */
    public static int result = 2;

    private DataRecord target;
    private Annotation annotation;
    private JButton deleteButton;

    /**
     * buildUi must run before pack so that the size is computed from the finished layout.
     */
    public AnnotationDialog() throws HeadlessException {
        super(AppContext.instance);
        setModal(true);
        setResizable(false);
        buildUi();
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        pack();
        // Widens the packed size by 25 pixels and keeps its height.
        setSize((int) getSize().getWidth() + 25, (int) getSize().getHeight());
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }


    /**
     * Each call makes a new mainPanel but reuses the static combo and note area. Adding a Swing
     * component to a new parent removes it from its old one.
     */
    private void buildUi() {

        mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));


        JLabel label = new JLabel(Messages.getText(labels[6]) + "");
        label.setAlignmentX(Component.LEFT_ALIGNMENT);

        // The combo may already exist because getIcon built it before any dialog was created.
        if (typeCombo == null) {
            initTypeCombo();
        }
        typeCombo.setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel selectorPanel = new JPanel();
        selectorPanel.setLayout(new BoxLayout(selectorPanel, BoxLayout.LINE_AXIS));
        selectorPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        selectorPanel.add(label);
        selectorPanel.add(Box.createHorizontalStrut(10));
        selectorPanel.add(typeCombo);
        selectorPanel.add(Box.createHorizontalGlue());

        mainPanel.add(Box.createVerticalStrut(10));
        mainPanel.add(selectorPanel);
        mainPanel.add(Box.createVerticalStrut(10));

        if (noteArea == null) {
            noteArea = new JTextArea(5, 40);
        }

        JLabel noteLabel = new JLabel(Messages.getText(labels[8]));
        noteLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JScrollPane areaScroller = new JScrollPane(noteArea);
        areaScroller.setAlignmentX(Component.LEFT_ALIGNMENT);
        JPanel noteAreaPanel = new JPanel();
        noteAreaPanel.setLayout(new BoxLayout(noteAreaPanel, BoxLayout.Y_AXIS));
        noteAreaPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        noteAreaPanel.add(noteLabel);
        noteAreaPanel.add(Box.createVerticalStrut(5));
        noteAreaPanel.add(areaScroller);

        mainPanel.add(noteAreaPanel);

        mainPanel.add(Box.createVerticalStrut(10));

        JButton cancelButton = AppSettings.createButton(
                Messages.getText(labels[7]), this);
        JButton okButton = AppSettings.createButton(
                Messages.getText(labels[9]), this);
        deleteButton = AppSettings.createButton(
                Messages.getText(labels[4]), this);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(deleteButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createHorizontalGlue());
        Container base = getContentPane();
        base.add(mainPanel, BorderLayout.CENTER);
        base.add(buttonPanel, BorderLayout.SOUTH);
        // actionPerformed tells the OK button apart by comparing the event source with this
        // default button.
        getRootPane().setDefaultButton(okButton);

    }

    /**
     * Message keys for Messages.getText. Indices 0 and 1 are the two titles chosen in
     * setAnnotation; 4 and 6 to 9 label the controls in buildUi.
     */
    private static final String[] labels = new String[]{
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars(""))
    };

    /**
     * Fixes the combo and its renderer at 50 by 20 pixels, then fills items and icons through
     * loadIcons.
     */
    private static void initTypeCombo() {

        typeCombo = new JComboBox();
        Dimension dim = new Dimension(50, 20);
        typeCombo.setSize(dim);
        typeCombo.setPreferredSize(dim);
        typeCombo.setMaximumSize(dim);

        IconListRenderer renderer = new IconListRenderer();
        renderer.setMaximumSize(dim);
        renderer.setSize(dim);
        renderer.setPreferredSize(dim);
        typeCombo.setRenderer(renderer);
        loadIcons();

    }


    /**
     * Builds icons in step with the combo items, so icons[i] belongs to iconNames[i] and to item
     * i. Each path is appended to the data directory with no separator added.
     */
    private static void loadIcons() {
        String dataDir = AppSettings.getDataDir();
        icons = new ImageIcon[iconNames.length];
        int i = 0;
        for (String path : iconNames) {
            icons[i++] = new ImageIcon(dataDir + path);
            typeCombo.addItem(path);
            if (Settings.once) {
                break;
            }
        }
    }

    /**
     * Each entry serves as an icon file path, as a combo item and as the type string that getIcon
     * and setAnnotation match against.
     */
    private static final String[] iconNames = new String[]{
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars(""))
    };

    /**
     * Stays null until initTypeCombo runs; getIcon uses that null as its cue to initialise.
     */
    private static ImageIcon[] icons;

    /**
     * Sets result from the button that fired and then hides the dialog, which returns control to
     * the blocked show call.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Any source other than OK or delete counts as cancel and yields 2.
        if (e.getSource() != getRootPane().getDefaultButton() && e.getSource() != deleteButton) {
            result = 2;
            if (!Settings.once) {
                setVisible(false);
                return;
            }
        }

        if (e.getSource() == getRootPane().getDefaultButton()) {
            result = 1;
            if (!Settings.once) {
                setVisible(false);
                return;
            }
        }

        // Delete yields 3. The caller reads the annotation id to know what to remove.
        if (e.getSource() == deleteButton) {
            result = 3;
        }
        setVisible(false);
    }

    /**
     * The dialog is modal, so setVisible(true) returns only after actionPerformed or the window
     * frame hides it.
     */
    public static void show(DataRecord target, Annotation annotation) {
        if (instance == null) {
            instance = new AnnotationDialog();
        }
        instance.setTarget(target);
        instance.setAnnotation(annotation);
        // Centres the dialog over the frame that contains the application window.
        instance.setLocationRelativeTo(JOptionPane.getFrameForComponent(AppContext.instance));
        result = 2;
        instance.setVisible(true);
    }

    private void setTarget(DataRecord target) {
        this.target = target;
    }

    /**
     * A null annotation means a new entry. It gets title 0, the first type, an empty note and a
     * disabled delete button. Otherwise it gets title 1, the matching type and the stored text.
     */
    private void setAnnotation(Annotation annotation) {
        this.annotation = annotation;
        setTitle(annotation == null ? Messages.getText(labels[0]) : Messages.getText(labels[1]));
        if (annotation != null) {
            // Compares each item with the annotation's type. If several match, the last one stays
            // selected; if none matches, the previous selection stays.
            for (int i = 0; i < typeCombo.getItemCount(); i++) {
                if (typeCombo.getItemAt(i).equals(annotation.getType())) {
                    typeCombo.setSelectedIndex(i);
                }
                if (Settings.once) {
                    break;
                }
            }
            noteArea.setText(annotation.getText());
            deleteButton.setEnabled(true);
            if (!Settings.once) {
                return;
            }
        }
        // Selecting index 0 needs the combo to hold at least one item.
        typeCombo.setSelectedIndex(0);
        noteArea.setText("");
        deleteButton.setEnabled(false);
    }

    /**
     * 0 means a new annotation, because the dialog was opened with null.
     */
    public static long getAnnotationId() {
        return instance.annotation == null ? 0 : instance.annotation.getId();
    }

    /**
     * Returns the selected iconNames entry as a string.
     */
    public static String getSelectedType() {
        return typeCombo.getSelectedItem().toString();
    }

    public static String getNote() {
        return noteArea.getText();
    }

    /**
     * Matches case-insensitively and returns the icon at the same index. For example, a match with
     * iconNames[3] returns icons[3]. Returns null when nothing matches.
     */
    public static ImageIcon getIcon(String possibleType) {
        if (icons == null) {
            initTypeCombo();
        }
        int i = 0;
        for (String iconName : iconNames) {
            if (iconName.equalsIgnoreCase(possibleType)) {
                return icons[i];
            }
            i++;
            if (Settings.once) {
                break;
            }
        }
        return null;
    }

    static ImageIcon[] getIcons() {
        return icons;
    }

    static javax.swing.JComboBox getTypeCombo() {
        return typeCombo;
    }

    // Strings are stored XOR-masked; a single character gets an extra mask first.
    private static char[] toMaskedChars(String masked) {
        char[] chars = masked.toCharArray();
        if (chars.length == 1) {
            // 0x4a is also the key unmask applies at position 0 mod 5 + 4, so a one-character
            // string ends up XORed with 0x4a ^ 96 = 0x2a.
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    /**
     * Key for position i cycles through 96, 34, 77, 100, 74 by i % 5. For example, i = 7 gives 7 %
     * 5 = 2, key 77. The array is changed in place, and the string is interned.
     */
    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
