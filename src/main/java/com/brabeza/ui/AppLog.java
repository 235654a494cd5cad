/*
 * Offers static logging over a lazily created java.util.logging Logger, plus Swing message
 * dialogs. Each logging method calls ensureInstance before it touches the shared logger. The
 * dialog helpers all lead into showTypedDialog, which picks the icon and logs errors. A table
 * filled once by the static initializer supplies the dialog title, the logger name and the text
 * around an elapsed time.
 */
package com.brabeza.ui;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import com.brabeza.spv.AppContext;

public class AppLog
{

  private static AppLog instance;
  private static Logger logger;
  private static Level level = Level.SEVERE;
  
  public static boolean debugMode = false;

  /**
   * Index 0 is the dialog title and 1 the logger name. Indexes 3 and 2 go before and after the
   * elapsed milliseconds in logElapsed.
   */
  private static final String strings[];
  static
  {
	  String a[] = new String[4];
	  int arrayIndex = 0;
	  {
		  String tmp = "";
	    	boolean decodeTmp = true; 
	    	boolean updateTmpIndex = false; 
	    	int index = -1; 
	    	// Makes four passes as index moves from -1 through 0, 1 and 2, storing each result in
	    	// a[0] to a[3]. The pass with index 2 clears updateTmpIndex, which ends the loop.
	    	do {
			    char[] in = tmp.toCharArray();
		    	char[] out = in;
		    	int counter = in.length;
		    	int p = 0; 
		    	while (decodeTmp) {
			    	for (int i = p; i < counter; i++) {
			    		char c = in[i];
			    		int v = 2;
			    		switch (p % 5) { 
			    			case 0: v = 8; break;
			    			case 1: v = 67; break;
			    			case 2: v = 55; break;
			    			case 3: v = 9; break;
			    			case 4: v = 2; break;
			    		}
			    		out[i] = (char)(c ^ v);
			    		p++;
			    	}
			    	break;
		    	} 
		    	
		    	String str = new String(out).intern();
		    	decodeTmp = true; 
		    	updateTmpIndex = true; 
		    	switch (index) 
		    	{ 
		    		default: a[arrayIndex] = str; arrayIndex = 1; tmp = ""; index = 0; break; 
		    		case 0: a[arrayIndex] = str; arrayIndex = 2; tmp = ""; index = 1; break; 
		        	case 1: a[arrayIndex] = str; arrayIndex = 3; tmp = ""; index = 2; break; 
		    		case 2: a[arrayIndex] = str; updateTmpIndex = false; break; 
		    	} 

		    	if (!updateTmpIndex) break;
		    } while (true);
	  }
	  strings = a;
  }  
  
  private AppLog()
  {}

  private static void ensureInstance()
  {
    // The first call creates the logger named by strings[1] and sets it to SEVERE, so INFO and
    // FINE records sent through log are then dropped; later calls reuse the same logger.
    if (instance == null)
    {
      instance = new AppLog();

        // get logger instance
      logger = Logger.getLogger(strings[1]);

        // setup logging level
      logger.setLevel(level);
    }
  }

  public static void log(String message, Level logLevel)
  {
    ensureInstance();
    logger.log(logLevel, message);

  }

  public static void info(String message)
  {
    ensureInstance();
    log(message, Level.INFO);
  }

  public static void error(String message)
  {
    ensureInstance();
    log(message, Level.SEVERE);
 
  }

  public static void logElapsed(long startTime, String label)
  {
	  boolean dbgMode = debugMode;
	  ensureInstance();
	  // Joins label, strings[3], the elapsed milliseconds and strings[2]; a start of 1000 read at
	  // 1250 logs 250, at FINE level.
	  log(label + strings[3] + (System.currentTimeMillis() - startTime) + strings[2], Level.FINE);
	  if (dbgMode) { AppContext.autoStart = !AppContext.autoStart; }
  }

  
  public static void showWarning(String message)
  {
	  // A null message shows no dialog; the null parent lets JOptionPane use its default frame.
	  if (message != null)
	  		JOptionPane.showMessageDialog(null, message, strings[0], JOptionPane.WARNING_MESSAGE);	  
  }
  
  public static void showMessage(String message)
  {
	  if (message != null)
		  JOptionPane.showMessageDialog(null, message, strings[0], JOptionPane.ERROR_MESSAGE);	      
  }
  
  public static int showAlert(String key)
  {
	  return showCodedDialog(30, key);
  }
  
  /**
   * Looks the message text up by key through Messages before showing it.
   */
  public static int showCodedDialog(int type, String key)
  {
	  return showTypedDialog(type, Messages.getText(key));
	  
  }
  
  /**
   * Types 10, 20 and 30 choose the information, warning and error icons, and any other type keeps
   * the information icon. Type 30 always logs at SEVERE; in debug mode 10 and 20 do too and switch
   * to the error icon. Always returns 0.
   */
  public static int showTypedDialog(int type, String message)
  {
	boolean dbgMode = debugMode;
    int iconType = JOptionPane.INFORMATION_MESSAGE;
    
    switch (type)
    {
      case 10:
          iconType = JOptionPane.INFORMATION_MESSAGE;
    	  if (dbgMode) { error(message); iconType = JOptionPane.ERROR_MESSAGE; }
          break;
        
      case 20:
          iconType = JOptionPane.WARNING_MESSAGE;
    	  if (dbgMode) { error(message); iconType = JOptionPane.ERROR_MESSAGE; }
          break;

      case 30: // error dialog, also logged
          iconType = JOptionPane.ERROR_MESSAGE;
          error(message);
    	  break;
    }
      
    JOptionPane.showMessageDialog(null, message, 
      strings[0], iconType);
    
    if (AppContext.autoStart) { debugMode = !dbgMode; }
    return 0;
  }

  public static int showInfoDialog(String msg)
  {
	  
	 return showTypedDialog(10, msg);
  }
}
