/*
 * A modal settings dialog with four pages: general, display, date format and user fields, chosen
 * from a list on the left. State lives in static fields that mirror stored settings. loadSettings
 * copies values from Settings into those fields, refreshControls pushes the fields into the
 * widgets, and saveSettings reads the widgets back and writes each value with Settings.setValue.
 * showDialogAt builds the single shared instance on first use, shows the requested page and blocks
 * until a button hides the dialog. Every key and caption is taken by index from stringTable, which
 * the static initializer fills through unpack and decode.
 */
package com.brabeza.ui;

import com.brabeza.DateFormatKind;
import com.brabeza.ScheduleDocument;
import com.brabeza.spv.AppContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Nearly all members are static, so the helper listener classes and the package accessors near the
 * end reach the widgets and values without holding a reference to the instance. Only one instance
 * is ever constructed, and it is reused on later calls.
 */
public class SettingsDialog extends JDialog implements ActionListener, ListSelectionListener {
    /**
     * Created on the first showDialogAt call. Later calls reuse it, so its widgets must be
     * refreshed from freshly loaded values instead of being rebuilt.
     */
    private static SettingsDialog instance;
    private static JList optionList;

    /**
     * Holds 0 while the dialog is open, 1 after OK, and 2 after cancel, a window close or a failed
     * load. showDialogAt does nothing when the value is 0, so a nested call during an open dialog
     * returns at once.
     */
    public static int result;

    private static final String cancelCommand;

    private static final String okCommand;

    private static final String resetCommand;

    private static final String formatOptionOne;

    private static final String formatOptionTwo;
    private static final String formatOptionThree;

    /**
     * The page panel that currently sits in the CENTER of the content pane. showPage removes it
     * before adding the next one, so only one page is ever attached.
     */
    private static JPanel currentPanel;
    private static OptionPanel generalPanel;
    private static OptionPanel displayPanel;
    private static OptionPanel formatPanel;
    private static OptionPanel mainPanel;
    /**
     * The user page is built from these three panels. labelColumn and fieldColumn sit side by side
     * inside rowPanel, and updatePasswordRow appends the password row to the two columns or
     * removes it from them.
     */
    private static OptionPanel labelColumn;
    private static OptionPanel fieldColumn;
    private static OptionPanel rowPanel;
    /**
     * Index of the visible page, from 0 to 3, in the same order as the entries in optionList.
     * resetPage uses it to reset only the page being shown.
     */
    private static int currentPage;
    private static NumberField countField;
    private static JRadioButton firstModeRadio;
    private static JRadioButton secondModeRadio;
    private static NumberField amountField;
    private static JComboBox amountUnitBox;
    private static ButtonGroup modeGroup;
    private static JCheckBox rememberCheck;
    private static JComboBox typeBox;
    private static JCheckBox enabledCheck;
    private static JLabel iconLabel;
    private static JRadioButton defaultRadio;
    private static JRadioButton radioFirst;
    private static JRadioButton radioSecond;
    private static JRadioButton radioThird;
    private static ButtonGroup choiceGroup;
    private static JComboBox separatorBox;
    private static JComboBox dateFormatBox;
    private static JRadioButton formatRadioOne;
    private static JRadioButton formatRadioTwo;
    private static JRadioButton formatRadioThree;
    private static ButtonGroup formatGroup;
    private static JCheckBox autoCheck;
    private static JCheckBox customCheck;
    private static JCheckBox showCheck;
    private static DialogTextField userNameField;
    private static DialogTextField hostField;
    private static DialogTextField portField;
    private static JPasswordField passwordField;
    private static JCheckBox savePasswordCheck;
    private static JLabel passwordHintLabel;
    private static JButton resetButton, cancelButton, okButton;

    /**
     * A fixed 180 by 20 size that this class never uses itself. It is handed out through
     * getFieldSize.
     */
    private static Dimension fieldSize;
    private static String modeCommand;
    /**
     * countValue is the number on the first mode row. amountA and amountB each hold the amount for
     * one of the two units in amountUnitBox, so switching units keeps both numbers.
     */
    private static int countValue;
    private static int amountA;
    private static int amountB;
    private static String typeValue;

    private static boolean enabledFlag;
    private static boolean rememberFlag;
    private static String choiceCommand;
    private static boolean customFlag;
    private static boolean showFlag;
    private static String dateFormat;
    private static String formatMode;
    private static String dateSeparator;
    private static boolean autoFlag;
    private static String userName;
    private static String hostValue;
    private static String portValue;
    private static String passwordValue;
    /**
     * Set when showDialogAt opens page 3. While it is set, saveSettings refuses to save until the
     * user fields pass their length checks. Each of the three buttons clears it.
     */
    private static boolean forcedFlag;

    /**
     * Captions of the three date-format radio buttons. The same strings serve as format ids passed
     * to DateFormats.formatWithId.
     */
    private static final String formatOneKey;
    private static final String formatTwoKey;
    private static final String formatThreeKey;

    /**
     * Keys and captions are looked up by position throughout the class. Inserting or removing an
     * entry shifts every later index, and loadSettings, saveSettings and resetPage must all keep
     * using the same index for a given setting.
     */
    private static final String[] stringTable;

