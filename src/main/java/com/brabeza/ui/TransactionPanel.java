/*
 * Builds a Swing form that first offers three radio choices and then, once one is chosen, swaps in
 * one of three entry layouts whose fields are checked and handed to a TransactionBuilder. All
 * widgets and the current step live in static fields, so the static methods act on the panel most
 * recently constructed through instance. setState is the single rebuild path: it clears every
 * shared row, runs the layout builder for the step, then rebuilds the button bar. actionPerformed
 * drives the steps: on the intro, submit picks a step from the selected radio's position. On a
 * later step, submit runs validateAndSave and, on success, returns to the intro with cleared
 * fields.
 */
package com.brabeza.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import com.brabeza.Amount;
import com.brabeza.DataRecord;
import com.brabeza.TimeUnit;
import com.brabeza.spv.AppContext;

/**
 * Acts as its own listener for the submit, reset and help buttons created in initComponents; the
 * toggle button instead gets a ToggleAction.
 */
public class TransactionPanel extends OptionPanel implements ActionListener
{
	public static int variant = 2;
	private final static String firstModeKey;
	private final static String secondModeKey;
	private final static String thirdModeKey;
	private final static String resetKey;
	private final static String submitKey;
	private final static String helpKey;
	private final static String firstItemLabel;
	private final static String defaultItemLabel;
	private final static String thirdItemLabel;
	private final static String fourthItemLabel;
	private final static String fifthItemLabel;
	private final static String applyLabel;
	private final static String cancelLabel;

	/**
	 * Choices for every layout's combo box; a combo's selected index is passed straight to
	 * TimeUnit.getInstance in validateAndSave, so the order filled in the static block fixes which
	 * unit each entry means.
	 */
	private static Vector<String> itemOptions;
	/**
	 * Set by the constructor; setState hides, empties and refills this panel, so no static layout
	 * method may run before a panel exists.
	 */
	private static TransactionPanel instance = null;
	private static OptionPanel topPanel = null;
	private static OptionPanel buyPanel = null;
	private static OptionPanel sellPanel = null;
	private static OptionPanel transferPanel = null;
	private static OptionPanel buttonPanel = null;
	/**
	 * Replaced by each layout builder with a group holding only that layout's radio buttons, so
	 * selectedMode indexes always refer to the buttons currently shown.
	 */
	private static ButtonGroup modeGroup = null;
	private static JButton submitButton = null;
	private static JButton resetButton = null;
	private static JButton helpButton = null;
	private static JButton toggleButton = null;
	/**
	 * Passed to the builder and to its validate call; set only through setRecord.
	 */
	private static DataRecord record = null;
	/**
	 * Current step: 0 for the intro choice, 1 to 3 for the entry layouts chosen in
	 * actionPerformed. initComponents sets it to 0 before the first rebuild, so the starting value
	 * of 1 is never shown.
	 */
	private static int state = 1;
	/**
	 * Shared size for all six row panels.
	 */
	private static Dimension panelSize = new Dimension(680, 22);
	private static OptionPanel dateRowPanel = null;
	private static OptionPanel modeRowPanel = null;
	private static OptionPanel amountRowPanel = null;
	private static OptionPanel itemRowPanel = null;
	private static OptionPanel actionRowPanel = null;
	private static OptionPanel titleRowPanel = null;
	private static DialogTextField dateField = null;
	private static DialogTextField secondDateField = null;
	private static NumberField amountField = null;
	private static NumberField secondAmountField = null;
	/**
	 * Starts as an empty combo so clearFields can run before any layout; each layout builder swaps
	 * in a new combo filled from itemOptions.
	 */
	private static JComboBox itemCombo = new JComboBox();
	private static JLabel dateLabel = null;
	private static JLabel amountLabel = null;
	private static final Dimension labelSize;
	private static final Dimension buttonSize;
	private static final Dimension spacerSize;
	/**
	 * Read as a snapshot by setState, validateAndSave and actionPerformed: when it is zero each
	 * switch runs only the branch for the current case, otherwise control falls through into the
	 * following cases.
	 */
	public static int pendingCount;

	/**
	 * Text table filled in the static block; the methods above use indexes 0 to 24 as message
	 * keys, label pieces and a help page suffix.
	 */
	private static final String[] labels;

