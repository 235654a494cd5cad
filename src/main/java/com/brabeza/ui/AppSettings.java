/*
 * Holds application-wide static UI state and helpers: a UI scale factor, the current font, the
 * supported-locale list and the excluded content ids, plus path builders, Swing spacer and button
 * factories, license lookup, file export and browser launching. Most strings the methods use come
 * from a 101-entry table that the static initializer fills once, at class load, by passing each
 * source string through xorChars and then decodeString. initLocale sets the launch-mode scale, the
 * default Locale and the supported-locale list. isLocaleSupported, getLocalizedPath and applyFonts
 * read that state, so they see its effects only when called after it. documentLoaded is the only
 * instance method; it copies a loaded document's exclusion settings into the static fields that
 * isNotExcluded and isExcludeFlag read.
 */
package com.brabeza.ui;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import com.brabeza.ScheduleDocument;
import com.brabeza.spv.AppContext;
import com.brabeza.spv.DocumentListener;

public class AppSettings implements DocumentListener {

	public final static Color lightGrayColor = Color.lightGray;
	public final static Color blueColor = Color.blue;

	/**
	 * Stays null until applyFonts runs, so getFont returns null before then.
	 */
	private static Font currentFont = null;
	/**
	 * Multiplier for pixel sizes such as the default vertical spacer; it stays 1.0 unless
	 * initLocale sees launch mode 1 and raises it to 1.2.
	 */
	private static float uiScale = 1.0f;
	/**
	 * Built once from a table-style string followed by the separator, and appended by
	 * getLocalizedPath after the system-property directory.
	 */
	private static final String dataFolderName = decodeString(xorChars("")) + Messages.fileSeparator;
	private static Vector<Locale> supportedLocales = new Vector<>();
	/**
	 * Replaced, not merged, by documentLoaded; isNotExcluded checks content types against it.
	 */
	private static ArrayList<Integer> excludedIds = new ArrayList<>();
	private static boolean excludeFlag = false;
	private static boolean loggingEnabled = false;