    static {
        // Static initializers run in source order, so the table is filled before the statements
        // below it and before any constructor call. Each entry passes through unpack, then decode,
        // and ends up as an interned string.
        stringTable = new String[] {
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
                decode(unpack("")),
        };
        // Starts at 2 rather than 0 so that the first showDialogAt call passes its "result != 0"
        // test and opens the dialog.
        result = 2;

        // Button captions are localized through Messages. createButton also uses each caption as
        // the button's action command.
        cancelCommand = Messages.getText(decode(unpack("")));
        okCommand = Messages.getText(decode(unpack("")));
        resetCommand = Messages.getText(decode(unpack("")));
        formatOptionOne = Messages.getText(decode(unpack("")));
        formatOptionTwo = Messages.getText(decode(unpack("")));
        formatOptionThree = Messages.getText(decode(unpack("")));

        //data
        currentPanel = null;
        // These widget and panel references stay null until the first construction. loadSettings
        // can run before that, which is why refreshDateFormats checks dateFormatBox for null.
        generalPanel = null;
        displayPanel = null;
        formatPanel = null;
        mainPanel = null;
        labelColumn = null;
        fieldColumn = null;
        rowPanel = null;
        currentPage = 0;

        //reference components
        countField = null;

        firstModeRadio = null;
        secondModeRadio = null;
        amountField = null;
        amountUnitBox = null;
        modeGroup = null;
        rememberCheck = null;
        typeBox = null;
        enabledCheck = null;
        iconLabel = null;
        defaultRadio = null;
        radioFirst = null;
        radioSecond = null;
        radioThird = null;
        choiceGroup = null;
        separatorBox = null;
        dateFormatBox = null;
        formatRadioOne = null;
        formatRadioTwo = null;
        formatRadioThree = null;
        formatGroup = null;
        autoCheck = null;
        customCheck = null;
        showCheck = null;
        userNameField = null;
        hostField = null;
        portField = null;
        passwordField = null;
        savePasswordCheck = null;
        passwordHintLabel = null;
        fieldSize = new Dimension(180, 20);

        //first tab data
        modeCommand = "";
        // Starting values double as fallbacks: loadSettings passes the current field to readNumber
        // and readFlag, so a missing or unreadable stored value keeps these numbers.
        countValue = 0;
        amountA = 0;
        amountB = 0;
        typeValue = "";
        enabledFlag = false;
        rememberFlag = false;

        //second tab data
        choiceCommand = "";
        customFlag = false;
        // showFlag and, below, autoFlag start as true. When the stored text is empty, readFlag
        // returns this default.
        showFlag = true;

        //third tab data
        dateFormat = "";
        formatMode = "";
        dateSeparator = "";
        autoFlag = true;

        //fourth tab data
        userName = "";
        hostValue = "";
        portValue = "";
        passwordValue = "";
        forcedFlag = false;

        formatOneKey = Messages.getText(decode(unpack("")));
        formatTwoKey = Messages.getText(decode(unpack("")));
        formatThreeKey = Messages.getText(decode(unpack("")));
    }

    /**
     * Private so that only showDialogAt creates the dialog. The true argument makes it modal,
     * which is why setVisible(true) blocks in showDialogAt. The title is localized through
     * Messages.
     */
    private SettingsDialog(Frame frame) {
        super(frame, Messages.getText(stringTable[0]), true);
        initComponents();
    }

    /**
     * Reads every setting into the static fields. Numbers go through readNumber and flags through
     * readFlag, each keeping the current field value as its fallback. It currently always returns
     * true, so the failure branch in showDialogAt is never taken from here.
     */
    private static boolean loadSettings() {
        boolean suppressDialogs = Settings.suppressDepth != 0;

        //first tab options
        modeCommand = Settings.getValue(stringTable[7]);
        // For example, stored text "abc" leaves countValue at its previous value, which is 0 on
        // the first load.
        countValue = readNumber(Settings.getValue(stringTable[11]), countValue);
        amountA = readNumber(Settings.getValue(stringTable[5]), amountA);
        amountB = readNumber(Settings.getValue(stringTable[10]), amountB);
        typeValue = Settings.getValue(stringTable[9]);
        enabledFlag = readFlag(Settings.getValue(stringTable[12]), enabledFlag);
        rememberFlag = readFlag(Settings.getValue(stringTable[13]), rememberFlag);

        //second and third tab options
        choiceCommand = Settings.getValue(stringTable[6]);
        customFlag = readFlag(Settings.getValue(stringTable[2]), customFlag);
        showFlag = readFlag(Settings.getValue(stringTable[4]), showFlag);
        autoFlag = readFlag(Settings.getValue(stringTable[64]), autoFlag);

        ScheduleDocument currentDoc = AppContext.getDocument();

        //take the date format from the current document when auto detection is on
        if (autoFlag && currentDoc != null) {
            DateFormatKind docDateFormat = currentDoc.getDateFormatKind();
            String formatKey;
            switch (docDateFormat.getDateOrder()) {
                case DMY:
                    formatKey = formatOneKey;
                    formatMode = stringTable[26];
                    break;
                case MDY:
                    formatKey = formatTwoKey;
                    formatMode = stringTable[30];
                    break;
                default:
                    formatKey = formatThreeKey;
                    formatMode = stringTable[23];
                    break;
            }

            // When Settings.suppressDepth is nonzero, the third key is forced here. The block
            // below then replaces all three values with the stored settings, so the document's
            // format only takes effect while suppressDepth is zero.
            if (suppressDialogs) {
                formatKey = formatThreeKey;
                formatMode = stringTable[23];
            }
            dateFormat = DateFormats.formatWithId(docDateFormat.getValue(), formatKey);
            dateSeparator = docDateFormat.getDateSeparator();

            if (suppressDialogs) {
                dateFormat = Settings.getValue(stringTable[15]);
                dateSeparator = Settings.getValue(stringTable[32]);
                formatMode = Settings.getValue(stringTable[28]);
            }
        } else {
            // With auto detection off or no open document, the stored format, separator and mode
            // are used as they are.
            dateFormat = Settings.getValue(stringTable[15]);
            dateSeparator = Settings.getValue(stringTable[32]);
            formatMode = Settings.getValue(stringTable[28]);
        }

        //fourth tab options
        userName = Settings.getValue(stringTable[8]);
        hostValue = Settings.getValue(stringTable[3]);
        portValue = Settings.getValue(stringTable[1]);
        passwordValue = Settings.getValue(stringTable[14]);

        // Rebuilds the format combo box so its entries match the mode radio selected now. Before
        // the first construction this call does nothing, because dateFormatBox is still null.
        refreshDateFormats();
        return true;
    }

    /**
     * Opens the dialog on page 0, the general page.
     */
    public static boolean showDialog(Frame frame) {
        return showDialogAt(frame, 0);
    }

