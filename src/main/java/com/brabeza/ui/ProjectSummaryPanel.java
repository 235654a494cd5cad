package com.brabeza.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.brabeza.DataRecord;
import com.brabeza.ScheduleDocument;
import com.brabeza.spv.DataReceiver;
import com.brabeza.spv.MenuSource;

/**
 * Vertical box holding a white button bar with two buttons above a borderless scroll pane wrapping
 * an EntryList. buildUi must run before getComponent, reload, showEntry or getEntryList, because
 * it creates these parts and the fields are null until then. A received document goes through
 * showEntry to the entry list. The button texts and the 12 captions are built when the class
 * loads, by static helpers that XOR the characters of a literal.
 */
public class ProjectSummaryPanel implements MenuSource, DataReceiver {
    EntryList entryList = null;
    JScrollPane scrollPane = null;
    Box mainBox = null;

    public void buildUi() {
        mainBox = Box.createVerticalBox();

        entryList = new EntryList();
        // initialize is called before the list is wrapped in the scroll pane.
        entryList.initialize();

        scrollPane = new JScrollPane(entryList);
        // Left alignment matches the button bar's, so both line up in the vertical box.
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        // The bar is added first, so it sits above the list.
        mainBox.add(createButtonPanel());
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        mainBox.add(scrollPane);
    }

    private JPanel createButtonPanel() {
        JPanel controlPanel = new ButtonBarPanel(this);
        // Replaces whatever layout ButtonBarPanel set with a horizontal BoxLayout.
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));

        controlPanel.setOpaque(true);
        controlPanel.setBackground(Color.WHITE);

        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalStrut(15));

        // strings[1] labels the left button and strings[0] the right one, each with its own
        // listener that is given this panel.
        JButton button = new JButton(strings[1]);
        button.addActionListener(new LeftButtonListener(this));
        buttonBox.add(button);

        buttonBox.add(Box.createHorizontalStrut(15));
        button = new JButton(strings[0]);
        button.addActionListener(new RightButtonListener(this));
        buttonBox.add(button);
        // The trailing glue takes up the spare width, so both buttons stay at the left.
        buttonBox.add(Box.createHorizontalGlue());

        controlPanel.add(buttonBox);
        controlPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        return controlPanel;
    }

    public void reload() {
        entryList.reload();
    }

    public void showEntry(ScheduleDocument document) {
        entryList.showEntry(document);
    }

    @Override
    public JComponent getComponent() {
        return mainBox;
    }

    @Override
    public int getViewType() {
        return 4;
    }

    public EntryList getEntryList() {
        return entryList;
    }

    public void onDataChanged(DataRecord data) {
    }

    @Override
    public void receive(ScheduleDocument document) throws OutOfMemoryError, Exception {
        // Only forwards the document to showEntry, which passes it on to the entry list.
        showEntry(document);
    }

    /**
     * Public and mutable; the static block below fills all 12 slots through Messages.getText.
     */
    public static String[] captions = new String[12];
    static {
       captions[0] = Messages.getText(decodeChars(toXorChars("")));
       captions[1] = Messages.getText(decodeChars(toXorChars("")));
       captions[2] = Messages.getText(decodeChars(toXorChars("")));
       captions[3] = Messages.getText(decodeChars(toXorChars("")));
       captions[4] = Messages.getText(decodeChars(toXorChars("")));
       captions[5] = Messages.getText(decodeChars(toXorChars("")));
       captions[6] = Messages.getText(decodeChars(toXorChars("")));
       captions[7] = Messages.getText(decodeChars(toXorChars("")));
       captions[8] = Messages.getText(decodeChars(toXorChars("")));
       captions[9] = Messages.getText(decodeChars(toXorChars("")));
       captions[10] = Messages.getText(decodeChars(toXorChars("")));
       captions[11] = Messages.getText(decodeChars(toXorChars("")));
    }

    /**
     * Runs at class load, so the button texts exist before any instance builds its bar.
     */
    private static final String[] strings = {
       decodeChars(toXorChars("")),
       decodeChars(toXorChars("")),
    };

    // A single-character literal gets an extra XOR on its first character.
    private static char[] toXorChars(String s) {
        char[] xorChars = s.toCharArray();
        // Arrays of length 2 or more are returned unchanged; a shorter one is XORed with 0x73
        // before decodeChars applies its own key.
        if (xorChars.length < 2)
            for (int i = 0; i < xorChars.length; i++)
                xorChars[i] ^= 0x73;

        return xorChars;
    }

    // Decodes an XOR-obfuscated string literal.
    private static String decodeChars(char[] xorChars) {
        // Works in place on the given array, so the caller's array ends up holding the result.
        for (int i = 0; i < xorChars.length; i++) {
            char ch = xorChars[i];
            int c;
            // Positions 0 to 4 use 54, 4, 123, 4 and 115, and position 5 starts the cycle again at
            // 54.
            switch (i % 5) {
                case 0:
                    c = 54;
                    break;
                case 1:
                    c = 4;
                    break;
                case 2:
                    c = 123;
                    break;
                case 3:
                    c = 4;
                    break;
                default:
                    c = 115;
                    break;
            }
            xorChars[i] = (char) (ch ^ c);
        }

        // Interning means equal results share one String instance.
        return new String(xorChars).intern();
    }

}
