/*
 * Collects one line of text through a single shared modal dialog that is built on the first call
 * to show and reused afterwards. Callers invoke show, which blocks while the dialog is visible,
 * then read the static result code and the getResult text. Button clicks reach actionPerformed,
 * which either records the outcome in static fields and hides the dialog, opens a help target in a
 * browser, or fills the field from the system clipboard. Labels and messages come from Messages
 * lookups of keys produced by unscrambleChars.
 */
package com.brabeza.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.brabeza.spv.AppContext;

/**
 * A modal dialog with a single text field that can also be filled from the clipboard.
 */
public class InputDialog extends JDialog implements ActionListener
{
	/**
	 * Created lazily by show and kept afterwards, so the layout, the field contents and the
	 * buttons persist between calls.
	 */
	private static InputDialog instance = null;
	/**
	 * Reset to CANCEL_OPTION before each showing, and only the OK button sets it to 1. Closing
	 * through the window frame therefore leaves it at cancel.
	 */
	public static int result = JOptionPane.CANCEL_OPTION;

	private static final String cancelLabel = Messages.getText(unscrambleChars(scrambleChars("")));
	private static final String okLabel = Messages.getText(unscrambleChars(scrambleChars("")));
	private static final String pasteLabel = Messages.getText(unscrambleChars(scrambleChars("")));
	private static final String helpLabel = Messages.getText(unscrambleChars(scrambleChars("")));
	private static final String extraHelpLabel = Messages.getText(unscrambleChars(scrambleChars("")));
	private static JPanel inputPanel = null;
	private static JTextField inputField = null;
	private static JLabel warningLabel = null;
	/**
	 * Holds the trimmed text from the last OK. Cancelling leaves the previous value in place.
	 */
	private static String resultText = "";
	private static boolean showWarning = false;
	/**
	 * When false, cancelling first shows a coded dialog before closing.
	 */
	private static boolean allowCancel = false;
	private static JButton cancelButton, okButton, pasteButton, extraHelpButton, helpButton;

	/**
	 * Returns the text accepted by the most recent OK, not the field's current contents.
	 */
	public static String getResult()
	{
		return resultText;
	}

	/**
	 * The layout is built before pack so the packed size fits every component. HIDE_ON_CLOSE keeps
	 * the single instance reusable.
	 */
	private InputDialog(Frame frame)
	{
		super(frame);
		buildLayout();
		pack();
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	/**
	 * The dialog is modal, so setVisible(true) blocks until a button handler hides it. This means
	 * result and getResult are settled when show returns.
	 */
	public static void show(Component component, boolean warning, boolean cancel)
	{
		final boolean debugFlag = LicenseCheck.debug;
		Frame frame = JOptionPane.getFrameForComponent(component);
		showWarning = warning;
		allowCancel = cancel;
		if (instance == null)
			instance = new InputDialog(frame);
		// A warning label built on the first call is removed, and the dialog repacked, when a
		// later call asks for no warning. warningLabel becomes null, so this branch runs at most
		// once.
		if (warningLabel != null && !showWarning)
		{
			inputPanel.remove(warningLabel);
			warningLabel = null;
			instance.pack();
		}
		instance.setLocationRelativeTo(frame);
		// Reset after any construction so that an OK from an earlier showing is not reported
		// again.
		result = JOptionPane.CANCEL_OPTION;
		instance.setVisible(true);
		if (debugFlag)
			AppContext.autoStart = !AppContext.autoStart;
	}

	private void buildLayout()
	{
		setModal(true);
		setResizable(false);

		// Each button's action command equals its label. actionPerformed tells the buttons apart
		// by event source, so equal labels would still be routed correctly.
		cancelButton = createButton(cancelLabel);
		okButton = createButton(okLabel);
		pasteButton = createButton(pasteLabel);
		extraHelpButton = createButton(extraHelpLabel);
		helpButton = createButton(helpLabel);

		inputField = new JTextField();
		JLabel inputLabel = new JLabel(Messages.getText(strings[2]));
		inputPanel = new JPanel();
		inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.Y_AXIS));
		inputPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		inputPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// show assigns showWarning before the constructor runs, so the first call decides whether
		// the label is created.
		if (showWarning)
		{
			warningLabel = new JLabel(Messages.getText(strings[1]));
			inputPanel.add(warningLabel);
		}
		inputPanel.add(inputLabel);
		inputPanel.add(inputField);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonPanel.add(Box.createHorizontalGlue());