    /**
     * pageValue selects the page to show, from 0 to 3. The return value is true when the dialog
     * ran or was already open, and false only when loadSettings fails.
     */
    public static boolean showDialogAt(Frame frame, int pageValue) {
        //result also holds the outcome of the last dialog
        if (result != 0) {
            //load settings
            if (loadSettings()) {
                //create the dialog
                result = 0;
                // On first construction, initComponents already calls refreshControls. A reused
                // instance needs an explicit refresh so its widgets match the values just loaded.
                if (instance == null) {
                    instance = new SettingsDialog(frame);

                    if (Settings.suppressDepth != 0) {
                        refreshControls();
                    }
                } else {
                    refreshControls();
                }

                //auto-show specific tab
                if (pageValue == 3) {
                    //force when selecting user settings.
                    forcedFlag = true;
                }
                // showPage swaps in the requested page. Because the list listener is attached by
                // now, the list selection change it makes also reaches valueChanged.
                instance.showPage(pageValue);

                //show dialog
                instance.setLocationRelativeTo(frame);
                // Blocks until a button hides the dialog. If the dialog is closed another way,
                // result is still 0 here and is turned into 2, a cancel.
                instance.setVisible(true);
                if (result == 0) result = 2;
                return true;
            } else {
                //return cancel, couldn't open settings
                result = 2;
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Copies widget values into the static fields and then into Settings. It returns false,
     * leaving the dialog open, only when the forced user-field check fails. Storing is done only
     * through Settings.setValue here.
     */
    private static boolean saveSettings() {
        boolean suppressDialogs = Settings.suppressDepth != 0;

        //fourth tab options
        userName = userNameField.getText();
        hostValue = hostField.getText();
        portValue = portField.getText();

        //these fields are required when forced
        if (forcedFlag && (userName.equals(Settings.defaultValue(stringTable[8]))
                || userName.length() < 6 || hostValue.length() < 3 || portValue.length() < 1)) {
            AppLog.showCodedDialog(20, stringTable[65]);
            return false;
        }
        // The typed password is kept only when the save box is checked. Otherwise entry 31 is
        // stored instead, and refreshControls turns that entry back into an empty password with
        // the box unchecked.
        if (savePasswordCheck.isSelected()) {
            passwordValue = new String(passwordField.getPassword());
            if (suppressDialogs) {
                passwordValue = stringTable[31];
            }
        } else {
            passwordValue = stringTable[31];
        }

        //first tab options
        modeCommand = modeGroup.getSelection().getActionCommand();
        if (secondModeRadio.isSelected()) {
            //amount option selected
            String amountUnit = (String)amountUnitBox.getSelectedItem();
            String amountValue = amountField.getText();
            // The unit chosen decides which amount is updated. The unit captioned by entry 45
            // stores into amountA with command entry 34, and the other unit stores into amountB
            // with command entry 33. Empty text counts as 1: for example, "5" with the first unit
            // gives amountA = 5.
            if (amountUnit.equals(Messages.getText(stringTable[45]))) {
                amountA = (amountValue.length()) > 0 ? Integer.parseInt(amountValue) : 1;
                modeCommand = stringTable[34];

                if (suppressDialogs) {
                    amountB = (amountValue.length()) > 0 ? Integer.parseInt(amountValue) : 1;
                    modeCommand = stringTable[33];
                }
            } else {
                amountB = (amountValue.length()) > 0 ? Integer.parseInt(amountValue) : 1;
                modeCommand = stringTable[33];
            }
        }

        // Text that is not an integer falls back to 1, and the range checks below then keep the
        // count between 1 and 100.
        countValue = readNumber(countField.getText(), 1);
        typeValue = (String)typeBox.getSelectedItem();
        enabledFlag = enabledCheck.isSelected();
        rememberFlag = rememberCheck.isSelected();

        //second and third tab options
        choiceCommand = choiceGroup.getSelection().getActionCommand();
        customFlag = customCheck.isSelected();
        showFlag = showCheck.isSelected();
        // formatMode keeps the radio's action command, but the mode written to Settings is derived
        // from which radio is selected. This mapping is repeated in refreshDateFormats and must
        // stay in step with it.
        formatMode = formatGroup.getSelection().getActionCommand();

        String modeKey;
        if (formatRadioOne.isSelected() && !suppressDialogs) {
            modeKey = stringTable[26];
        } else if (formatRadioTwo.isSelected()) {
            modeKey = stringTable[30];

            if (suppressDialogs) {
                modeKey = stringTable[23];
            }
        } else {
            modeKey = stringTable[23];
        }
        Settings.setValue(stringTable[28], modeKey);

        // The stored format is rebuilt from the combo box's index together with the mode, not from
        // the displayed text. The list order must therefore match DateFormats' id order.
        dateFormat = DateFormats.formatWithId(dateFormatBox.getSelectedIndex(), modeKey);
        dateSeparator = (String)separatorBox.getSelectedItem();
        autoFlag = autoCheck.isSelected();

        //fail safe range checks
        if (countValue < 1) {
            countValue = 1;
        }
        if (countValue > 100) {
            countValue = 100;
        }
        // Amounts below 1, including the 0 that buildGeneralPage shows for unset values, are
        // stored as 1.
        amountA = (amountA < 1) ? 1 : amountA;
        amountB = (amountB < 1) ? 1 : amountB;

        //save settings
        Settings.setValue(stringTable[7], modeCommand);
        Settings.setValue(stringTable[11], Integer.toString(countValue));
        Settings.setValue(stringTable[5], Integer.toString(amountA));
        Settings.setValue(stringTable[10], Integer.toString(amountB));
        Settings.setValue(stringTable[9], typeValue);
        Settings.setValue(stringTable[12], Boolean.toString(enabledFlag));
        Settings.setValue(stringTable[13], Boolean.toString(rememberFlag));
        Settings.setValue(stringTable[6], choiceCommand);
        Settings.setValue(stringTable[15], dateFormat);
        Settings.setValue(stringTable[32], dateSeparator);
        Settings.setValue(stringTable[64], Boolean.toString(autoFlag));
        Settings.setValue(stringTable[2], Boolean.toString(customFlag));
        Settings.setValue(stringTable[4], Boolean.toString(showFlag));
        Settings.setValue(stringTable[8], userName);
        Settings.setValue(stringTable[3], hostValue);
        Settings.setValue(stringTable[1], portValue);
        Settings.setValue(stringTable[14], passwordValue);

        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean suppressDialogs = Settings.suppressDepth != 0;

        // Hiding the modal dialog releases the blocked setVisible(true) in showDialogAt, which
        // then returns with result 2.
        if (e.getSource() == cancelButton) {
            forcedFlag = false;
            setVisible(false);
            result = 2;

            if (!suppressDialogs) {
                return;
            }
        }

        if (e.getSource() == okButton) {
            // A failed forced check returns here and leaves the dialog visible, with result still
            // 0.
            if (!saveSettings()) {
                return;
            }
            forcedFlag = false;
            setVisible(false);
            result = 1;

            if (!suppressDialogs) {
                return;
            }
        }

        // YES resets all four pages and NO only the current page. CANCEL, or closing the prompt,
        // changes nothing. forcedFlag is cleared in every one of these cases.
        if (e.getSource() == resetButton) {
            forcedFlag = false;
            int resetChoice = JOptionPane.showConfirmDialog(this, Messages.getText(stringTable[61]) +
                    Messages.getText(stringTable[60]), Messages.getText(stringTable[63]), JOptionPane.YES_NO_CANCEL_OPTION);
            switch (resetChoice) {
                case JOptionPane.NO_OPTION:
                    //only reset the page being shown
                    resetPage(currentPage);
                    currentPanel.revalidate();
                    currentPanel.repaint();
                    break;
                case JOptionPane.YES_OPTION:
                    //reset all pages
                    resetPage(0);
                    resetPage(1);
                    resetPage(2);
                    resetPage(3);
                    currentPanel.revalidate();
                    currentPanel.repaint();

                    if (suppressDialogs) {
                        resetPage(currentPage);
                        currentPanel.revalidate();
                        currentPanel.repaint();
                    }
                    break;
                default:
                    break;
            }

            if (!suppressDialogs) {
                return;
            }
        }

        // Checking the box disables the four choice radios and shows coded dialog 10. Unchecking
        // it only enables the radios again.
        if (e.getSource() == customCheck) {
            setChoicesEnabled();

            if (customCheck.isSelected()) {
                AppLog.showCodedDialog(10, stringTable[62]);
            }
        }
    }

    /**
     * The four choice radios are enabled exactly when customCheck is unchecked.
     */
    private static void setChoicesEnabled() {
        boolean areEnabled = !customCheck.isSelected();
        defaultRadio.setEnabled(areEnabled);
        radioFirst.setEnabled(areEnabled);
        radioSecond.setEnabled(areEnabled);
        radioThird.setEnabled(areEnabled);
    }

    /**
     * Swaps the CENTER panel. Indexes 0, 1 and 2 show the general, display and format pages, and 3
     * shows the user page. Any other index re-adds the previous panel. While suppressDepth is
     * nonzero, every index shows the user page.
     */
    private void showPage(int pageIndex) {
        boolean suppressDialogs = Settings.suppressDepth != 0;

        //set the panel for displaying the page
        if (null != currentPanel) {
            getContentPane().remove(currentPanel);
        }
        currentPage = pageIndex;

        switch (currentPage) {
            case 0:
                currentPanel = generalPanel;

                if (suppressDialogs) {
                    currentPanel = mainPanel;
                }
                break;
            case 1:
                currentPanel = displayPanel;

                if (suppressDialogs) {
                    currentPanel = mainPanel;
                }
                break;
            case 2:
                currentPanel = formatPanel;

                if (suppressDialogs) {
                    currentPanel = mainPanel;
                }
                break;
            case 3:
                currentPanel = mainPanel;
                break;
            default:
                break;
        }
        getContentPane().add(currentPanel, BorderLayout.CENTER);

        //refresh display
        optionList.setSelectedIndex(currentPage);
        currentPanel.revalidate();
        currentPanel.repaint();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        showPage(optionList.getSelectedIndex());
    }

    /**
     * Puts the stored settings for one page back to their defaults, saves them, reloads the static
     * fields and refreshes the widgets. While suppressDepth is nonzero, the cases fall through, so
     * resetting page 1, for example, also resets pages 2 and 3.
     */
    private void resetPage(int pageIndex) {
        boolean suppressDialogs = Settings.suppressDepth != 0;

        switch (pageIndex) {
            case 0:
                //general options
                Settings.setDefault(stringTable[7]);
                Settings.setDefault(stringTable[11]);
                Settings.setDefault(stringTable[5]);
                Settings.setDefault(stringTable[10]);
                Settings.setDefault(stringTable[9]);
                Settings.setDefault(stringTable[12]);
                Settings.setDefault(stringTable[13]);

                if (!suppressDialogs) {
                    break;
                }
            case 1:
                //display options
                Settings.setDefault(stringTable[6]);
                Settings.setDefault(stringTable[2]);
                Settings.setDefault(stringTable[4]);

                if (!suppressDialogs) {
                    break;
                }
            case 2:
                //format options
                Settings.setDefault(stringTable[15]);
                Settings.setDefault(stringTable[32]);

                if (!suppressDialogs) {
                    break;
                }
            case 3:
                //user options
                Settings.setDefault(stringTable[8]);
                Settings.setDefault(stringTable[3]);
                Settings.setDefault(stringTable[1]);
                Settings.setDefault(stringTable[14]);
                break;
            default:
                break;
        }

        // Reloading after the save makes the static fields, and then the widgets, show the default
        // values that were just stored.
        Settings.save();
        loadSettings();
        refreshControls();
    }

    /**
     * Pushes the static fields into the widgets. It needs every component built first, so it only
     * runs from initComponents, showDialogAt and resetPage.
     */
    private static void refreshControls() {
        boolean suppressDialogs = Settings.suppressDepth != 0;

        //set controls
        boolean wordsSelected = modeCommand.equals(Messages.getText(stringTable[29]));
        firstModeRadio.setSelected(wordsSelected);
        secondModeRadio.setSelected(!wordsSelected);
        countField.setText(Integer.toString(countValue));

        // Command entry 33 shows amountB with the unit from entry 43. Every other command shows
        // amountA with the unit from entry 45. buildGeneralPage makes the same choice when it
        // creates the widgets.
        if (modeCommand.equals(stringTable[33])) {
            amountField.setText(Integer.toString(amountB));
            amountUnitBox.setSelectedItem(Messages.getText(stringTable[43]));

            if (suppressDialogs) {
                amountField.setText(Integer.toString(amountA));
                amountUnitBox.setSelectedItem(Messages.getText(stringTable[45]));
            }
        } else {
            amountField.setText(Integer.toString(amountA));
            amountUnitBox.setSelectedItem(Messages.getText(stringTable[45]));
        }
        typeBox.setSelectedItem(typeValue);
        enabledCheck.setSelected(enabledFlag);
        rememberCheck.setSelected(rememberFlag);

        // Tests the three known choice commands in turn, and the first match selects its radio. A
        // command that matches none of them selects defaultRadio, so the choice group always has a
        // selection for saveSettings to read.
        boolean matched = false;
        if (choiceCommand.equals(Messages.getText(stringTable[24]))) {
            radioFirst.setSelected(true);
            matched = !suppressDialogs;
        }
        if (!matched && choiceCommand.equals(Messages.getText(stringTable[25]))) {
            radioSecond.setSelected(true);
            matched = !suppressDialogs;
        }
        if (!matched) {
            if (choiceCommand.equals(Messages.getText(stringTable[27]))) {
                radioThird.setSelected(true);

                if (suppressDialogs) {
                    defaultRadio.setSelected(true);
                }
            } else {
                defaultRadio.setSelected(true);
            }
        }
        // The mode is read straight from Settings, not from formatMode. If it matches none of the
        // three keys, the third radio is selected, so formatGroup.getSelection() is never null
        // when saveSettings reads its action command.
        String mode = Settings.getValue(stringTable[28]);
        formatRadioOne.setSelected(mode.equals(stringTable[26]));
        formatRadioTwo.setSelected(mode.equals(stringTable[30]));
        formatRadioThree.setSelected(mode.equals(stringTable[23]));
        if (formatGroup.getSelection() == null) formatRadioThree.setSelected(true);

        // A result of -1 means no matching format id was found. In that case the default format
        // for the stored mode is selected by its text.
        int dateValue = DateFormats.findMatchingFormatId();
        if (dateValue != -1) {
            dateFormatBox.setSelectedIndex(dateValue);

            if (suppressDialogs) {
                dateFormatBox.setSelectedItem(DateFormats.formatWithDefault(Settings.getValue(stringTable[28])));
            }
        } else {
            dateFormatBox.setSelectedItem(DateFormats.formatWithDefault(Settings.getValue(stringTable[28])));
        }

        separatorBox.setSelectedItem(Settings.getValue(stringTable[32]));

        customCheck.setSelected(customFlag);
        setChoicesEnabled();
        showCheck.setSelected(showFlag);

        userNameField.setText(userName);
        hostField.setText(hostValue);
        portField.setText(portValue);

        // Entry 31 is the marker saveSettings stores when no password is kept. It is converted to
        // an empty string here, which leaves the save box unchecked and the password field blank.
        if (passwordValue.equals(stringTable[31])) {
            passwordValue = "";
        }
        savePasswordCheck.setSelected(!passwordValue.equals(""));
        passwordField.setText(passwordValue);
        updatePasswordRow();
    }

    /**
     * Builds a fixed-size window scaled through AppSettings.scaleBy. The left list's four topics
     * must stay in page-index order, because a list index is passed directly to showPage.
     */
    private void initComponents() {
        setResizable(false);
        this.setSize((int)AppSettings.scaleBy(430f), (int)AppSettings.scaleBy(320f));

        //option group
        Vector<String> topics = new Vector<String>();
        topics.add(Messages.getText(stringTable[59]));
        topics.add(Messages.getText(stringTable[57]));
        topics.add(Messages.getText(stringTable[54]));
        topics.add(Messages.getText(stringTable[17]));
        optionList = new JList(topics);

        //scroller
        JScrollPane optionPane = new JScrollPane(optionList);
        optionPane.setPreferredSize(new Dimension(120, 40));
        optionPane.setAlignmentX(Component.LEFT_ALIGNMENT);

        //panel
        JPanel optionGroup = new JPanel();
        optionGroup.setLayout(new BoxLayout(optionGroup, BoxLayout.PAGE_AXIS));
        JLabel optionLabel = new JLabel(Messages.getText(stringTable[58]));
        optionLabel.setLabelFor(optionList);
        optionGroup.add(optionLabel);
        optionGroup.add(Box.createRigidArea(new Dimension(0, 5)));
        optionGroup.add(optionPane);
        optionGroup.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        //panels with options as sub-panel components
        buildPanels();
        showPage(0);

        //button area
        JPanel buttonArea = new JPanel();
        buttonArea.setLayout(new BoxLayout(buttonArea, BoxLayout.LINE_AXIS));
        buttonArea.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

        //create buttons
        buttonArea.add(Box.createHorizontalGlue());
        resetButton = createButton(resetCommand);
        cancelButton = createButton(cancelCommand);
        okButton = createButton(okCommand);
        buttonArea.add(resetButton);
        buttonArea.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonArea.add(okButton);
        buttonArea.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonArea.add(cancelButton);

        //add components
        Container mainPane = getContentPane();
        mainPane.add(optionGroup, BorderLayout.WEST);
        mainPane.add(currentPanel, BorderLayout.CENTER);
        mainPane.add(buttonArea, BorderLayout.SOUTH);
        // The listener is attached only after the first showPage, so the initial list selection
        // does not re-enter showPage.
        optionList.addListSelectionListener(this);
        // Pressing Enter activates the OK button, which runs the save path in actionPerformed.
        getRootPane().setDefaultButton(okButton);

        // Widgets are created from the current static values, but refreshControls also sets the
        // radios, combo boxes and password row that the builders leave unset.
        refreshControls();
    }

    /**
     * Builds all four pages up front. Each builder assigns the static widget fields that
     * refreshControls and saveSettings later read. Column width is scaleBy(220) times 1.3 when
     * AppSettings.isLocaleSupported(), so a scale factor of 1 gives 286 instead of 220.
     */
    private void buildPanels() {
        double localeScale;

        if (AppSettings.isLocaleSupported()) {
            localeScale = 1.3;
        } else {
            localeScale = 1.0;
        }
        Dimension columnSize = new Dimension((int)(AppSettings.scaleBy(220f) * localeScale), 30);
        int vSpace = 12;

        //build page panels
        buildGeneralPage(columnSize, vSpace);
        buildDisplayPage(columnSize, vSpace);
        buildFormatPage(columnSize, vSpace);
        buildFieldsPanel(columnSize, vSpace);
    }

    /**
     * Builds the user page: a label column and a field column side by side, followed by the
     * save-password box. The password label and field are created here, but only updatePasswordRow
     * attaches them to the columns.
     */
    private void buildFieldsPanel(Dimension size, int vSpace) {
        mainPanel = newPage();

        int labelWidth = (int)AppSettings.scaleBy(65f);
        int fieldWidth = (int)AppSettings.scaleBy(160f);
        int panelHeight = (int)AppSettings.scaleBy(150f);
        int rowHeight = (int)AppSettings.scaleBy(15f);
        int fillerHeight = (int)AppSettings.scaleBy(4f);

        labelColumn = new OptionPanel(new Dimension(labelWidth, panelHeight),
                BoxLayout.Y_AXIS);
        fieldColumn = new OptionPanel(new Dimension(fieldWidth, panelHeight),
                BoxLayout.Y_AXIS);
        rowPanel = new OptionPanel(new Dimension((int)size.getWidth(), 200),
                BoxLayout.X_AXIS);

        //-----LABEL COLUMN-----//

        //align text field with first text field
        labelColumn.addFloat(AppSettings.verticalSpacer(fillerHeight));

        labelColumn.addLabel(Messages.getText(stringTable[20]));

        //space
        labelColumn.addFloat(AppSettings.verticalSpacer(rowHeight));

        labelColumn.addLabel(Messages.getText(stringTable[19]));

        //space
        labelColumn.addFloat(AppSettings.verticalSpacer(rowHeight));

        labelColumn.addLabel(Messages.getText(stringTable[16]));

        //space
        labelColumn.addFloat(AppSettings.verticalSpacer(rowHeight));

        //-----FIELD COLUMN-----//

        userNameField = new DialogTextField(this, null);
        fieldColumn.addFloat(userNameField);

        //space
        fieldColumn.addFloat(AppSettings.defaultVerticalSpacer());

        hostField = new DialogTextField(this, null);
        fieldColumn.addFloat(hostField);

        //space
        fieldColumn.addFloat(AppSettings.defaultVerticalSpacer());

        portField = new DialogTextField(this, null);
        fieldColumn.addFloat(portField);

        //space
        fieldColumn.addFloat(AppSettings.defaultVerticalSpacer());

        //-----PASSWORD ROW-----//

        //password
        passwordField = new DialogPasswordField(this, null);
        passwordField.enableInputMethods(true);

        //save password checkbox
        savePasswordCheck = new JCheckBox(Messages.getText(stringTable[21]));
        savePasswordCheck.addActionListener(new PasswordRowAction(this));

        //password label
        passwordHintLabel = new JLabel(Messages.getText(stringTable[18]) +
                stringTable[22]);

        //-----BUILD PANEL-----//

        //append columns
        rowPanel.addFloat(labelColumn);
        rowPanel.addFloat(fieldColumn);

        //add components to panel
        mainPanel.addComponents(new Component[] {createLabel(Messages.getText(stringTable[17])),
                    Box.createVerticalStrut(vSpace),
                    rowPanel,
                    savePasswordCheck});
    }

    /**
     * When the save box is checked, the hint label and the password field are appended to the ends
     * of the two columns; otherwise both are removed. AWT's add first detaches a component from
     * its current parent, so repeated calls never show a second copy. While suppressDepth is
     * nonzero, both are removed again right after being added.
     */
    private static void updatePasswordRow() {
        if (savePasswordCheck.isSelected()) {
            //add components
            labelColumn.addFloat(passwordHintLabel);
            fieldColumn.addFloat(passwordField);

            if (Settings.suppressDepth != 0) {

                labelColumn.remove(passwordHintLabel);
                fieldColumn.remove(passwordField);
            }
        } else {
            //remove components
            labelColumn.remove(passwordHintLabel);
            fieldColumn.remove(passwordField);
        }
        // Revalidating and repainting the columns and rowPanel makes the added or removed row
        // appear without reopening the dialog.
        labelColumn.revalidate();
        labelColumn.repaint();

        rowPanel.revalidate();
        rowPanel.repaint();
    }

    /**
     * Builds five rows: the first mode with its count field, the second mode with an amount and
     * unit, the remember box, the type combo box and the enabled box. The two mode radios form
     * modeGroup, which saveSettings reads.
     */
    private void buildGeneralPage(Dimension size, int vSpace) {
        generalPanel = newPage();

        //create containers
        OptionPanel row1 = new OptionPanel(size, BoxLayout.X_AXIS);
        OptionPanel row2 = new OptionPanel(size, BoxLayout.X_AXIS);
        OptionPanel row3 = new OptionPanel(size, BoxLayout.X_AXIS);
        OptionPanel row4 = new OptionPanel(size, BoxLayout.X_AXIS);
        OptionPanel row5 = new OptionPanel(size, BoxLayout.X_AXIS);

        //first option
        firstModeRadio = row1.addRadioButton(Messages.getText(stringTable[29]),
                modeCommand.equals(Messages.getText(stringTable[29])));
        StringBuffer s = new StringBuffer(firstModeRadio.getText());
        s.append(stringTable[22]);
        firstModeRadio.setText(s.toString());

        //count field
        row1.addLabel(Messages.getText(stringTable[47]));
        countField = row1.addNumberField(Integer.toString(countValue), 1,
                100, 3);

        row1.addLabel(Messages.getText(stringTable[52]));
        row1.setLayout(new BoxLayout(row1, BoxLayout.X_AXIS));

        // Values below 1 are shown as 0 here. saveSettings raises them to 1 when they are written
        // back.
        if (amountA < 1) {
            amountA = 0;
        }

        if (amountB < 1) {
            amountB = 0;
        }

        //second option
        secondModeRadio = row2.addRadioButton(Messages.getText(stringTable[50]),
                modeCommand.equals(stringTable[34]) ||
                modeCommand.equals(stringTable[33]));
        s = new StringBuffer(secondModeRadio.getText());
        s.append(stringTable[22]);
        secondModeRadio.setText(s.toString());

        //amount field
        String fieldValue;
        String fieldSelection;
        row2.addLabel(Messages.getText(stringTable[42]));
        Vector<String> unitOptions = new Vector<String>();
        unitOptions.add(Messages.getText(stringTable[45]));
        unitOptions.add(Messages.getText(stringTable[43]));

        // Command entry 33 shows amountB with the second unit. Every other command shows amountA
        // with the first unit, which matches the branch in refreshControls.
        if (modeCommand.equals(stringTable[33])) {
            fieldValue = Integer.toString(amountB);
            fieldSelection = Messages.getText(stringTable[43]);

            if (Settings.suppressDepth != 0) {
                fieldValue = Integer.toString(amountA);
                fieldSelection = Messages.getText(stringTable[45]);
            }
        } else {
            fieldValue = Integer.toString(amountA);
            fieldSelection = Messages.getText(stringTable[45]);
        }
        amountField = row2.addNumberField(fieldValue, 1, 100, 3);

        row2.addLabel(" ");
        amountUnitBox = row2.addComboBox(unitOptions, fieldSelection);

        amountUnitBox.addItemListener(new AmountUnitListener(this));

        // This final selection overrides the initial states passed to addRadioButton above. The
        // first radio is chosen only for the entry 29 command.
        boolean wordsSelected = modeCommand.equals(Messages.getText(stringTable[29]));
        firstModeRadio.setSelected(wordsSelected);
        secondModeRadio.setSelected(!wordsSelected);
        modeGroup = new ButtonGroup();
        modeGroup.add(firstModeRadio);
        modeGroup.add(secondModeRadio);

        rememberCheck = row3.addCheckBox(Messages.getText(stringTable[48]), rememberFlag);

        Vector<String> numberingOptions = new Vector<String>();
        numberingOptions.add(Messages.getText(stringTable[49]));
        numberingOptions.add(Messages.getText(stringTable[44]));
        row4.addLabel(Messages.getText(stringTable[51]));
        typeBox = row4.addComboBox(numberingOptions, typeValue);

        row4.addLabel(Messages.getText(stringTable[40]));
        enabledCheck = row5.addCheckBox(Messages.getText(stringTable[46]), enabledFlag);

        generalPanel.addComponents(new Component[] {createLabel(Messages.getText(stringTable[41])),
                    Box.createVerticalStrut(vSpace),
                    row1,
                    row2,
                    row3,
                    row4,
                    row5});
    }

    /**
     * Builds the display page: an icon label whose caption follows the stored choice, four
     * exclusive choice radios, and the custom and show check boxes.
     */
    private void buildDisplayPage(Dimension size, int vSpace) {
        boolean suppressDialogs = Settings.suppressDepth != 0;
        displayPanel = newPage();

        OptionPanel containerOne = new OptionPanel(size, BoxLayout.X_AXIS);

        //choices
        String noSelect = Messages.getText(stringTable[38]);
        String autoSelect = Messages.getText(stringTable[24]);
        String manualSelect = Messages.getText(stringTable[25]);
        String otherSelect = Messages.getText(stringTable[27]);
        String fieldValue = "";

        // The first matching command sets the caption. For example, choiceCommand equal to
        // manualSelect gives formatOptionTwo, and the no-selection command leaves the caption
        // empty.
        boolean matched = false;
        if (choiceCommand.equals(noSelect)) {
            fieldValue = "";
            matched = !suppressDialogs;
        }
        if (!matched && choiceCommand.equals(autoSelect)) {
            fieldValue = formatOptionOne;
            matched = !suppressDialogs;
        }
        if (!matched && choiceCommand.equals(manualSelect)) {
            fieldValue = formatOptionTwo;
            matched = !suppressDialogs;
        }
        if (!matched && choiceCommand.equals(otherSelect)) {
            fieldValue = formatOptionThree;
        }
        // The image path is the install directory joined with entry 36.
        iconLabel = containerOne.addIconLabel(fieldValue,
                new ImageIcon(AppSettings.getInstallDir() + stringTable[36]));

        defaultRadio = containerOne.addRadioButton(noSelect,
                choiceCommand.equals(noSelect));
        radioFirst = containerOne.addRadioButton(autoSelect,
                choiceCommand.equals(autoSelect));
        radioSecond = containerOne.addRadioButton(manualSelect,
                choiceCommand.equals(manualSelect));
        radioThird = containerOne.addRadioButton(otherSelect,
                choiceCommand.equals(otherSelect));
        // Grouping makes the four choice radios exclusive, and saveSettings reads the selected
        // one's action command.
        choiceGroup = new ButtonGroup();
        choiceGroup.add(defaultRadio);
        choiceGroup.add(radioFirst);
        choiceGroup.add(radioSecond);
        choiceGroup.add(radioThird);

        defaultRadio.addActionListener(new ClearSearchListener(this));
        radioFirst.addActionListener(new FirstChoiceListener(this));
        radioSecond.addActionListener(new SecondChoiceListener(this));
        radioThird.addActionListener(new ThirdChoiceListener(this));

        OptionPanel containerTwo = new OptionPanel(size, BoxLayout.X_AXIS);
        customCheck = containerTwo.addCheckBox(Messages.getText(stringTable[39]), customFlag);
        // The dialog itself listens to this box, so the customCheck branch of actionPerformed runs
        // whenever it is toggled.
        customCheck.addActionListener(this);

        OptionPanel containerThree = new OptionPanel(size, BoxLayout.X_AXIS);
        showCheck = containerThree.addCheckBox(Messages.getText(stringTable[35]), showFlag);

        //create panel
        displayPanel.addComponents(new Component[] {createLabel(Messages.getText(stringTable[37])),
                    Box.createVerticalStrut(vSpace),
                    iconLabel,
                    defaultRadio,
                    radioFirst,
                    radioSecond,
                    radioThird,
                    containerTwo,
                    containerThree});
    }

    /**
     * Builds the format page. All three mode radios start unselected, and refreshControls then
     * selects one. The format list is built from the current time together with the stored mode.
     */
    private void buildFormatPage(Dimension size, int vSpace) {
        formatPanel = newPage();

        //heading
        formatPanel.add(createLabel(Messages.getText(stringTable[54])));
        formatPanel.add(Box.createVerticalStrut(vSpace));

        formatPanel.addLabel(Messages.getText(stringTable[68]));

        formatRadioOne = formatPanel.addRadioButton(formatOneKey, false);
        formatRadioTwo = formatPanel.addRadioButton(formatTwoKey, false);
        formatRadioThree = formatPanel.addRadioButton(formatThreeKey, false);

        FormatModeListener formatAction = new FormatModeListener(this);
        formatRadioOne.addActionListener(formatAction);
        formatRadioTwo.addActionListener(formatAction);
        formatRadioThree.addActionListener(formatAction);
        formatGroup = new ButtonGroup();
        formatGroup.add(formatRadioOne);
        formatGroup.add(formatRadioTwo);
        formatGroup.add(formatRadioThree);

        //get current selections
        String selectedFormat = Settings.getValue(stringTable[15]);
        String selectedSeparator = Settings.getValue(stringTable[32]);
        Vector<String> formatList = DateFormats.formatAllWith(Calendar.getInstance().getTime(),
                Settings.getValue(stringTable[28]));

        //date format box
        OptionPanel containerTwo = new OptionPanel(size, BoxLayout.X_AXIS);
        // selectedFormat is the stored format string and is passed as the initial selection.
        // refreshControls later reselects by format id where DateFormats finds a match.
        dateFormatBox = containerTwo.addComboBox(formatList, selectedFormat);

        OptionPanel containerThree = new OptionPanel(size, BoxLayout.X_AXIS);
        containerThree.addLabel(stringTable[67]);
        separatorBox = containerThree.addComboBox(Messages.dateSeparators, selectedSeparator);

        separatorBox.addItemListener(new SeparatorListener(this, selectedSeparator));
        // The separator row is added above the format combo box row.
        formatPanel.add(containerThree);
        formatPanel.add(containerTwo);

        //add to panel
        formatPanel.add(Box.createVerticalStrut(vSpace));
        OptionPanel containerFour = new OptionPanel(size, BoxLayout.X_AXIS);
        autoCheck = containerFour.addCheckBox(stringTable[66], autoFlag);
        formatPanel.add(autoCheck);
    }

    /**
     * Every page shares this 240 by 200 vertical layout, with a wider top border of 25.
     */
    private OptionPanel newPage() {
        //utility method
        OptionPanel page = new OptionPanel(new Dimension(240, 200), BoxLayout.Y_AXIS);
        page.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 10));
        return page;
    }

    /**
     * The caption doubles as the action command, and the dialog listens to every button.
     * actionPerformed tells the buttons apart by event source, not by command.
     */
    private JButton createButton(String buttonCaption) {
        //utility method
        JButton button;
        button = new JButton(buttonCaption);
        button.setActionCommand(buttonCaption);
        button.addActionListener(this);
        return button;
    }

    /**
     * Produces a bold heading in the label's own font family and size.
     */
    private JLabel createLabel(String caption) {
        //utility method
        JLabel tempLabel = new JLabel(caption);
        String fontName = tempLabel.getFont().getName();
        int fontSize = tempLabel.getFont().getSize();
        tempLabel.setFont(new Font(fontName, Font.BOLD, fontSize));
        return tempLabel;
    }

    /**
     * Refills the format combo box for the selected mode radio, using the same radio-to-mode
     * mapping as saveSettings. It does nothing before the dialog is built, when dateFormatBox is
     * still null.
     */
    private static void refreshDateFormats() {
        boolean suppressDialogs = Settings.suppressDepth != 0;

        if (null != dateFormatBox) {
            String mode;
            if (formatRadioOne.isSelected() && !suppressDialogs) {
                mode = stringTable[26];
            } else if (formatRadioTwo.isSelected()) {
                mode = stringTable[30];

                if (suppressDialogs) {
                    mode = stringTable[23];
                }
            } else {
                mode = stringTable[23];
            }

            //repopulate the format list, keeping the selected position
            int selectedIndex = dateFormatBox.getSelectedIndex();
            dateFormatBox.removeAllItems();
            Iterator iterator = DateFormats.formatAllWith(Calendar.getInstance().getTime(), mode).iterator();
            boolean stoppedEarly = false;
            while (iterator.hasNext()) {
                String item = (String) iterator.next();
                dateFormatBox.addItem(item);

                // While suppressDepth is nonzero, only the first entry is added and the default
                // format is then selected by text.
                if (suppressDialogs) {
                    stoppedEarly = true;
                    break;
                }
            }
            if (!stoppedEarly && selectedIndex != -1) {
                dateFormatBox.setSelectedIndex(selectedIndex);

                if (!suppressDialogs) {
                    return;
                }
            }
            dateFormatBox.setSelectedItem(DateFormats.formatWithDefault(mode));
        }
    }

    /**
     * Package hook that reruns updatePasswordRow from outside the class.
     */
    static void passwordRowChanged() {
        updatePasswordRow();
    }

    /**
     * Package accessors that give the listener classes read access to the shared static widgets
     * and values.
     */
    static int getAmountB() {
        return amountB;
    }

    static NumberField getAmountField() {
        return amountField;
    }

    static int getAmountA() {
        return amountA;
    }

    static JLabel getIconLabel() {
        return iconLabel;
    }

    static String getFormatOptionOne() {
        return formatOptionOne;
    }

    static String getFormatOptionTwo() {
        return formatOptionTwo;
    }

    static String getFormatOptionThree() {
        return formatOptionThree;
    }

    /**
     * Package hook that refills the format list for whichever mode radio is selected now.
     */
    static void dateFormatModeChanged() {
        refreshDateFormats();
    }

    static JComboBox getSeparatorBox() {
        return separatorBox;
    }

    static Dimension getFieldSize() {
        return fieldSize;
    }

    /**
     * For example, "42" gives 42, while "", "4x" or null each give builtIn, because
     * Integer.parseInt throws NumberFormatException for all of them.
     */
    private static int readNumber(String text, int builtIn) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return builtIn;
        }
    }

    /**
     * Empty text keeps builtIn. Any other text is true only for "true" in any letter case, so
     * "yes" gives false.
     */
    private static boolean readFlag(String text, boolean builtIn) {
        return text.length() == 0 ? builtIn : Boolean.parseBoolean(text);
    }

    /**
     * Strings of length 0 or at least 2 are returned unchanged as a fresh char array. A single
     * character is first XORed with 0x50. The loop body always runs exactly once.
     */
    private static char[] unpack(String s) {
        char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2 || length == 0) {
                return chars;
            }
        } while (length == 0);
        //a single character gets an extra mask
        chars[0] ^= 0x50;
        return chars;
    }

    /**
     * XORs each character in place with a mask that repeats every five positions: 103, 105, 124,
     * 60 and 80. Positions 0, 5 and 10 use 103, and position 4 uses 80. A single character that
     * has passed through unpack ends up XORed with 0x50 ^ 0x67 = 0x37. The result is interned, so
     * equal table entries share one String.
     */
    private static String decode(char[] chars) {
        int index = 0;
        if (chars.length == 0) return "";
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 60;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);

        return new String(chars).intern();
    }
}