	public TransactionPanel(Dimension size, int width, int height)
	{
		super(size, width, height);
		// The intro container is 1000 wide but keeps the given height; the three layout containers
		// use the given size.
		TransactionPanel.topPanel = new OptionPanel(new Dimension(1000, (int)size.getHeight()), width, height);
		TransactionPanel.buyPanel = new OptionPanel(size, width, height);
		TransactionPanel.sellPanel = new OptionPanel(size, width, height);
		TransactionPanel.transferPanel = new OptionPanel(size, width, height);
		TransactionPanel.instance = this;
		// Both date fields are created once here and reused by every layout, so their text
		// survives a layout switch until clearFields empties it.
		TransactionPanel.dateField = new DialogTextField(this, null);
		TransactionPanel.secondDateField = new DialogTextField(this, null);
		// Runs after instance is set, because its first refresh rebuilds instance.
		initComponents();
	}

	private void initComponents()
	{
		TransactionPanel.dateRowPanel = new OptionPanel(panelSize, 0);
		TransactionPanel.modeRowPanel = new OptionPanel(panelSize, 0);
		TransactionPanel.amountRowPanel = new OptionPanel(panelSize, 0);
		TransactionPanel.itemRowPanel = new OptionPanel(panelSize, 0);
		TransactionPanel.actionRowPanel = new OptionPanel(panelSize, 0);
		TransactionPanel.titleRowPanel = new OptionPanel(panelSize, 0);
		// Each of these three buttons reports to this panel's actionPerformed, which tells them
		// apart by event source.
		TransactionPanel.submitButton = AppSettings.createButton(submitKey, this);
		TransactionPanel.buttonPanel = new OptionPanel(panelSize, 0);
		TransactionPanel.buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

		// Must exist before refresh, since setState calls resetView, which sets this button's
		// text.
		TransactionPanel.toggleButton = new JButton(new ToggleAction(this, applyLabel));
		TransactionPanel.helpButton = AppSettings.createButton(helpKey, this);
		TransactionPanel.resetButton = AppSettings.createButton(resetKey, this);
		// Forces the first rebuild to show the intro choice.
		state = 0;
		refresh();

		// Because a Swing component has only one parent, adding helpButton again moves it from
		// where rebuildButtons put it to the end of buttonPanel, after this gap.
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(helpButton);
	}

	private static String datePattern()
	{
		// Example: a pattern of dd.MM.yyyy becomes dd.mm.yyyy before being wrapped between
		// labels[10] and labels[9].
		String pat = DateFormats.defaultDateFormat().toPattern();
		return labels[10] + pat.toLowerCase() + labels[9];
	}

	private static void refresh()
	{
		setState(state);
	}

	public static void setState(int newState)
	{
		// With flag zero only the builder for newState runs; otherwise every builder from newState
		// down to buildTransferLayout runs in order.
		int flag = pendingCount;
		state = newState;
		// The panel is hidden while its children are removed and re-added, and shown again only at
		// the end after the button bar is attached.
		instance.setVisible(false);
		instance.removeAll();
		String pat = DateFormats.defaultDateFormat().toPattern();
		// Both labels show the same date-pattern hint as datePattern(); they are created anew on
		// each rebuild from the current default format.
		dateLabel = new JLabel(labels[10] + pat.toLowerCase() + labels[9]);
		amountLabel = new JLabel(labels[10] + pat.toLowerCase() + labels[9]);
		// The six row panels are shared by all layouts, so they are emptied here before a builder
		// refills them.
		titleRowPanel.removeAll();
		dateRowPanel.removeAll();
		modeRowPanel.removeAll();
		amountRowPanel.removeAll();
		itemRowPanel.removeAll();
		actionRowPanel.removeAll();
		// Every rebuild resets the toggle button text and clears ToggleStatus, so a toggle set in
		// one layout does not carry over to another.
		TransactionPanel.resetView();
		switch(newState)
		{
			case 0:
				buildIntroLayout();
				if (flag == 0)
				{
					break;
				}

			case 1:
				buildBuyLayout();
				if (flag == 0)
				{
					break;
				}

			case 2:
				buildSellLayout();
				if (flag == 0)
				{
					break;
				}

			case 3:
				buildTransferLayout();
				break;

			default:
				break;
		}

		// Runs after the builders, because they add or remove resetButton and this call clears
		// buttonPanel and fills it again for the new state.
		rebuildButtons();
		instance.add(buttonPanel);
		instance.setVisible(true);
	}