		buttonPanel.add(pasteButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(extraHelpButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(helpButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(cancelButton);

		Container cp = getContentPane();
		cp.add(inputPanel, BorderLayout.CENTER);
		cp.add(buttonPanel, BorderLayout.SOUTH);
		// Pressing Enter in the text field triggers OK, because OK is the default button.
		getRootPane().setDefaultButton(okButton);

		getContentPane().add(inputPanel, BorderLayout.CENTER);
		setTitle(Messages.getText(strings[0]));
	}

	private JButton createButton(String title)
	{
		JButton button = new JButton(title);
		button.setActionCommand(title);
		button.addActionListener(this);
		return button;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		final boolean debugFlag = LicenseCheck.debug;
		String buttonTitle = event.getActionCommand();

		if (event.getSource() == cancelButton)
		{
			// If cancelling is not allowed, a coded dialog is shown first. The dialog still closes
			// with CANCEL_OPTION either way.
			if (!allowCancel)
				AppLog.showCodedDialog(20, strings[9]);
			result = JOptionPane.CANCEL_OPTION;
			setVisible(false);
		}
		else if (event.getSource() == okButton)
		{
			// Trimmed so that surrounding whitespace from typing or pasting is not stored.
			resultText = inputField.getText().trim();
			result = 1;
			setVisible(false);
		}
		else if (event.getSource() == extraHelpButton)
		{
			AppSettings.openInBrowser(Messages.getText(strings[11]));
		}
		else if (event.getSource() == helpButton)
		{
			AppSettings.openInBrowser(Messages.getText(strings[10]));
		}
		else if (event.getSource() == pasteButton)
		{
			pasteFromClipboard();
		}
		if (AppContext.autoStart)
			LicenseCheck.debug = !debugFlag;
	}

	private void pasteFromClipboard()
	{
		try
		{
			Clipboard clipboard;
			Transferable transferable;
			String data;
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			transferable = clipboard.getContents(this);
			// Only string content is accepted. Other content raises UnsupportedFlavorException and
			// shows a coded dialog, while I/O and other failures are only logged.
			data = (String) transferable.getTransferData(DataFlavor.stringFlavor);
			if (null != data)
			{
				// The pasted text replaces the whole field rather than inserting at the caret. The
				// log line records the untrimmed data.
				inputField.setText(data.trim());
				AppLog.info(strings[6] + data);
			}
		}
		catch (UnsupportedFlavorException e)
		{
			AppLog.showCodedDialog(20, strings[8]);
		}
		catch (IOException e)
		{
			AppLog.error(strings[7] + e.getMessage());
		}
		catch (Exception e)
		{
			AppLog.error(strings[5] + e.getMessage());
		}
	}

	/**
	 * Message keys are used by position: 0 is the title, 1 the warning, 2 the field label, 5 to 9
	 * log and dialog texts, and 10 and 11 the help targets.
	 */
	private static final String[] strings =
	{ unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
					unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
					unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
					unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
					unscrambleChars(scrambleChars("")), unscrambleChars(scrambleChars("")),
					unscrambleChars(scrambleChars("")), };

	// Only single-character strings are altered before decoding.
	private static char[] scrambleChars(String s)
	{
		// toCharArray returns a new array, so unscrambleChars can change it in place without
		// touching the source string.
		char[] c = s.toCharArray();
		if (c.length == 1)
			c[0] ^= 3;
		return c;
	}

	private static String unscrambleChars(char[] c)
	{
		// Each character is XORed with a key chosen by its index modulo 5, cycling through 120,
		// 22, 127, 9 and 3. For example, index 7 gives 7 % 5 = 2 and uses 127. Running the same
		// pass twice restores the input.
		for(int i = 0; i < c.length; i += 1) switch (i % 5)
		{
		case 0:
			c[i] ^= 120;
			break;
		case 1:
			c[i] ^= 22;
			break;
		case 2:
			c[i] ^= 127;
			break;
		case 3:
			c[i] ^= 9;
			break;
		default:
			c[i] ^= 3;
		}
		// Interned so that equal results share one String instance.
		return new String(c).intern();
	}
}