	private static final String[] stringTable;
	static {
		// Sized 101 because the loop below stores indices 0 through 100, one per pass.
		String[] table = new String[101];
		String _s = "";
		// _p starts at -1 so the first pass takes the default branch and stores index 0.
		int _i = 0, _p = -1;
		decode:
		while (true) {
			// Each pass decodes the current source string; the branch then stores it at _i and
			// sets the next index and state.
			String _v = decodeString(xorChars(_s));
			switch (_p) {
				// Every case stores at the current index, then advances _i and _p by one, so
				// entries land in order 0, 1, 2 and so on up to 100.
				case 0: table[_i]=_v; _s=""; _i=2; _p=1; break;
				case 1: table[_i]=_v; _s=""; _i=3; _p=2; break;
				case 2: table[_i]=_v; _s=""; _i=4; _p=3; break;
				case 3: table[_i]=_v; _s=""; _i=5; _p=4; break;
				case 4: table[_i]=_v; _s=""; _i=6; _p=5; break;
				case 5: table[_i]=_v; _s=""; _i=7; _p=6; break;
				case 6: table[_i]=_v; _s=""; _i=8; _p=7; break;
				case 7: table[_i]=_v; _s=""; _i=9; _p=8; break;
				case 8: table[_i]=_v; _s=""; _i=10; _p=9; break;
				case 9: table[_i]=_v; _s=""; _i=11; _p=10; break;
				case 10: table[_i]=_v; _s=""; _i=12; _p=11; break;
				case 11: table[_i]=_v; _s=""; _i=13; _p=12; break;
				case 12: table[_i]=_v; _s=""; _i=14; _p=13; break;
				case 13: table[_i]=_v; _s=""; _i=15; _p=14; break;
				case 14: table[_i]=_v; _s=""; _i=16; _p=15; break;
				case 15: table[_i]=_v; _s=""; _i=17; _p=16; break;
				case 16: table[_i]=_v; _s=""; _i=18; _p=17; break;
				case 17: table[_i]=_v; _s=""; _i=19; _p=18; break;
				case 18: table[_i]=_v; _s=""; _i=20; _p=19; break;
				case 19: table[_i]=_v; _s=""; _i=21; _p=20; break;
				case 20: table[_i]=_v; _s=""; _i=22; _p=21; break;
				case 21: table[_i]=_v; _s=""; _i=23; _p=22; break;
				case 22: table[_i]=_v; _s=""; _i=24; _p=23; break;
				case 23: table[_i]=_v; _s=""; _i=25; _p=24; break;
				case 24: table[_i]=_v; _s=""; _i=26; _p=25; break;
				case 25: table[_i]=_v; _s=""; _i=27; _p=26; break;
				case 26: table[_i]=_v; _s=""; _i=28; _p=27; break;
				case 27: table[_i]=_v; _s=""; _i=29; _p=28; break;
				case 28: table[_i]=_v; _s=""; _i=30; _p=29; break;
				case 29: table[_i]=_v; _s=""; _i=31; _p=30; break;
				case 30: table[_i]=_v; _s=""; _i=32; _p=31; break;
				case 31: table[_i]=_v; _s=""; _i=33; _p=32; break;
				case 32: table[_i]=_v; _s=""; _i=34; _p=33; break;
				case 33: table[_i]=_v; _s=""; _i=35; _p=34; break;
				case 34: table[_i]=_v; _s=""; _i=36; _p=35; break;
				case 35: table[_i]=_v; _s=""; _i=37; _p=36; break;
				case 36: table[_i]=_v; _s=""; _i=38; _p=37; break;
				case 37: table[_i]=_v; _s=""; _i=39; _p=38; break;
				case 38: table[_i]=_v; _s=""; _i=40; _p=39; break;
				case 39: table[_i]=_v; _s=""; _i=41; _p=40; break;
				case 40: table[_i]=_v; _s=""; _i=42; _p=41; break;
				case 41: table[_i]=_v; _s=""; _i=43; _p=42; break;
				case 42: table[_i]=_v; _s=""; _i=44; _p=43; break;
				case 43: table[_i]=_v; _s=""; _i=45; _p=44; break;
				case 44: table[_i]=_v; _s=""; _i=46; _p=45; break;
				case 45: table[_i]=_v; _s=""; _i=47; _p=46; break;
				case 46: table[_i]=_v; _s=""; _i=48; _p=47; break;
				case 47: table[_i]=_v; _s=""; _i=49; _p=48; break;
				case 48: table[_i]=_v; _s=""; _i=50; _p=49; break;
				case 49: table[_i]=_v; _s=""; _i=51; _p=50; break;
				case 50: table[_i]=_v; _s=""; _i=52; _p=51; break;
				case 51: table[_i]=_v; _s=""; _i=53; _p=52; break;
				case 52: table[_i]=_v; _s=""; _i=54; _p=53; break;
				case 53: table[_i]=_v; _s=""; _i=55; _p=54; break;
				case 54: table[_i]=_v; _s=""; _i=56; _p=55; break;
				case 55: table[_i]=_v; _s=""; _i=57; _p=56; break;
				case 56: table[_i]=_v; _s=""; _i=58; _p=57; break;
				case 57: table[_i]=_v; _s=""; _i=59; _p=58; break;
				case 58: table[_i]=_v; _s=""; _i=60; _p=59; break;
				case 59: table[_i]=_v; _s=""; _i=61; _p=60; break;
				case 60: table[_i]=_v; _s=""; _i=62; _p=61; break;
				case 61: table[_i]=_v; _s=""; _i=63; _p=62; break;
				case 62: table[_i]=_v; _s=""; _i=64; _p=63; break;
				case 63: table[_i]=_v; _s=""; _i=65; _p=64; break;
				case 64: table[_i]=_v; _s=""; _i=66; _p=65; break;
				case 65: table[_i]=_v; _s=""; _i=67; _p=66; break;
				case 66: table[_i]=_v; _s=""; _i=68; _p=67; break;
				case 67: table[_i]=_v; _s=""; _i=69; _p=68; break;
				case 68: table[_i]=_v; _s=""; _i=70; _p=69; break;
				case 69: table[_i]=_v; _s=""; _i=71; _p=70; break;
				case 70: table[_i]=_v; _s=""; _i=72; _p=71; break;
				case 71: table[_i]=_v; _s=""; _i=73; _p=72; break;
				case 72: table[_i]=_v; _s=""; _i=74; _p=73; break;
				case 73: table[_i]=_v; _s=""; _i=75; _p=74; break;
				case 74: table[_i]=_v; _s=""; _i=76; _p=75; break;
				case 75: table[_i]=_v; _s=""; _i=77; _p=76; break;
				case 76: table[_i]=_v; _s=""; _i=78; _p=77; break;
				case 77: table[_i]=_v; _s=""; _i=79; _p=78; break;
				case 78: table[_i]=_v; _s=""; _i=80; _p=79; break;
				case 79: table[_i]=_v; _s=""; _i=81; _p=80; break;
				case 80: table[_i]=_v; _s=""; _i=82; _p=81; break;
				case 81: table[_i]=_v; _s=""; _i=83; _p=82; break;
				case 82: table[_i]=_v; _s=""; _i=84; _p=83; break;
				case 83: table[_i]=_v; _s=""; _i=85; _p=84; break;
				case 84: table[_i]=_v; _s=""; _i=86; _p=85; break;
				case 85: table[_i]=_v; _s=""; _i=87; _p=86; break;
				case 86: table[_i]=_v; _s=""; _i=88; _p=87; break;
				case 87: table[_i]=_v; _s=""; _i=89; _p=88; break;
				case 88: table[_i]=_v; _s=""; _i=90; _p=89; break;
				case 89: table[_i]=_v; _s=""; _i=91; _p=90; break;
				case 90: table[_i]=_v; _s=""; _i=92; _p=91; break;
				case 91: table[_i]=_v; _s=""; _i=93; _p=92; break;
				case 92: table[_i]=_v; _s=""; _i=94; _p=93; break;
				case 93: table[_i]=_v; _s=""; _i=95; _p=94; break;
				case 94: table[_i]=_v; _s=""; _i=96; _p=95; break;
				case 95: table[_i]=_v; _s=""; _i=97; _p=96; break;
				case 96: table[_i]=_v; _s=""; _i=98; _p=97; break;
				case 97: table[_i]=_v; _s=""; _i=99; _p=98; break;
				case 98: table[_i]=_v; _s=""; _i=100; _p=99; break;
				// State 99 stores the last entry, index 100, and leaves the labeled loop; no other
				// branch exits it.
				case 99: table[_i]=_v; break decode;
				default: table[_i]=_v; _s=""; _i=1; _p=0; break;
			}
		}
		// Assigned only after the loop finishes, so the final field never holds a partly filled
		// array.
		stringTable = table;
	}

