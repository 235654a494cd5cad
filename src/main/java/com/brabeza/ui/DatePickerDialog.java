/*
 * Shows one shared modal dialog in which the user types a date as text. show builds the dialog
 * once, picks the date format, fills the field, resets result to cancel and blocks until the
 * dialog hides. The caller then checks result for 1 and reads getSelectedDate. The text field,
 * date format and result are static, so getSelectedDate works only after show has run at least
 * once.
 */
package com.brabeza.ui;

import java.awt.BorderLayout;
import com.brabeza.spv.AppContext;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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

public class DatePickerDialog extends JDialog implements ActionListener
{
	private static DatePickerDialog instance;

    private JPanel contentPanel;
    private static JTextField dateField;
    private JLabel messageLabel;
    private JLabel dateInfoLabel;
    private JButton cancelButton = null, okButton = null;
     
    /**
     * Button captions are looked up through Messages from keys built by decodeString.
     */
    final private static String cancelLabel	  		= Messages.getText(decodeString(toXorChars("")));
    final private static String okLabel 	= Messages.getText(decodeString(toXorChars("")));
    public static int result = JOptionPane.CANCEL_OPTION;
    
    private static SimpleDateFormat dateFormat;

    
    final private static String errorMessage = Messages.getText(decodeString(toXorChars("")));
    /**
     * Index 0 is the settings key for the date pattern, 2 the first hint text, 4 a message key and
     * 5 the separator before the example date.
     */
    private static final String[] strings =
    {
    		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    		decodeString(toXorChars(""))
    };
    
    /**
     * Constructs the dialog.
     */
    public DatePickerDialog() throws HeadlessException
    {
        // Parented to the main application window. Being modal, setVisible(true) blocks the caller
        // until the dialog hides.
        super(AppContext.instance);
         
        setModal(true);
        setResizable(false);
       
        buildLayout();
     
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        
        pack();
        
        // After pack the width grows by 25 pixels while the height stays as packed.
        final int WIGGLE_ROOM = 25;  // ensures the box is a little bigger than the contents
        setSize((int)getSize().getWidth() + WIGGLE_ROOM, (int)getSize().getHeight());
        
        // Closing the window only hides it, so the instance is reused and result keeps the cancel
        // value set in show.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    }
   
    /**
     * Build the layout of the dialog components
     */
    private void buildLayout()
    {
        contentPanel = new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      
        messageLabel = new JLabel();
        messageLabel.setAlignmentX(LEFT_ALIGNMENT);
        contentPanel.add(messageLabel);
        contentPanel.add(Box.createVerticalStrut(5));
        
        dateField = new JTextField();
        contentPanel.add(dateField);
        dateField.setAlignmentX(LEFT_ALIGNMENT);
        contentPanel.add(Box.createVerticalStrut(5));
         
        // updateInfoLabel replaces this hint each time show runs.
        dateInfoLabel = new JLabel(strings[2]);
        Font labelFont = dateInfoLabel.getFont();
        dateInfoLabel.setFont(new Font(labelFont.getName(), Font.ITALIC, labelFont.getSize()));
        contentPanel.add(dateInfoLabel);
                
        contentPanel.add(Box.createVerticalStrut(15));
        
        cancelButton  = AppSettings.createButton(cancelLabel, this);
        okButton = AppSettings.createButton(okLabel, this);
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10,0)));
        buttonPanel.add(cancelButton);
        
        Container parentPane = getContentPane();
        parentPane.add(contentPanel, BorderLayout.CENTER);
        parentPane.add(buttonPanel, BorderLayout.SOUTH);
        
        this.getRootPane().setDefaultButton(okButton);
    }
      
    /**
     * Returns the date from the text field
     *
     * @return date entered by user, or null if it cannot be parsed
     */
    public static Date getSelectedDate()
    {
    	Date date = null;
    	String dateStr = dateField.getText();
    	if (dateStr != null)
    	{
    		try
    		{
    			// A parse error leaves date null. DateFormat.parse also accepts text that has
    			// extra characters after a valid date.
    			date = dateFormat.parse(dateStr);
    		} catch (java.text.ParseException exc)
    		{
    			
    		}
    	
    	}
        return date;
    }
      
    private void updateInfoLabel()
    {
    	
    	Calendar cal = Calendar.getInstance();
    	// A day number above 12 keeps the day and month positions distinct in the example; the
    	// time of day stays the current one.
    	cal.set(2007, Calendar.DECEMBER, 30);
        String dateExample = dateFormat.format(cal.getTime());
        dateInfoLabel.setText(Messages.getText(strings[4]) + 
          strings[5] + dateExample);
	}
      
    /**
     * Process user input
     *
     * @param evt event
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
      if (evt.getSource() == cancelButton)
      {
        result = JOptionPane.CANCEL_OPTION;
        if (!Config.keepOpen) 
        {
        	setVisible(false);
        	return;
        }
      }
        
      if (evt.getSource() == okButton)
      {
    	// An unparsable date shows errorMessage and returns with the dialog still open and result
    	// unchanged.
    	if (!isDateValid())
    	{
    		JOptionPane.showMessageDialog(AppContext.instance, errorMessage);
    		return;
    	}
        result = 1;
      }
        
      setVisible(false);
    }
 
    private boolean isDateValid()
    {
		try
		{
			dateFormat.parse(dateField.getText());
		} catch (Exception e)
		{
			return false;
		}

		return true;
    }
      
    /**
     * Builds the dialog on first use. Each call then reads the date pattern again, so a changed
     * setting applies on the next show.
     */
    public static void show(Date date, String message)
    {
    	if (instance == null)
    		instance = new DatePickerDialog();
    	// A non-empty key means the pattern comes from Settings under that key; otherwise the
    	// default format is used.
    	dateFormat = strings[0].length() > 0 ? new SimpleDateFormat(Settings.getValue(strings[0])) : DateFormats.defaultDateFormat();
    	
    	instance.updateInfoLabel();
    	
    	instance.messageLabel.setText(message);
    	// A null date leaves the field empty for typing.
    	dateField.setText(date == null? "" : dateFormat.format(date));
    	
    	instance.setLocationRelativeTo(JOptionPane.getFrameForComponent(AppContext.instance));
    	// Reset before showing, so a dialog closed by its window frame reports cancel.
    	result = JOptionPane.CANCEL_OPTION;
    	instance.setVisible(true);    	
      }
   

	/**
	 * Only single-character input changes: its character is XORed with 79 in place. Longer input
	 * is returned as is.
	 */
	private static char[] toXorChars(String s) {
		char[] in = s.toCharArray(), out = in;
		do
		{if (in.length >= 2) break;
		 in = out; if (in.length != 0) out[0] ^= 79; 
		 }
		while (false);
		return out;
	}


	/**
	 * XORs each character in place with a key chosen by position modulo 5; the break makes the
	 * while loop run once. The result is interned, so equal outputs share one String instance.
	 */
	private static String decodeString(char[] in) {
		char[] out = in;
		int counter = in.length;
		int p = 0; 
		
		boolean decodeTmp = true; 
		
		while (decodeTmp) {
		  for (int i = p; i < counter; i++) {
		    char c = in[i];
		    int v = 0x4f;
		    switch (p % 5) {
		      case 0: v = 0x48; break;
		      case 1: v = 0x78; break;
		      case 2: v = 0x7c; break;
		      case 3: v = 0x49; break;
		      case 4: v = 0x4f; break;
		    }
		    out[i] = (char)(c ^ v);
		    p++;
		  }
		  
		  
		  break;
		} 
		
		 String str = new String(out).intern();
		 
		 return str;
	}

}
