/*
 * Shows one shared modal dialog that asks for a start and an end date in the default date format,
 * and records whether the user confirmed a valid range. show builds the dialog on first use and
 * blocks until it is hidden. The caller then reads getResult, where 1 means OK with valid dates
 * and 2 means anything else, and after a 1 reads getStartDate and getEndDate. Fields, format and
 * result are static, so those getters read the last built dialog.
 */
package com.brabeza.ui;

import java.awt.BorderLayout;
import com.brabeza.spv.AppContext;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DateRangeDialog extends JDialog implements ActionListener {
    private static DateRangeDialog instance = null;
    private static JTextField startField, endField;
    private static SimpleDateFormat dateFormat;
    /**
     * Captions and messages are looked up through Messages once, at class initialization.
     */
    private static final String okLabel = Messages.getText(decodeChars(toXorChars("")));
    private static final String cancelLabel = Messages.getText(decodeChars(toXorChars("")));

    private static final String invalidDateMessage = Messages.getText(decodeChars(toXorChars("")));
    private static final String rangeErrorMessage = Messages.getText(decodeChars(toXorChars("")));

    /**
     * 2 is the not-confirmed state, and only an accepted OK press sets 1.
     */
    private static int result = 2;
    private JButton okButton = null, cancelButton = null;

    public DateRangeDialog(Frame owner) {
        super(owner, Messages.getText(strings[0]), true);

        buildUi();
    }

    /**
     * The frame from the first call stays the owner, and later parents only affect placement.
     * Result is reset first, so closing the window without OK reads as 2. Because the dialog is
     * modal, setVisible(true) returns only once it is hidden. Text typed in an earlier use is
     * kept.
     */
    public static void show(Component parent) {
        Frame frame = JOptionPane.getFrameForComponent(parent);
        if (instance == null)
            instance = new DateRangeDialog(frame);

        instance.setLocationRelativeTo(frame);
        result = 2;
        instance.setModal(true);
        instance.setVisible(true);
    }

    public void buildUi() {
        // debugFlag is read before the UI is built and, when AppContext.autoStart is set, written
        // back at the end as that value plus one.
        int tmp = FilterToolBar.debugFlag;
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 20));

        panel.add(Box.createHorizontalGlue());

        okButton = createButton(okLabel);
        cancelButton = createButton(cancelLabel);
        panel.add(okButton);
        panel.add(Box.createRigidArea(new Dimension(10, 0)));
        panel.add(cancelButton);

        dateFormat = DateFormats.defaultDateFormat();
        // The labels show the pattern upper-cased, e.g. dd.MM.yyyy appears as DD.MM.YYYY.
        String pattern = dateFormat.toPattern().toUpperCase();

        JLabel startLbl = new JLabel(Messages.getText(strings[4]) + strings[3] + pattern + strings[2]);
        JLabel endLbl = new JLabel(Messages.getText(strings[5]) + strings[3] + pattern + strings[2]);
        // Keeps the label's font face but makes it two points larger, e.g. 12 becomes 14.
        Font font = new Font(startLbl.getFont().getName(), Font.PLAIN, startLbl.getFont().getSize() + 2);

        startLbl.setFont(font);
        endLbl.setFont(font);

        OptionPanel box = new OptionPanel(new Dimension(235, 60), BoxLayout.Y_AXIS, 5);
        OptionPanel startBox = new OptionPanel(new Dimension(210, 20), BoxLayout.X_AXIS);
        OptionPanel endBox = new OptionPanel(new Dimension(210, 20), BoxLayout.X_AXIS);
        startField = new JTextField(10);
        // In the box layout the maximum size caps the field at 60 pixels wide, whatever its column
        // count.
        startField.setMaximumSize(new Dimension(60, 18));

        endField = new JTextField(10);
        endField.setMaximumSize(new Dimension(60, 18));

        startBox.add(startLbl);
        startBox.addContent(Box.createHorizontalGlue());
        startBox.add(startField);

        endBox.add(endLbl);
        endBox.addContent(Box.createHorizontalGlue());
        endBox.add(endField);

        box.addContent(startBox);
        box.addContent(Box.createRigidArea(new Dimension(0, 10)));
        box.addContent(endBox);

        getContentPane().add(box, BorderLayout.CENTER);
        getContentPane().add(panel, BorderLayout.SOUTH);
        setSize(240, 120);
        setResizable(false);
        getRootPane().setDefaultButton(okButton);
        if (AppContext.autoStart)
            FilterToolBar.debugFlag = tmp + 1;
    }

    private JButton createButton(String caption) {
        JButton button = new JButton(caption);
        button.setActionCommand(caption);
        button.addActionListener(this);

        return button;
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == cancelButton) {
            result = 2;
            setVisible(false);
            // When debugFlag is nonzero the method goes on to the OK check. That check cannot pass
            // because the source is the cancel button, so the dialog still ends hidden with result
            // 2.
            if (FilterToolBar.debugFlag == 0)
                return;
        }
        // The checks short-circuit left to right, so an invalid start date stops before the end
        // date is parsed and only one warning appears. On any failure the dialog stays open with
        // both fields cleared.
        if (event.getSource() == okButton && isValidDate(startField.getText())
                && isValidDate(endField.getText())
                && isRangeValid(startField.getText(), endField.getText())) {
            result = 1;
            setVisible(false);
        }
    }

    private boolean isValidDate(String text) {
        // Strict parsing rejects out-of-range values such as month 13 instead of rolling them into
        // the next year.
        dateFormat.setLenient(false);
        try {
            dateFormat.parse(text);

            return true;
        } catch (ParseException e) {
            AppLog.showWarning(invalidDateMessage);
            endField.setText("");
            startField.setText("");
        }

        return false;
    }

    public boolean isRangeValid(String startDate, String endDate) {
        try {
            Date start = dateFormat.parse(startDate);
            Date end = dateFormat.parse(endDate);

            // Equal dates pass, so a single-day range is accepted.
            if (start.compareTo(end) <= 0)
                return true;

            AppLog.showWarning(rangeErrorMessage);
            endField.setText("");
            startField.setText("");

            return false;
        } catch (Exception e) {
            // Any exception counts as a valid range. In actionPerformed this runs only after both
            // texts have already parsed.
            return true;
        }
    }

    public static Date getEndDate() {
        try {
            // Needs a dialog that has been built, since buildUi sets the format and the fields. If
            // the current text does not parse, for example after a cancel, this logs and returns
            // null.
            return dateFormat.parse(endField.getText());
        } catch (ParseException e) {
            e.printStackTrace();
            AppLog.error(strings[1]);
        }

        return null;
    }

    public static Date getStartDate() {
        try {
            return dateFormat.parse(startField.getText());
        } catch (ParseException e) {
            e.printStackTrace();
            AppLog.error(strings[8]);
        }

        return null;
    }

    public static int getResult() {
        return result;
    }

    private static final String[] strings = {
       decodeChars(toXorChars("")),
       decodeChars(toXorChars("")),
       decodeChars(toXorChars("")),
       decodeChars(toXorChars("")),
       decodeChars(toXorChars("")),
       decodeChars(toXorChars("")),
       decodeChars(toXorChars("")),
       decodeChars(toXorChars("")),
       decodeChars(toXorChars("")),
    };

    // A single-character literal gets an extra XOR on its first character.
    private static char[] toXorChars(String s) {
        char[] xorChars = s.toCharArray();
        // Only strings shorter than two characters change here. For one character, decodeChars
        // then applies key 28 at index 0, so the net key is 0x46 ^ 28 = 90.
        if (xorChars.length < 2)
            for (int i = 0; i < xorChars.length; i++)
                xorChars[i] ^= 0x46;

        return xorChars;
    }

    // Decodes an XOR-obfuscated string literal.
    private static String decodeChars(char[] xorChars) {
        // The keys 28, 22, 5, 1 and 70 repeat by index modulo five and overwrite the given array.
        // intern makes equal results share one instance.
        for (int i = 0; i < xorChars.length; i++) {
            char ch = xorChars[i];
            int c;
            switch (i % 5) {
                case 0:
                    c = 28;
                    break;
                case 1:
                    c = 22;
                    break;
                case 2:
                    c = 5;
                    break;
                case 3:
                    c = 1;
                    break;
                default:
                    c = 70;
                    break;
            }
            xorChars[i] = (char) (ch ^ c);
        }

        return new String(xorChars).intern();
    }

}