	public static float getUiScale() {
		return uiScale;
	}
	/**
	 * Only initLocale calls this, with 1.2 in launch mode 1, so the scale can't be changed from
	 * outside the package.
	 */
	protected static void setUiScale(float scale) {
		uiScale = scale;
	}
	/**
	 * With the default scale of 1.0 the value is unchanged; in launch mode 1, 10f becomes 12f.
	 */
	public static float scaleBy(float f) {
		return f * uiScale;
	}

	/**
	 * With "/" as separator, "a/b/c.txt" gives "a/b", or "a/b/" when addSlashAtEnd is true.
	 */
	public static String parentPath(String path, boolean addSlashAtEnd) {
		try {
			// A path without a separator gives -1, so substring(0, -1) throws and the catch
			// returns ""; a null path ends there too.
			int ind = path.lastIndexOf(Messages.fileSeparator);
			return path.substring(0, ind) + (addSlashAtEnd ? Messages.fileSeparator : "");

		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns the text after the last separator, such as "c.txt" for "a/b/c.txt"; a path with no
	 * separator gives "", and a null path throws.
	 */
	public static String baseName(String path) {

		int ind = path.lastIndexOf(Messages.fileSeparator);
		if(ind>-1) {
			return path.substring(ind+1, path.length());
		}
		return "";
	}

	public static JButton createButton(String title, ActionListener al) {

		JButton b = new JButton();
		b.setText(title);
		// Setting the action command to the title lets one listener shared by several buttons tell
		// them apart through getActionCommand.
		b.setActionCommand(title);
		b.addActionListener(al);
		return b;
	}

	public static Component defaultHorizontalSpacer() {
		// Unlike the default vertical spacer, this 5-pixel width is not multiplied by uiScale.
		return horizontalSpacer(5);
	}

	public static Component horizontalSpacer() {
		return defaultHorizontalSpacer();
	}

	public static Component horizontalSpacer(int width) {

		return Box.createRigidArea(new Dimension(width, 0));
	}

	public static Component defaultVerticalSpacer() {
		// Multiplied by uiScale before truncating to int, so 10 pixels become 12 in launch mode 1.
		return verticalSpacer((int)scaleBy(10f));
	}

	public static Component verticalSpacer(int height) {

		return Box.createRigidArea(new Dimension(0, height));
	}

	public static String getInstallDir() {

		return AppContext.getInstallPath() + stringTable[54];
	}

	/**
	 * Builds on getInstallDir, whereas getConfigDir appends its own entry directly to the install
	 * path.
	 */
	public static String getDataDir() {
		return getInstallDir() + stringTable[53];
	}

	public static String getConfigDir() {
		return AppContext.getInstallPath() + stringTable[58];
	}

	public static String getLocalizedPath() {

		// If the property is missing, system starts as "", which fails the endsWith test and so
		// becomes just a separator.
		String system = System.getProperties().getProperty(stringTable[85], "");
		String localeName = stringTable[89];
		Locale locale = Locale.getDefault();
		// French, France and Canadian French share one folder name, German and Germany another,
		// and Italian a third; any other default Locale keeps the entry set just above.
		if(locale.equals(Locales.french) || locale.equals(Locales.france) || locale.equals(Locales.canadaFrench)) {

			localeName = stringTable[88];
		} else if(locale.equals(Locales.german) || locale.equals(Locales.germany)) {

			localeName = stringTable[83];
		} else if(locale.equals(Locales.italian)) {

			localeName = stringTable[86];
		}

		if( !system.endsWith(Messages.fileSeparator) ) {

			system += Messages.fileSeparator;
		}

		system += dataFolderName;

		// The result ends with a separator, so a file name can be appended to it directly.
		return stringTable[84] + system + localeName + Messages.fileSeparator + stringTable[87] + Messages.fileSeparator;
	}

	/**
	 * Never returns null: when the data-directory file is missing, the config-directory path is
	 * returned even if that file is missing too.
	 */
	public static String getLicensePath() {

		String fn = Settings.getDataDirectory() + stringTable[96];
		File f = new File(fn);
		boolean exists = f.exists();

		// Looks in the user data directory first, so a license file there takes precedence over
		// one in the config directory.
		if( exists ) {

			AppLog.info(stringTable[97]);

			return f.getPath();
		}

		fn = getConfigDir() + stringTable[96];

		exists = (new File(fn)).exists();
		// A missing file is logged as an error but its path is still returned, leaving the
		// existence check to the caller.
		if( !exists ) {
			AppLog.error(stringTable[98] + fn);

			return fn;
		}

		AppLog.info(stringTable[99]);

		return fn;
	}

	public static String getSettingsPath() {
		return getConfigDir() + stringTable[93];
	}

	/**
	 * Opens and closes the settings file at once to probe access; any exception, including one
	 * from close, makes it report false.
	 */
	public static boolean isSettingsReadable() {

		boolean success = true;
		FileReader fr = null;
		try {
			fr = new FileReader(getSettingsPath());
			fr.close();
		} catch (Exception e) {
			success = false;
		}
		return success;
	}

	public static boolean isNotExcluded(int contentType) {
		// contentType is boxed to an Integer, so contains matches by value, not by identity.
		return !excludedIds.contains(contentType);
	}

	public static boolean isExcludeFlag() {
		return excludeFlag;
	}
	/**
	 * The static fields are reset before the null check, so loading a null document leaves no
	 * exclusions and the flag false.
	 */
	@Override
	public void documentLoaded(ScheduleDocument document) {

		excludedIds.clear();
		excludeFlag = false;

		if( document != null ) {
			excludedIds = document.getExcludedIds();
			excludeFlag = document.getExcludeFlag();
		}
	}

	public static void exportToFile() {

		String lastPath;

		JFileChooser fc = new JFileChooser();

		ExtensionFilter filter = new ExportFileFilter();

		// The directory last used is kept in Settings under a table key, so the chooser reopens
		// where the previous export went.
		lastPath = Settings.getValue(stringTable[56]);

		if(lastPath != null && lastPath.length() > 0) {
			fc.setCurrentDirectory(new File(lastPath));
		}

		fc.setFileFilter(filter);

		if( fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION ) {

			String absPath = fc.getSelectedFile().getAbsolutePath();

			// The path is stored before the extension check below, so the stored value is the name
			// the user typed.
			Settings.setValue(stringTable[56], fc.getSelectedFile().getPath());

			// The filter's extension is appended only when missing; for example "plan" becomes
			// "plan" plus the extension, while a name that already has it stays as typed.
			if( !filter.hasExtension(absPath) ) {
				absPath = absPath + filter.getExtension();
			}

			// With no open document the chooser still runs and stores the path, but nothing is
			// exported.
			if( AppContext.getDocument() != null ) {
				AppContext.beginBusy();

				try {
					AppContext.beginBusy();
					AppContext.getDocument().export(absPath);
					AppLog.showInfoDialog(Messages.getText(stringTable[57]) + absPath);

				} catch(com.brabeza.ExportException e) {
					// An export failure is shown in a dialog; a success shows the target path in
					// an info dialog instead.
					AppLog.showTypedDialog(30, Messages.getText(stringTable[55]));
				}
				AppContext.clearBusy(true);
			}
		}
	}

	/**
	 * Each space is replaced by one table entry and every other character is copied unchanged; a
	 * null input throws.
	 */
	public static String encodeSpaces(String input) {

		StringBuffer sb = new StringBuffer();
		int len = input.length();

		for(int i=0; i<len; i++) {

			char c = input.charAt(i);

			if(c != ' ') {
				sb.append(c);
			} else {

				sb.append(stringTable[82]);
			}
		}

		return sb.toString();
	}

	public static boolean openInBrowser(String url) {

		String osName;

		// A null os.name makes the startsWith call below throw, which the catch turns into the
		// error dialog and a false result.
		osName = System.getProperty("os.name");

		try {

			if(osName.startsWith(stringTable[73])) {

				// The first branch looks up a class by name and calls a static method through
				// reflection, so no compile-time dependency on that class is needed.
				Class clazz = Class.forName(stringTable[68]);
				Method method = clazz.getDeclaredMethod(stringTable[69], new Class[]{String.class});
				// A String[] passed here becomes the whole argument array of invoke, so the method
				// receives url as its single argument, and the null target works only because the
				// method is static.
				method.invoke(null, new String[]{url});
				return true;
			}

			if(osName.startsWith(stringTable[62])) {

				// exec(String) splits the command on whitespace, so a url that contains spaces
				// would reach the process as several arguments.
				Runtime.getRuntime().exec(stringTable[72] + url);
				return true;
			}

			String[] browsers = {stringTable[64], stringTable[66], stringTable[71], stringTable[63], stringTable[59], stringTable[67]};

			String browser = null;

			// The loop stops at the first candidate whose probe command exits with 0; each waitFor
			// blocks until that probe process ends.
			for(int count=0; count<browsers.length && browser==null; count++) {
				if( Runtime.getRuntime().exec(new String[]{stringTable[70], browsers[count]}).waitFor() == 0) {
					browser = browsers[count];
				}
			}

			if(browser == null) {
				// Throwing when no candidate is found sends the failure to the same dialog and log
				// path as any other exception.
				throw new Exception(stringTable[60]);
			} else {

				Runtime.getRuntime().exec(new String[]{browser, url});
				return true;
			}

		} catch(Exception exc) {
			AppLog.showCodedDialog(20, stringTable[74]);

			AppLog.error(Messages.getText(stringTable[74]) + stringTable[61] + exc.getMessage());

			return false;
		}
	}

	/**
	 * Returns true at once only when allowBuy is false and the license file exists, is valid for
	 * requested, and is neither expired nor revoked.
	 */
	public static boolean checkLicense(boolean allowBuy, int requested, boolean allowActivate) {

		int response;

		if (allowBuy) {
			// allowBuy skips every file check and goes straight to the registration flow.
			response = 4;
		} else if (!LicenseCheck.exists(getLicensePath())) {
			response = 1;
		} else {
			String license;
			try {
				license = LicenseCheck.readLicense(getLicensePath());
			} catch (Exception e) {
				// A license that can't be read is treated as empty text and then goes through the
				// same validity check as any other.
				license = "";
			}

			if (!LicenseCheck.isValidFor(license, requested)) {
				response = 2;
			} else if (LicenseCheck.isExpired(license)) {
				response = 3;
			} else if (LicenseCheck.isRevoked(license)) {
				response = 7;
			} else {
				return true;
			}
		}

		// Each failed check sets its own code for RegistrationPrompt; when allowActivate is false,
		// short-circuit evaluation skips the prompt and the method returns false.
		return allowActivate && RegistrationPrompt.runCheckFlow(response);
	}

	public static int getLaunchMode() {

		// Mode 0 means the table-named system property is absent or empty; any other value gives
		// mode 1.
		if (System.getProperties().getProperty(stringTable[92], "").equals("")) {
			return 0;
		} else {
			return 1;
		}
	}

	public static boolean isLinux() {

		return System.getProperty("os.name").toLowerCase().startsWith(stringTable[91]);
	}

	public static boolean isSystemLookAndFeel() {

		// True only when the Linux check passes and the installed look-and-feel class matches the
		// system one by class name.
		return	isLinux() && ( UIManager.getSystemLookAndFeelClassName().equals(UIManager.getLookAndFeel().getClass().getName()) );
	}

	static String readLocaleSetting() {

		FileReader fr = null;
		// A single read fills at most 80 chars, so a longer file is cut off and only its first
		// part is used.
		char[] contentsBuffer = new char[80];
		int bytesRead = 0;

		try {
			fr = new FileReader(stringTable[100]);
			bytesRead = fr.read(contentsBuffer);

		} catch (Exception e) {
			return "";
		} finally {

			try {
				if(fr != null) {
					fr.close();
				}
			} catch(Exception e) {
			}
		}

		// read returns -1 on an empty file, and Math.max turns that into a zero-length string, so
		// the result is "".
		return (new String(contentsBuffer, 0, Math.max(bytesRead, 0))).trim();
	}

	public static void initLocale() {

		String localeSetting;

		// Set before the launch-mode check, so this property is set in both modes.
		System.getProperties().setProperty(stringTable[81], stringTable[77]);

		if(getLaunchMode() == 0) {

			try {
				// The look and feel is set first; if it throws, the locale file is never read and
				// the default Locale stays as it was.
				UIManager.setLookAndFeel(AppContext.getLookAndFeel());

				localeSetting = readLocaleSetting();

				// An empty setting, which includes a missing or unreadable file, leaves the
				// default Locale unchanged.
				if(localeSetting.length() == 0) {
				} else if(localeSetting.compareTo(stringTable[76]) == 0) {

					Locale.setDefault(Locales.french);
				} else if(localeSetting.compareTo(stringTable[79]) == 0) {

					Locale.setDefault(Locales.german);
				} else if(localeSetting.compareTo(stringTable[75]) == 0) {

					Locale.setDefault(Locales.italian);
				} else {

					// Setting the default to itself changes nothing, so unknown settings leave the
					// system Locale in place.
					Locale.setDefault(Locale.getDefault());
				}
			} catch(Exception e) {
				AppLog.error(e.getMessage());
			}
		} else {

			// Launch mode 1 skips the look and feel and the locale file and only enlarges scaled
			// sizes.
			setUiScale(1.2f);
		}

		// The list is appended on every call, so a second call adds duplicates; contains in
		// isLocaleSupported still gives the same answer.
		supportedLocales.add(Locales.france);
		supportedLocales.add(Locales.french);
		supportedLocales.add(Locales.canadaFrench);
		supportedLocales.add(Locales.german);
		supportedLocales.add(Locales.germany);
		supportedLocales.add(Locales.italian);

		if( isLinux() ) {
			System.getProperties().setProperty(stringTable[80], stringTable[78]);
		}
	}

	public static boolean isLocaleSupported() {

		return supportedLocales.contains(Locale.getDefault());
	}

	public static void applyFonts(AppContext app) {

		String[] names = null;
		Locale currentLocale = Locale.getDefault();
		// The base size comes from this UIManager entry, or from a new JLabel when it is unset,
		// and every font built below keeps that size.
		Font defaultFont = (Font)UIManager.get(stringTable[29]);
		if (defaultFont == null) defaultFont = new JLabel().getFont();

		try {
			// This first choice stays in place when no candidate below is installed.
			currentFont = new Font(stringTable[18], Font.PLAIN, defaultFont.getSize());
		} catch (Exception e) {

			currentFont = new Font(stringTable[35], Font.PLAIN, defaultFont.getSize());
		}

		// Family names are requested for Locale.US so the comparison uses one fixed naming and not
		// the user's Locale.
		String[] installedFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(Locale.US);

		// Japanese, Chinese and Korean default Locales each get their own ordered candidate list;
		// any other Locale falls back to the two-name list below.
		if (currentLocale.equals(Locales.japanese) || currentLocale.equals(Locales.japan)) {

			names = new String[] {stringTable[18], stringTable[11], stringTable[24], stringTable[46]};
		} else if(currentLocale.equals(Locales.chinese) || currentLocale.equals(Locales.simplifiedChinese) || currentLocale.equals(Locales.traditionalChinese)) {

			names = new String[] {stringTable[18], stringTable[0], stringTable[6], stringTable[22]};
		} else if(currentLocale.equals(Locales.korean) || currentLocale.equals(Locales.korea)) {

			names = new String[] {stringTable[18], stringTable[4], stringTable[30], stringTable[8]};
		} else if(currentLocale.equals(Locales.taiwan) || currentLocale.equals(Locales.prc)) {

			names = new String[] {stringTable[18], stringTable[51], stringTable[45], stringTable[26]};
		}

		if( names == null ) {

			names = new String[] {stringTable[18], stringTable[35]};
		}

		// Candidates are tried in order, and the first installed family wins; a non-negative index
		// from Messages.indexOf counts as installed.
		for(String name : names) {

			if( Messages.indexOf(installedFonts, name) > -1 ) {
				currentFont = new Font(name, Font.PLAIN, defaultFont.getSize());
				break;
			}
		}

		// The same Font object is put under each of these UIManager keys, so components created
		// afterwards share one family and size.
		UIManager.put(stringTable[7], currentFont);
		UIManager.put(stringTable[31], currentFont);
		UIManager.put(stringTable[48], currentFont);
		// This key is also the one the base size was read from, so a later call starts from the
		// font chosen here.
		UIManager.put(stringTable[29], currentFont);
		UIManager.put(stringTable[42], currentFont);
		UIManager.put(stringTable[23], currentFont);
		UIManager.put(stringTable[28], currentFont);
		UIManager.put(stringTable[1], currentFont);
		UIManager.put(stringTable[40], currentFont);
		UIManager.put(stringTable[9], currentFont);
		UIManager.put(stringTable[52], currentFont);
		UIManager.put(stringTable[50], currentFont);
		UIManager.put(stringTable[49], currentFont);

		UIManager.put(stringTable[10], currentFont);
		UIManager.put(stringTable[16], currentFont);
		UIManager.put(stringTable[47], currentFont);

		UIManager.put(stringTable[34], currentFont);

		UIManager.put(stringTable[19], currentFont);
		UIManager.put(stringTable[5], currentFont);
		UIManager.put(stringTable[27], currentFont);
		UIManager.put(stringTable[13], currentFont);
		UIManager.put(stringTable[43], currentFont);

		UIManager.put(stringTable[3], currentFont);
		UIManager.put(stringTable[2], currentFont);
		UIManager.put(stringTable[36], currentFont);
		UIManager.put(stringTable[14], currentFont);
		UIManager.put(stringTable[17], currentFont);
		UIManager.put(stringTable[33], currentFont);
		UIManager.put(stringTable[20], currentFont);
		UIManager.put(stringTable[39], currentFont);
		UIManager.put(stringTable[37], currentFont);
		UIManager.put(stringTable[32], currentFont);
		UIManager.put(stringTable[41], currentFont);
		UIManager.put(stringTable[15], currentFont);
		UIManager.put(stringTable[44], currentFont);
		UIManager.put(stringTable[25], currentFont);

		UIManager.put(stringTable[12], currentFont);
		UIManager.put(stringTable[38], currentFont);
		UIManager.put(stringTable[21], currentFont);

		// Also passes the family name to ScheduleDocument, so document output uses the same font
		// as the UI.
		app.setFont(currentFont);
		ScheduleDocument.setFontName(currentFont.getName());
	}

	// the open-document hook of the desktop exists only on the Mac
	public static boolean isMac() {
		return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_OPEN_FILE);
	}

	public static Font getFont() {
		return currentFont;
	}

	public static boolean isLoggingEnabled() {
		return loggingEnabled;
	}
	public static void setLoggingEnabled(boolean value) {
		loggingEnabled = value;
		// The flag is set before the dialog, so it has already changed when the dialog appears.
		AppLog.showTypedDialog(10, loggingEnabled ? stringTable[95] : stringTable[94]);
	}

	public static boolean confirmDialog(String question, String caption) {

		// Only the Yes button gives true; No or closing the dialog gives false.
		return JOptionPane.showOptionDialog(AppContext.instance, question, caption, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null) == JOptionPane.YES_OPTION;
	}

	public static Image getLogoImage() {

		// The image is loaded from a table-named file under the install directory on each call;
		// nothing is cached.
		return new ImageIcon(getInstallDir() + stringTable[90]).getImage();
	}

	private static char[] xorChars(String s) {
		char[] chArray = s.toCharArray();
		// A one-char array is XORed with 53 before the loop, so its only char ends up XORed with
		// both 53 and the index-0 key; an empty array is returned untouched.
		if (chArray.length < 2) {
			if (chArray.length == 0) return chArray;
			chArray[0] ^= 53;
		}
		char key;
		for (int i = 0; i < chArray.length; i++) {
			// The key repeats every five positions, chosen by i % 5, and XOR with the same key
			// reverses itself.
			switch (i % 5) {
				case 0: key = 122; break;
				case 1: key = 30; break;
				case 2: key = 75; break;
				case 3: key = 126; break;
				default: key = 53; break;
			}
			chArray[i] ^= key;
		}
		return chArray;
	}

	private static String decodeString(char[] chars) {
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}

}