	private Date parseDate(String text)
	{
		// Empty or missing text shows the same warning as unparseable text; callers only see null
		// and move focus to the field.
		if (null == text || text.length() == 0)
		{
			AppLog.showWarning(Messages.getText(labels[11]));
			return null;
		}

		SimpleDateFormat sdf = DateFormats.defaultDateFormat();
		// Non-lenient parsing rejects out-of-range fields such as a month of 13 instead of rolling
		// them into the next year.
		sdf.setLenient(false);

		try
		{
			return sdf.parse(text);
		}
		catch (ParseException ex)
		{
			AppLog.showWarning(Messages.getText(labels[11]));
		}

		return null;
	}

	private static void resetView()
	{
		toggleButton.setText(applyLabel);
		ToggleStatus.setStatus("");
	}

	public static void checkLicense()
	{
		String company = Settings.getValue(labels[7]);
		// The check fails when the stored value is empty or still equal to its default; then a
		// coded dialog is shown and the settings dialog is opened with argument 3 over
		// AppContext.instance.
		if (company.equals(Settings.defaultValue(labels[7])) || company.equals(""))
		{
			AppLog.showCodedDialog(20, labels[8]);
			SettingsDialog.showDialogAt(AppContext.instance, 3);
		}
	}

	private static void buildIntroLayout()
	{
		// The intro reuses topPanel, so its old rows are removed before the title row is added
		// again.
		TransactionPanel.topPanel.removeAll();

		TransactionPanel.titleRowPanel.addLabel(Messages.getText(labels[24]));
		TransactionPanel.titleRowPanel.addSpacer();
		Font originalFont = TransactionPanel.titleRowPanel.getFont();
		Font boldFont = new Font(originalFont.getName(), Font.BOLD, originalFont.getSize());
		// Shows the current context's name in bold, with the same font family and size as the row.
		TransactionPanel.titleRowPanel.addText(new StyledLabel(AppContext.getCurrent().getName(), labelSize, boldFont));

		Font italicFont = new Font(originalFont.getName(), Font.ITALIC, originalFont.getSize());
		TransactionPanel.dateRowPanel.addText(new StyledLabel(Messages.getText(labels[4]), labelSize, italicFont));

		// These three buttons are added to the group in this order, so selectedMode returns 0, 1
		// or 2 for them and actionPerformed maps those to states 1, 2 and 3.
		JRadioButton buyButton = TransactionPanel.modeRowPanel.addRadioButton(firstModeKey, false);
		JRadioButton sellButton = TransactionPanel.amountRowPanel.addRadioButton(secondModeKey, false);
		JRadioButton transferButton = TransactionPanel.itemRowPanel.addRadioButton(thirdModeKey, false);

		TransactionPanel.modeGroup = new ButtonGroup();
		modeGroup.add(buyButton);
		modeGroup.add(sellButton);
		modeGroup.add(transferButton);
		// A vertical box layout stacks the five rows top to bottom in the order they are added
		// below.
		TransactionPanel.topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));

		TransactionPanel.topPanel.add(titleRowPanel);
		TransactionPanel.topPanel.add(dateRowPanel);
		TransactionPanel.topPanel.add(modeRowPanel);
		TransactionPanel.topPanel.add(amountRowPanel);
		TransactionPanel.topPanel.add(itemRowPanel);

		TransactionPanel.submitButton.setText(Messages.getText(labels[23]));

		// rebuildButtons, which setState calls after this method, clears buttonPanel and does not
		// re-add resetButton for state 0.
		TransactionPanel.buttonPanel.add(resetButton);
		instance.add(topPanel);
	}

	private static void buildBuyLayout()
	{
		OptionPanel panel = TransactionPanel.buyPanel;
		String text = Messages.getText(labels[19]);
		TransactionPanel.dateRowPanel.addLabel(text);
		TransactionPanel.dateRowPanel.add(AppSettings.horizontalSpacer());
		// The same dateField object is placed in each entry layout; it supplies the first date
		// that validateAndSave parses in every state.
		TransactionPanel.dateRowPanel.add(TransactionPanel.dateField);
		TransactionPanel.dateRowPanel.add(AppSettings.horizontalSpacer());
		TransactionPanel.dateRowPanel.addLabel(datePattern());

		text = Messages.getText(labels[4]);
		TransactionPanel.modeRowPanel.addLabel(text);

		text = Messages.getText(labels[18]);
		// Index 0 in this layout's group: validateAndSave then reads a count from amountField and
		// a unit from the combo.
		JRadioButton buyButton = TransactionPanel.amountRowPanel.addRadioButton(text, false);
		TransactionPanel.amountRowPanel.add(AppSettings.horizontalSpacer());
		TransactionPanel.amountField = TransactionPanel.amountRowPanel.addNumberField("", 0, Short.MAX_VALUE, 3);
		TransactionPanel.amountRowPanel.add(AppSettings.horizontalSpacer());
		TransactionPanel.itemCombo = TransactionPanel.amountRowPanel.addComboBox(itemOptions, defaultItemLabel);

		text = Messages.getText(labels[20]);
		// Index 1: in this layout the second field holds a date, not a number, which is why its
		// row ends with the date-pattern label; validateAndSave parses it with parseDate.
		JRadioButton transferButton = TransactionPanel.itemRowPanel.addRadioButton(text, false);
		TransactionPanel.secondAmountField = new NumberField("", 6);
		TransactionPanel.itemRowPanel.add(AppSettings.horizontalSpacer());
		TransactionPanel.itemRowPanel.add(secondAmountField);
		TransactionPanel.itemRowPanel.add(AppSettings.horizontalSpacer());
		TransactionPanel.itemRowPanel.add(TransactionPanel.amountLabel);

		TransactionPanel.modeGroup = new ButtonGroup();
		modeGroup.add(buyButton);
		modeGroup.add(transferButton);

		// The shared action row holds only the toggle button, placed under the rows after a small
		// fixed gap.
		TransactionPanel.actionRowPanel.add(toggleButton);

		panel.add(TransactionPanel.dateRowPanel);
		panel.add(TransactionPanel.modeRowPanel);
		panel.add(TransactionPanel.amountRowPanel);
		panel.add(TransactionPanel.itemRowPanel);
		panel.add(Box.createRigidArea(spacerSize));
		panel.add(actionRowPanel);
		// Each entry layout labels the submit button with submitKey, replacing the intro text.
		TransactionPanel.submitButton.setText(submitKey);
		TransactionPanel.buttonPanel.remove(resetButton);
		instance.add(panel);
	}

	private static void buildSellLayout()
	{
		OptionPanel panel = TransactionPanel.sellPanel;
		String text = Messages.getText(labels[0]);
		TransactionPanel.dateRowPanel.addLabel(text);
		TransactionPanel.dateRowPanel.add(AppSettings.horizontalSpacer());
		TransactionPanel.dateRowPanel.add(TransactionPanel.dateField);
		TransactionPanel.dateRowPanel.add(AppSettings.horizontalSpacer());
		TransactionPanel.dateRowPanel.add(TransactionPanel.dateLabel);

		text = Messages.getText(labels[4]);
		TransactionPanel.modeRowPanel.addLabel(text);

		text = Messages.getText(labels[1]);
		// Index 0: validateAndSave reads amountField as an integer quantity; this field is created
		// with bounds 0 and 100.
		JRadioButton sellButton = TransactionPanel.amountRowPanel.addRadioButton(text, false);
		TransactionPanel.amountRowPanel.add(AppSettings.horizontalSpacer());
		TransactionPanel.amountField = TransactionPanel.amountRowPanel.addNumberField("", 0, 100, 10);
		TransactionPanel.amountRowPanel.add(AppSettings.horizontalSpacer());
		text = Messages.getText(labels[6]);
		TransactionPanel.amountRowPanel.addLabel(text);

		text = Messages.getText(labels[5]);
		// Index 1: validateAndSave reads secondAmountField as a decimal amount with the unit
		// picked in the combo on this row.
		JRadioButton transferButton  = TransactionPanel.itemRowPanel.addRadioButton(text, false);
		TransactionPanel.itemRowPanel.add(AppSettings.horizontalSpacer());
		TransactionPanel.secondAmountField = TransactionPanel.itemRowPanel.addNumberField("", 0, Short.MAX_VALUE, 10);
		TransactionPanel.itemRowPanel.add(AppSettings.horizontalSpacer());
		text = Messages.getText(labels[3]);
		TransactionPanel.itemRowPanel.addLabel(text);
		TransactionPanel.itemRowPanel.add(AppSettings.horizontalSpacer());
		TransactionPanel.itemCombo = TransactionPanel.itemRowPanel.addComboBox(itemOptions, defaultItemLabel);
		TransactionPanel.itemRowPanel.add(AppSettings.horizontalSpacer());
		text = Messages.getText(labels[2]);
		TransactionPanel.itemRowPanel.addLabel(text);

		TransactionPanel.modeGroup = new ButtonGroup();
		modeGroup.add(sellButton);
		modeGroup.add(transferButton);

		TransactionPanel.actionRowPanel.add(toggleButton);

		panel.add(TransactionPanel.dateRowPanel);
		panel.add(TransactionPanel.modeRowPanel);
		panel.add(TransactionPanel.amountRowPanel);
		panel.add(TransactionPanel.itemRowPanel);
		panel.add(Box.createRigidArea(spacerSize));
		panel.add(actionRowPanel);
		TransactionPanel.submitButton.setText(submitKey);
		TransactionPanel.buttonPanel.add(resetButton);
		instance.add(panel);
	}

	private static void buildTransferLayout()
	{
		OptionPanel panel = TransactionPanel.transferPanel;

		String text = Messages.getText(labels[0]);
		TransactionPanel.dateRowPanel.addLabel(text);
		TransactionPanel.dateRowPanel.add(AppSettings.horizontalSpacer());
		TransactionPanel.dateRowPanel.add(TransactionPanel.dateField);
		TransactionPanel.dateRowPanel.add(AppSettings.horizontalSpacer());
		TransactionPanel.dateRowPanel.add(TransactionPanel.dateLabel);

		text = Messages.getText(labels[4]);
		TransactionPanel.modeRowPanel.addLabel(text);

		text = Messages.getText(labels[13]);
		// Index 0: validateAndSave reads secondDateField as the end date; amountLabel after it
		// shows the date pattern.
		JRadioButton sellButton = TransactionPanel.amountRowPanel.addRadioButton(text, false);
		TransactionPanel.amountRowPanel.add(AppSettings.horizontalSpacer());
		TransactionPanel.amountRowPanel.add(TransactionPanel.secondDateField);
		TransactionPanel.amountRowPanel.add(AppSettings.horizontalSpacer());
		TransactionPanel.amountRowPanel.add(TransactionPanel.amountLabel);

		text = Messages.getText(labels[21]);
		// Index 1: validateAndSave reads secondAmountField as a decimal amount with the combo's
		// unit.
		JRadioButton transferButton  = TransactionPanel.itemRowPanel.addRadioButton(text, false);
		TransactionPanel.itemRowPanel.add(AppSettings.horizontalSpacer());
		TransactionPanel.secondAmountField = TransactionPanel.itemRowPanel.addNumberField("", 0, Short.MAX_VALUE, 10);
		TransactionPanel.itemRowPanel.add(AppSettings.horizontalSpacer());
		TransactionPanel.itemCombo = TransactionPanel.itemRowPanel.addComboBox(itemOptions, defaultItemLabel);

		TransactionPanel.modeGroup = new ButtonGroup();
		modeGroup.add(sellButton);
		modeGroup.add(transferButton);

		TransactionPanel.actionRowPanel.add(toggleButton);

		panel.add(TransactionPanel.dateRowPanel);
		panel.add(TransactionPanel.modeRowPanel);
		panel.add(TransactionPanel.amountRowPanel);
		panel.add(TransactionPanel.itemRowPanel);
		panel.add(Box.createRigidArea(spacerSize));
		panel.add(actionRowPanel);

		TransactionPanel.submitButton.setText(submitKey);
		TransactionPanel.buttonPanel.add(resetButton);
		instance.add(panel);
	}

	public static void reset()
	{
		// Unlike the reset button, which only calls setState(0), this also empties the entered
		// values before returning to the intro.
		state = 0;
		clearFields();
		refresh();
	}

	public static void setRecord(DataRecord dataRecord)
	{
		TransactionPanel.record = dataRecord;
	}

	private static void clearFields()
	{
		if (null != TransactionPanel.dateField)
		{
			TransactionPanel.dateField.setText("");
		}

		if (null != TransactionPanel.secondDateField)
		{
			TransactionPanel.secondDateField.setText("");
		}

		if (null != TransactionPanel.amountField)
		{
			TransactionPanel.amountField.setText("");
		}

		if (null != TransactionPanel.secondAmountField)
		{
			TransactionPanel.secondAmountField.setText("");
		}

		// The combo goes back to its first entry; an empty combo is left alone, since
		// setSelectedIndex(0) throws on it.
		if (null != TransactionPanel.itemCombo)
		{
			if (TransactionPanel.itemCombo.getItemCount() > 0)
			{
				TransactionPanel.itemCombo.setSelectedIndex(0);
			}
		}
	}

	private boolean validateAndSave()
	{
		int flag = pendingCount;
		boolean success = false;
		TransactionBuilder builder = new TransactionBuilder();
		builder.setDataRecord(record);
		// The date is parsed before the selection check, so a bad date warns even when no radio is
		// chosen, but focus moves to dateField only once a choice exists.
		Date date = parseDate(TransactionPanel.dateField.getText());
		ButtonModel selected = modeGroup.getSelection();
		if (null == selected)
		{
			AppLog.showAlert(labels[15]);
			return false;
		}

		String action = selected.getActionCommand();
		// Returns false without a message when the selected button has no action command.
		if (null == action)
		{
			return false;
		}

		if (null == date)
		{
			TransactionPanel.dateField.requestFocusInWindow();
			return false;
		}

		// Carries the toggle button's recorded status into the builder.
		builder.setStatus(ToggleStatus.getStatus());
		String error;
		TimeUnit unit;
		String amountText;
		double value;
		Amount amount;
		// One branch per layout; inside each, mode 0 is the first radio in modeGroup. With
		// pendingCount zero each break ends after the fields for the chosen radio; otherwise
		// reading continues into the next case.
		switch(state)
		{
			case 1:
				builder.setFirstDate(date);
				if (selectedMode() == 0)
				{
					// The combo index picks the unit; e.g. the second entry, defaultItemLabel,
					// gives TimeUnit.getInstance(1).
					unit = TimeUnit.getInstance(itemCombo.getSelectedIndex());
					amountText = TransactionPanel.amountField.getText();
					if (amountText.length() == 0)
					{
						error = labels[14];
						AppLog.showAlert(error);
						TransactionPanel.amountField.requestFocusInWindow();
						return false;
					}

					// The int from parseInt is widened to double for the Amount.
					value = Integer.parseInt(amountText);
					amount = new Amount(value, unit, AppContext.getCurrent());
					builder.setFirstAmount(amount);
					if (flag == 0)
					{
						break;
					}
				}

				// Reached for the second radio of the state 1 layout, whose number field holds a
				// date.
				date = parseDate(TransactionPanel.secondAmountField.getText());
				if (null == date)
				{
					TransactionPanel.secondAmountField.requestFocusInWindow();
					return false;
				}

				builder.setSecondDate(date);
				if (flag == 0)
				{
					break;
				}

			case 2:
				builder.setDate(date);
				if (selectedMode() == 0)
				{
					amountText = TransactionPanel.amountField.getText();
					if (amountText.length() == 0)
					{
						error = labels[16];
						AppLog.showAlert(error);
						TransactionPanel.amountField.requestFocusInWindow();
						return false;
					}

					// The quantity must be an integer, while the amount below is parsed as a
					// double.
					builder.setQuantity(Integer.parseInt(amountText));
					if (flag == 0)
					{
						break;
					}
				}

				unit = TimeUnit.getInstance(itemCombo.getSelectedIndex());
				amountText = TransactionPanel.secondAmountField.getText();
				if (amountText.length() == 0)
				{
					error = labels[14];
					AppLog.showAlert(error);
					TransactionPanel.secondAmountField.requestFocusInWindow();
					return false;
				}

				value = Double.parseDouble(amountText);
				amount = new Amount(value, unit, AppContext.getCurrent());
				builder.setSecondAmount(amount);
				if (flag == 0)
				{
					break;
				}

			case 3:
				builder.setDate(date);
				if (selectedMode() == 0)
				{
					// End date for the first radio in state 3, from the field next to the
					// date-pattern label.
					date = parseDate(TransactionPanel.secondDateField.getText());
					if (null == date)
					{
						TransactionPanel.secondDateField.requestFocusInWindow();
						return false;
					}

					builder.setEndDate(date);
					if (flag == 0)
					{
						break;
					}
				}

				unit = TimeUnit.getInstance(itemCombo.getSelectedIndex());
				amountText = TransactionPanel.secondAmountField.getText();
				if (amountText.length() == 0)
				{
					error = labels[12];
					AppLog.showAlert(error);
					TransactionPanel.secondAmountField.requestFocusInWindow();
					return false;
				}

				value = Double.parseDouble(amountText);
				amount = new Amount(value, unit, AppContext.getCurrent());
				builder.setAmount(amount);
				break;

			default:
				break;
		}

		// The checks above only catch empty or unparseable input; the builder's own rules run
		// here, and only the first error is shown.
		ArrayList errors = builder.validate(TransactionPanel.record);
		if (errors.isEmpty())
		{
			AppLog.showTypedDialog(10, Messages.getText(labels[17]) + " " + builder.describe());
			// After a successful save the toggle text and status go back to their defaults;
			// actionPerformed then calls reset.
			resetView();
			success = true;
		}
		else
		{
			error = (String)errors.get(0);
			AppLog.showTypedDialog(10, error);
			success = false;
		}

		return success;
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		int flag = pendingCount;
		// Each way out of this method below calls endBusy once.
		AppContext.beginBusy();

		if (ev.getSource() == submitButton)
		{
			submit:
			{
				switch(state)
				{
					case 0:
					{
						ButtonModel selected = TransactionPanel.modeGroup.getSelection();
						if (null == selected)
						{
							// With no radio chosen on the intro, nothing happens apart from the
							// busy bracket.
							break submit;
						}

						chooseMode:
						{
							// Example: choosing the second intro radio gives selectedMode 1 and
							// state 2, so refresh shows the layout from buildSellLayout.
							if (selectedMode() == 0)
							{
								TransactionPanel.state = 1;
								if (flag == 0)
								{
									break chooseMode;
								}
							}

							if (selectedMode() == 1)
							{
								TransactionPanel.state = 2;
								if (flag == 0)
								{
									break chooseMode;
								}
							}

							// Exits without a rebuild when selectedMode returns -1.
							if (selectedMode() != 2)
							{
								break submit;
							}

							TransactionPanel.state = 3;
						}

						// Rebuilds the panel for the chosen state; with pendingCount nonzero it
						// then also falls into validation below.
						refresh();
						if (flag == 0)
						{
							break submit;
						}
					}

					default:
						if (this.validateAndSave())
						{
							// On success reset clears the fields and returns to the intro; on
							// failure the entered values stay for correction.
							reset();
						}
				}
			}

			if (flag == 0)
			{
				AppContext.endBusy();
				return;
			}
		}

		if (ev.getSource() == resetButton)
		{
			// Returns to the intro without clearing the entered values.
			setState(0);
			if (flag == 0)
			{
				AppContext.endBusy();
				return;
			}
		}

		if (ev.getSource() == helpButton)
		{
			// Opens the help page under the localized path, with labels[22] appended.
			AppSettings.openInBrowser(AppSettings.getLocalizedPath() + labels[22]);
		}

		AppContext.endBusy();
	}

	private static void rebuildButtons()
	{
		TransactionPanel.buttonPanel.removeAll();
		// Leading glue pushes the buttons to the right edge.
		TransactionPanel.buttonPanel.add(Box.createHorizontalGlue());
		switch(state)
		{
			// States 1 to 3 fall through into the default branch, so they get reset, help and
			// submit; state 0 gets help and submit only. Example: state 2 gives glue, reset, gap,
			// help, gap, submit.
			case 1:
			case 2:
			case 3:
				TransactionPanel.buttonPanel.add(resetButton);
				TransactionPanel.buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));

			default:
				TransactionPanel.buttonPanel.add(helpButton);
				TransactionPanel.buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
				TransactionPanel.buttonPanel.add(submitButton);
		}
	}

	static void setToggleText(boolean isApply)
	{
		// true shows cancelLabel and false shows applyLabel; resetView also restores applyLabel.
		if (isApply)
		{
			toggleButton.setText(cancelLabel);
		}
		else
		{
			toggleButton.setText(applyLabel);
		}
	}

	static Dimension getButtonSize()
	{
		// Scaled in the static block through AppSettings.scaleBy.
		return buttonSize;
	}

	private static int selectedMode()
	{
		int index = 0;
		// ButtonGroup enumerates buttons in the order they were added, so the loop index is the
		// button's position in the current layout's group; -1 means none is selected.
		for (java.util.Enumeration<javax.swing.AbstractButton> e = modeGroup.getElements(); e.hasMoreElements(); index++)
		{
			if (e.nextElement().isSelected())
			{
				return index;
			}
		}
		return -1;
	}

	// First step of decoding a string constant: a single-character string gets its character masked.
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		// Empty input is returned as is.
		if (chars.length == 0)
		{
			return chars;
		}
		int length;
		// The loop body runs once, because length is already known to be nonzero; two or more
		// characters are returned unchanged.
		do
		{
			length = chars.length;
			if (length >= 2)
			{
				return chars;
			}
		}
		while (length == 0);

		// Only a single-character input gets this extra mask before decode.
		chars[0] ^= 0x36;
		return chars;
	}

	// Second step of decoding a string constant: each character is xored with a repeating five-value key.
	private static String decode(char[] chars)
	{
		int i = 0;
		// Returning early keeps the do-while from indexing an empty array.
		if (chars.length == 0)
		{
			return "";
		}
		do
		{
			int key;
			// The key repeats every five characters; e.g. index 7 uses the same key as index 2.
			switch (i % 5)
			{
				case 0:
					key = 50;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 93;
					break;
				default:
					key = 54;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		while (i < chars.length);

		// intern makes equal results share one String object.
		return new String(chars).intern();
	}

	static
	{
		// Twenty-five entries, matching the indexes 0 to 24 used above.
		labels = new String[25];
		labels[0] = decode(toChars(""));
		labels[1] = decode(toChars(""));
		labels[2] = decode(toChars(""));
		labels[3] = decode(toChars(""));
		labels[4] = decode(toChars(""));
		labels[5] = decode(toChars(""));
		labels[6] = decode(toChars(""));
		labels[7] = decode(toChars(""));
		labels[8] = decode(toChars(""));
		labels[9] = decode(toChars(""));
		labels[10] = decode(toChars(""));
		labels[11] = decode(toChars(""));
		labels[12] = decode(toChars(""));
		labels[13] = decode(toChars(""));
		labels[14] = decode(toChars(""));
		labels[15] = decode(toChars(""));
		labels[16] = decode(toChars(""));
		labels[17] = decode(toChars(""));
		labels[18] = decode(toChars(""));
		labels[19] = decode(toChars(""));
		labels[20] = decode(toChars(""));
		labels[21] = decode(toChars(""));
		labels[22] = decode(toChars(""));
		labels[23] = decode(toChars(""));
		labels[24] = decode(toChars(""));

		// Each value is unmasked and then resolved through Messages.getText, so these fields hold
		// the text it returns.
		firstModeKey = Messages.getText(decode(toChars("")));
		secondModeKey = Messages.getText(decode(toChars("")));
		thirdModeKey = Messages.getText(decode(toChars("")));
		resetKey = Messages.getText(decode(toChars("")));
		submitKey = Messages.getText(decode(toChars("")));
		helpKey = Messages.getText(decode(toChars("")));
		firstItemLabel = Messages.getText(decode(toChars("")));
		defaultItemLabel = Messages.getText(decode(toChars("")));
		thirdItemLabel = Messages.getText(decode(toChars("")));
		fourthItemLabel = Messages.getText(decode(toChars("")));
		fifthItemLabel = Messages.getText(decode(toChars("")));
		applyLabel = Messages.getText(decode(toChars("")));
		cancelLabel = Messages.getText(decode(toChars("")));

		// Five entries in this order; the second, defaultItemLabel, is also the default selection
		// each layout passes to addComboBox.
		itemOptions = new Vector<String>();
		itemOptions.add(firstItemLabel);
		itemOptions.add(defaultItemLabel);
		itemOptions.add(thirdItemLabel);
		itemOptions.add(fourthItemLabel);
		itemOptions.add(fifthItemLabel);

		// Widths scale with AppSettings.scaleBy; heights stay 22 to match the row height in
		// panelSize.
		labelSize = new Dimension((int)AppSettings.scaleBy(180.0F), 22);
		buttonSize = new Dimension((int)AppSettings.scaleBy(60.0F), 22);
		spacerSize = new Dimension(0, 3);
	}
}
