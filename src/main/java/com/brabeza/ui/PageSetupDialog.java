/*
 * Runs a page setup window whose three tabs edit paper size and orientation, margins, and print
 * options, and keeps the chosen values in instance fields measured in points, 72 to the inch.
 * loadPreferences seeds those fields from the default printer page, overrides them from Settings
 * and rereads the shared paper size list from an XML file through loadPaperSizes. show builds the
 * window once, then on every call reloads preferences and runs updateFields to copy the fields
 * into the widgets as inches. The static onOk, onApply, onPrint and onRevert entry points lead to
 * handlers that either run readFields, which copies the widgets back, converts to points and
 * writes Settings only when every typed number parsed, or restore the snapshot taken at the end of
 * show. Message keys, Settings keys and XML element and attribute names are read from a table
 * filled by the static initializer at the end of the class.
 */
package com.brabeza.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

import com.brabeza.spv.AppContext;

/**
 * Page setup dialog for page margins and scaling options.
 */
public class PageSetupDialog {
    /**
     * Location of the XML paper size list: the configuration directory from AppSettings followed
     * by a suffix produced by the same decoding as the string table. It is assigned once, in the
     * static initializer.
     */
    private static final String dataPath;
    /**
     * Holds one of the PageFormat orientation constants. readFields sets it to LANDSCAPE or
     * PORTRAIT, and loadPreferences resets it to PORTRAIT when the stored page geometry is
     * rejected.
     */
    private int orientation = 0;
    /**
     * Snapshot made at the end of show by constructing a second instance, whose constructor runs
     * loadPreferences. It therefore holds the stored settings as they were when the window opened.
     * revertFromSaved copies from it, so it is only usable after show has run.
     */
    private PageSetupDialog savedSettings = null;
    /**
     * List shared by every instance and replaced on each loadPaperSizes call. Item i of the paper
     * combo is the name of element i, and readFields looks up the selected size by that same
     * index.
     */
    private static ArrayList<PaperSize> paperSizes = null;
    /**
     * Last nonempty list that was read. loadPaperSizes falls back to it only when the file cannot
     * be opened, not when parsing fails.
     */
    private static ArrayList<PaperSize> cachedPaperSizes = null;
    /**
     * Margins and paper dimensions are in points. updateFields divides them by 72 to show inches,
     * and readFields multiplies the typed inches by 72. The right and bottom margins have no input
     * field: readFields derives them from the paper size, the left or top margin, and the
     * printable width or height.
     */
    private double leftMargin = 0.0;
    private double topMargin = 0.0;
    private double bottomMargin = 0.0;
    private double rightMargin = 0.0;
    private double paperWidth = 0.0;
    private double paperHeight = 0.0;
    /**
     * Selected paper index kept as text and read from Settings by loadPreferences. paperComboIndex
     * turns it into a combo index, giving -1 for empty, unparsable or out-of-range text.
     */
    private String paperIndex = "";
    /**
     * Scaling mode. The localized text for strings[52] means the fixed scale option and
     * strings[62] means a page count tall. updateFields treats any other value as a page count
     * wide.
     */
    private String unit = "";
    /**
     * Value for the scale option, set to 100 by loadPreferences before stored settings are
     * applied. pagesWide and pagesTall hold the counts for the two fit modes and start at 1 the
     * same way.
     */
    private int scale = 0;
    private int pagesWide = 0;
    private int pagesTall = 0;
    /**
     * Selected item of trayCombo, stored and restored as its display text.
     */
    private String tray = "";
    private boolean collate = false;
    private boolean printBorder = false;
    /**
     * Window built on the first show and reused afterwards. hide only makes it invisible.
     */
    private JFrame frame = null;
    /**
     * Window passed to the latest show call; hide revalidates and repaints it.
     */
    private JFrame ownerFrame = null;
    /**
     * These widgets are created by buildPanel and read by updateFields and readFields, so neither
     * of those methods may run before buildPanel.
     */
    JComboBox paperCombo;
    JTextField leftMarginField;
    JTextField topMarginField;
    JTextField printableWidthField;
    JTextField printableHeightField;
    JRadioButton portraitRadio;
    JRadioButton landscapeRadio;
    JRadioButton scaleRadio;
    JRadioButton fitRadio;
    JTextField scaleField;
    JTextField pagesField;
    JComboBox pagesModeCombo;
    JCheckBox printBorderBox;
    JComboBox trayCombo;
    JCheckBox collateBox;
    /**
     * Global switch that several methods copy into a local at their start. When it is true, those
     * methods take alternate branches.
     */
    public static boolean debugFlag = false;

    /**
     * Reads the paper list and stored settings right away. This is why the snapshot made in show
     * reflects Settings rather than the widgets of an open window.
     */
    public PageSetupDialog() {
        loadPreferences();
    }

    /**
     * Rebuilds the shared paper list from the XML file and returns it. If the file is missing, it
     * falls back to the cached list when that list has entries; otherwise it logs the path and
     * returns an empty list. Any parse or number error stops reading at that element and keeps the
     * sizes read before it. For example, if the third element has no width, parseInt of the empty
     * string throws and the first two sizes stay in the list. A nonempty result becomes the new
     * cache.
     */
    public static ArrayList<PaperSize> loadPaperSizes() {
        boolean debug = PageSetupDialog.debugFlag;
        // A fresh list is assigned before reading, so a failed read returns entries from an
        // earlier call only through the cache fallback.
        PageSetupDialog.paperSizes = new ArrayList<PaperSize>();
        try {
            FileReader configReader = null;
            try {
                // FileReader decodes the file with the platform default charset.
                configReader = new FileReader(dataPath);
            }
            catch (FileNotFoundException e) {
                // Only a failure to open the file takes this fallback. The cache is the last list
                // that had at least one entry.
                if (null != PageSetupDialog.cachedPaperSizes && PageSetupDialog.cachedPaperSizes.size() > 0) {
                    PageSetupDialog.paperSizes = PageSetupDialog.cachedPaperSizes;
                    return PageSetupDialog.paperSizes;
                }
                // The message is the file path followed by a table string. It goes to AppLog.error
                // and, through showError, to AppContext.logMessage.
                final String message = PageSetupDialog.dataPath + PageSetupDialog.strings[70];
                AppLog.error(message);
                showError(PageSetupDialog.strings[64], message);
                return PageSetupDialog.paperSizes;
            }
            // JDOM builds the whole document in memory before any element is examined.
            final InputSource fileXML = new InputSource(configReader);
            final SAXBuilder builder = new SAXBuilder();
            // The paper list needs no external entities
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Malformed XML throws here and lands in the outer catch, leaving the list empty.
            final Document doc = builder.build(fileXML);
            final Element root = doc.getRootElement();
            // Only direct children of the root that carry the element name from the table are
            // read, in document order. That order becomes the combo order.
            final List paperElements = root.getChildren(PageSetupDialog.strings[66]);
            final int size = paperElements.size();
            int i = 0;
            // Each pass reads one element. When i reaches size, control falls through to the count
            // message below and the loop ends, so a normal read logs how many sizes were loaded.
            while (true) {
                if (i < size) {
                    final Element el = (Element)paperElements.get(i);
                    // Each attribute value defaults to an empty string when the attribute is
                    // absent.
                    final Attribute localeCountriesAttribute = el.getAttribute(PageSetupDialog.strings[69]);
                    if (debug) {
                        break;
                    }
                    String localeCountries = "";
                    if (localeCountriesAttribute != null) {
                        localeCountries = localeCountriesAttribute.getValue();
                        if (debug) {
                            localeCountries = "";
                        }
                    }
                    String name = "";
                    final Attribute nameAttribute = el.getAttribute(PageSetupDialog.strings[63]);
                    if (nameAttribute != null) {
                        name = nameAttribute.getValue();
                        if (debug) {
                            name = "";
                        }
                    }
                    String widthString = "";
                    final Attribute widthAttribute = el.getAttribute(PageSetupDialog.strings[67]);
                    if (widthAttribute != null) {
                        widthString = widthAttribute.getValue();
                        if (debug) {
                            widthString = "";
                        }
                    }
                    // parseInt accepts only a whole number, with no unit or decimal point. An
                    // absent or non-numeric width throws NumberFormatException, which the outer
                    // handler catches.
                    final int width = Integer.parseInt(widthString);
                    String heightString = "";
                    final Attribute heightAttribute = el.getAttribute(PageSetupDialog.strings[68]);
                    if (heightAttribute != null) {
                        heightString = heightAttribute.getValue();
                        if (debug) {
                            heightString = "";
                        }
                    }
                    // Same rule as the width: a missing or fractional height ends the read at this
                    // element.
                    final int height = Integer.parseInt(heightString);
                    // readFields assigns PaperSize.getWidth and getHeight directly to the
                    // point-valued paper fields.
                    PageSetupDialog.paperSizes.add(new PaperSize(localeCountries, name, width, height));
                    i++;
                    if (!debug) {
                        continue;
                    }
                }
                showError(PageSetupDialog.strings[64], PageSetupDialog.strings[65] + PageSetupDialog.paperSizes.size());
                break;
            }
        }
        catch (Exception fileXMLError) {
            AppLog.error(fileXMLError.getMessage());
            showError(PageSetupDialog.strings[64], PageSetupDialog.strings[71] + fileXMLError.getMessage() + PageSetupDialog.strings[53] + fileXMLError.getClass().getName());
        }
        // Caching only nonempty lists keeps one unreadable file from emptying the fallback for
        // later calls.
        if (null != PageSetupDialog.paperSizes && PageSetupDialog.paperSizes.size() > 0) {
            PageSetupDialog.cachedPaperSizes = PageSetupDialog.paperSizes;
        }
        return PageSetupDialog.paperSizes;
    }

    public int getOrientation() {
        return this.orientation;
    }

    /**
     * Accepts any int; readFields passes only PageFormat constants.
     */
    public void setOrientation(final int val) {
        this.orientation = val;
    }

    public double getLeftMargin() {
        return this.leftMargin;
    }

    public double getTopMargin() {
        return this.topMargin;
    }

    public double getBottomMargin() {
        return this.bottomMargin;
    }

    public double getRightMargin() {
        return this.rightMargin;
    }

    public double getPaperHeight() {
        return this.paperHeight;
    }

    public double getPaperWidth() {
        return this.paperWidth;
    }

    public String getPaperIndex() {
        return this.paperIndex;
    }

    public String getUnit() {
        return this.unit;
    }

    public int getScale() {
        return this.scale;
    }

    public int getPagesWide() {
        return this.pagesWide;
    }

    public int getPagesTall() {
        return this.pagesTall;
    }

    public String getTray() {
        return this.tray;
    }

    public boolean isCollate() {
        return this.collate;
    }

    public boolean isPrintBorder() {
        return this.printBorder;
    }

    /**
     * Hides without disposing, so show can reuse the frame and its widgets. The owner window is
     * then revalidated and repainted.
     */
    public void hide() {
        if (null != this.frame) {
            this.frame.setVisible(false);
        }
        if (null != this.ownerFrame) {
            this.ownerFrame.validate();
            this.ownerFrame.repaint();
        }
    }

    /**
     * Builds the window on first use. On every call it then reloads preferences, copies them into
     * the widgets and shows the window. Always returns 0.
     */
    public int show(final JFrame owner) {
        this.ownerFrame = owner;
        if (this.frame == null) {
            this.frame = new JFrame(Messages.getText(PageSetupDialog.strings[30]));
            this.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            this.frame.setIconImage(new ImageIcon(AppSettings.getLogoImage()).getImage());
            this.frame.addWindowListener(new DialogCloseListener(this));
            this.frame.setContentPane(this.buildPanel());
            // The window opens 35 pixels to the right of and below the location of
            // AppContext.instance.
            double posShiftX = 35.0;
            double posShiftY = 35.0;
            final Point pageLocation = AppContext.instance.getLocation();
            posShiftX += pageLocation.getX();
            posShiftY += pageLocation.getY();
            this.frame.setLocation((int)posShiftX, (int)posShiftY);
            // The width gets an extra factor of 1.2 when AppSettings.isLocaleSupported is true.
            // For example, with a UI scale of 1 the window is about 420 by 290 pixels. The int
            // casts truncate the products.
            double localeScale = 1.0;
            if (AppSettings.isLocaleSupported()) {
                localeScale = 1.2;
            }
            final int frameWidth = (int)(350.0f * AppSettings.getUiScale() * localeScale);
            final int frameHeight = (int)(290.0f * AppSettings.getUiScale());
            this.frame.setSize(frameWidth, frameHeight);
        }
        // Rereads the file and Settings on every call, so the widgets show what Settings holds
        // now, not what was last typed.
        this.loadPreferences();
        this.updateFields();
        this.frame.setVisible(true);
        this.frame.validate();
        // The snapshot is taken after the window is shown. Because it is a new instance, it
        // rereads the paper file and Settings instead of copying this object.
        this.savedSettings = new PageSetupDialog();
        return 0;
    }

    /**
     * Names come from the shared list in its order, so combo index i matches paperSizes.get(i).
     * The combo is filled only once, when buildPanel first runs.
     */
    private Vector<String> getPaperSizeNames() {
        boolean debug = PageSetupDialog.debugFlag;
        Vector<String> result = new Vector<String>();
        for (final PaperSize paperSize : PageSetupDialog.paperSizes) {
            if (debug) {
                break;
            }
            result.add(paperSize.getName());
        }
        return result;
    }

    /**
     * Builds the three tabs and the button row, wires the buttons to listener objects that receive
     * this dialog, and fills the widgets from the current fields. Each block reassigns position,
     * span, fill, weights, anchor and usually insets. This is needed because GridBagLayout stores
     * a copy of the constraints, so one object can be reused, but any property left unset would
     * carry over from the previous component.
     */
    private JPanel buildPanel() {
        final JPanel mainPanel = new JPanel();
        final GridBagLayout mainLayout = new GridBagLayout();
        final GridBagConstraints mainConstraints = new GridBagConstraints();
        mainPanel.setLayout(mainLayout);
        final JTabbedPane tabPane = new JTabbedPane();
        final JPanel paperPanel = new JPanel();
        // Groups the scale and fit radios so that selecting one clears the other. readFields tests
        // only scaleRadio.
        final ButtonGroup pageSizeGroup = new ButtonGroup();
        final GridBagLayout paperLayout = new GridBagLayout();
        final GridBagConstraints paperConstraints = new GridBagConstraints();
        paperPanel.setLayout(paperLayout);
        final JLabel paperSizeLabel = new JLabel(Messages.getText(PageSetupDialog.strings[5]));
        // Paper tab layout: the three labels sit in column 1, rows 1 to 3, each with its control
        // in column 2 of the same row. The scale and fit radios take rows 4 and 5 of column 1.
        paperConstraints.gridx = 1;
        paperConstraints.gridy = 1;
        paperConstraints.gridwidth = 1;
        paperConstraints.gridheight = 1;
        paperConstraints.fill = GridBagConstraints.NONE;
        paperConstraints.weightx = 0.0;
        paperConstraints.weighty = 0.0;
        paperConstraints.anchor = GridBagConstraints.WEST;
        paperConstraints.insets = new Insets(15, 5, 0, 0);
        paperLayout.setConstraints(paperSizeLabel, paperConstraints);
        paperPanel.add(paperSizeLabel);
        final JLabel orientationLabel = new JLabel(Messages.getText(PageSetupDialog.strings[6]));
        paperConstraints.gridx = 1;
        paperConstraints.gridy = 2;
        paperConstraints.gridwidth = 1;
        paperConstraints.gridheight = 1;
        paperConstraints.fill = GridBagConstraints.NONE;
        paperConstraints.weightx = 0.0;
        paperConstraints.weighty = 0.0;
        paperConstraints.anchor = GridBagConstraints.WEST;
        paperConstraints.insets = new Insets(10, 5, 0, 0);
        paperLayout.setConstraints(orientationLabel, paperConstraints);
        paperPanel.add(orientationLabel);
        final JLabel scalingLabel = new JLabel(Messages.getText(PageSetupDialog.strings[11]));
        paperConstraints.gridx = 1;
        paperConstraints.gridy = 3;
        paperConstraints.gridwidth = 1;
        paperConstraints.gridheight = 1;
        paperConstraints.fill = GridBagConstraints.NONE;
        paperConstraints.weightx = 0.0;
        paperConstraints.weighty = 0.0;
        paperConstraints.anchor = GridBagConstraints.WEST;
        paperConstraints.insets = new Insets(10, 5, 0, 0);
        paperLayout.setConstraints(scalingLabel, paperConstraints);
        paperPanel.add(scalingLabel);
        // Item order matches paperSizes, which readFields relies on when it turns the selected
        // index into a size.
        this.paperCombo = new JComboBox(this.getPaperSizeNames());
        paperConstraints.gridx = 2;
        paperConstraints.gridy = 1;
        paperConstraints.gridwidth = 1;
        paperConstraints.gridheight = 1;
        paperConstraints.fill = GridBagConstraints.NONE;
        paperConstraints.weightx = 0.0;
        paperConstraints.weighty = 0.0;
        paperConstraints.anchor = GridBagConstraints.WEST;
        paperConstraints.insets = new Insets(15, 0, 0, 0);
        paperLayout.setConstraints(this.paperCombo, paperConstraints);
        paperPanel.add(this.paperCombo);
        this.scaleRadio = new JRadioButton(Messages.getText(PageSetupDialog.strings[4]) + " ");
        pageSizeGroup.add(this.scaleRadio);
        paperConstraints.gridx = 1;
        paperConstraints.gridy = 4;
        paperConstraints.gridwidth = 1;
        paperConstraints.gridheight = 1;
        paperConstraints.fill = GridBagConstraints.NONE;
        paperConstraints.weightx = 0.0;
        paperConstraints.weighty = 0.0;
        paperConstraints.anchor = GridBagConstraints.WEST;
        paperConstraints.insets = new Insets(10, 15, 0, 0);
        paperLayout.setConstraints(this.scaleRadio, paperConstraints);
        paperPanel.add(this.scaleRadio);
        // The initial selections made here for fit, portrait and print border are replaced by
        // updateFields at the end of this method.
        this.fitRadio = new JRadioButton(Messages.getText(PageSetupDialog.strings[26]));
        this.fitRadio.setSelected(true);
        pageSizeGroup.add(this.fitRadio);
        paperConstraints.gridx = 1;
        paperConstraints.gridy = 5;
        paperConstraints.gridwidth = 1;
        paperConstraints.gridheight = 1;
        paperConstraints.fill = GridBagConstraints.NONE;
        paperConstraints.weightx = 0.0;
        paperConstraints.weighty = 0.0;
        paperConstraints.anchor = GridBagConstraints.WEST;
        paperConstraints.insets = new Insets(3, 15, 20, 0);
        paperLayout.setConstraints(this.fitRadio, paperConstraints);
        paperPanel.add(this.fitRadio);
        // Nested panel that lets both orientation radios share row 2, column 2 of the paper tab.
        // Portrait keeps zero insets because this constraints object is new.
        final JPanel orientationPanel = new JPanel();
        final ButtonGroup orientationGroup = new ButtonGroup();
        final GridBagLayout orientationLayout = new GridBagLayout();
        final GridBagConstraints orientationConstraints = new GridBagConstraints();
        orientationPanel.setLayout(orientationLayout);
        this.portraitRadio = new JRadioButton(Messages.getText(PageSetupDialog.strings[25]));
        this.portraitRadio.setSelected(true);
        orientationGroup.add(this.portraitRadio);
        orientationConstraints.gridx = 0;
        orientationConstraints.gridy = 0;
        orientationConstraints.gridwidth = 3;
        orientationConstraints.gridheight = 1;
        orientationConstraints.fill = GridBagConstraints.NONE;
        orientationConstraints.weightx = 1.0;
        orientationConstraints.weighty = 0.0;
        orientationConstraints.anchor = GridBagConstraints.WEST;
        orientationLayout.setConstraints(this.portraitRadio, orientationConstraints);
        orientationPanel.add(this.portraitRadio);
        this.landscapeRadio = new JRadioButton(Messages.getText(PageSetupDialog.strings[9]));
        orientationGroup.add(this.landscapeRadio);
        orientationConstraints.gridx = 3;
        orientationConstraints.gridy = 0;
        orientationConstraints.gridwidth = 2;
        orientationConstraints.gridheight = 1;
        orientationConstraints.fill = GridBagConstraints.NONE;
        orientationConstraints.weightx = 1.0;
        orientationConstraints.weighty = 0.0;
        orientationConstraints.anchor = GridBagConstraints.WEST;
        orientationConstraints.insets = new Insets(0, 15, 0, 0);
        orientationLayout.setConstraints(this.landscapeRadio, orientationConstraints);
        orientationPanel.add(this.landscapeRadio);
        paperConstraints.gridx = 2;
        paperConstraints.gridy = 2;
        paperConstraints.gridwidth = 1;
        paperConstraints.gridheight = 1;
        paperConstraints.fill = GridBagConstraints.NONE;
        paperConstraints.weightx = 0.0;
        paperConstraints.weighty = 0.0;
        paperConstraints.anchor = GridBagConstraints.NORTHWEST;
        paperConstraints.insets = new Insets(10, 0, 0, 0);
        paperLayout.setConstraints(orientationPanel, paperConstraints);
        paperPanel.add(orientationPanel);
        // The scale field and its label share one nested panel in row 4, beside the scale radio.
        final JPanel scalePercentPanel = new JPanel();
        final GridBagLayout scaleLayout = new GridBagLayout();
        final GridBagConstraints scaleConstraints = new GridBagConstraints();
        scalePercentPanel.setLayout(scaleLayout);
        this.scaleField = new JTextField();
        scaleConstraints.gridx = 0;
        scaleConstraints.gridy = 0;
        scaleConstraints.gridwidth = 1;
        scaleConstraints.gridheight = 1;
        scaleConstraints.fill = GridBagConstraints.HORIZONTAL;
        scaleConstraints.weightx = 1.0;
        scaleConstraints.weighty = 0.0;
        scaleConstraints.anchor = GridBagConstraints.WEST;
        scaleConstraints.insets = new Insets(0, 5, 0, 0);
        scaleLayout.setConstraints(this.scaleField, scaleConstraints);
        scalePercentPanel.add(this.scaleField);
        final JLabel percentLabel = new JLabel(Messages.getText(PageSetupDialog.strings[7]));
        scaleConstraints.gridx = 1;
        scaleConstraints.gridy = 0;
        scaleConstraints.gridwidth = 1;
        scaleConstraints.gridheight = 1;
        scaleConstraints.fill = GridBagConstraints.NONE;
        scaleConstraints.weightx = 0.0;
        scaleConstraints.weighty = 0.0;
        scaleConstraints.anchor = GridBagConstraints.WEST;
        scaleConstraints.insets = new Insets(0, 5, 0, 0);
        scaleLayout.setConstraints(percentLabel, scaleConstraints);
        scalePercentPanel.add(percentLabel);
        paperConstraints.gridx = 2;
        paperConstraints.gridy = 4;
        paperConstraints.gridwidth = 1;
        paperConstraints.gridheight = 1;
        paperConstraints.fill = GridBagConstraints.HORIZONTAL;
        paperConstraints.weightx = 0.0;
        paperConstraints.weighty = 0.0;
        paperConstraints.anchor = GridBagConstraints.NORTHWEST;
        paperConstraints.insets = new Insets(10, 0, 0, 0);
        paperLayout.setConstraints(scalePercentPanel, paperConstraints);
        paperPanel.add(scalePercentPanel);
        // The page count field and mode combo share row 5, beside the fit radio.
        final JPanel pagesPanel = new JPanel();
        final GridBagLayout pagesLayout = new GridBagLayout();
        final GridBagConstraints pagesConstraints = new GridBagConstraints();
        pagesPanel.setLayout(pagesLayout);
        this.pagesField = new JTextField();
        pagesConstraints.gridx = 0;
        pagesConstraints.gridy = 0;
        pagesConstraints.gridwidth = 1;
        pagesConstraints.gridheight = 1;
        pagesConstraints.fill = GridBagConstraints.HORIZONTAL;
        pagesConstraints.weightx = 1.0;
        pagesConstraints.weighty = 0.0;
        pagesConstraints.anchor = GridBagConstraints.WEST;
        pagesConstraints.insets = new Insets(0, 5, 20, 0);
        pagesLayout.setConstraints(this.pagesField, pagesConstraints);
        pagesPanel.add(this.pagesField);
        // Mode index 0 pairs the count field with pagesWide and index 1 with pagesTall.
        // updateFields and readFields both use these indices, so the option order must stay as
        // built.
        final String[] pagesModeOptions = { Messages.getText(PageSetupDialog.strings[8]), Messages.getText(PageSetupDialog.strings[24]) };
        this.pagesModeCombo = new JComboBox(pagesModeOptions);
        pagesConstraints.gridx = 1;
        pagesConstraints.gridy = 0;
        pagesConstraints.gridwidth = 1;
        pagesConstraints.gridheight = 1;
        pagesConstraints.fill = GridBagConstraints.HORIZONTAL;
        pagesConstraints.weightx = 1.0;
        pagesConstraints.weighty = 0.0;
        pagesConstraints.anchor = GridBagConstraints.WEST;
        pagesConstraints.insets = new Insets(0, 5, 20, 0);
        pagesLayout.setConstraints(this.pagesModeCombo, pagesConstraints);
        pagesPanel.add(this.pagesModeCombo);
        paperConstraints.gridx = 2;
        paperConstraints.gridy = 5;
        paperConstraints.gridwidth = 1;
        paperConstraints.gridheight = 1;
        paperConstraints.fill = GridBagConstraints.HORIZONTAL;
        paperConstraints.weightx = 0.0;
        paperConstraints.weighty = 0.0;
        paperConstraints.anchor = GridBagConstraints.NORTHWEST;
        paperConstraints.insets = new Insets(3, 0, 0, 0);
        paperLayout.setConstraints(pagesPanel, paperConstraints);
        paperPanel.add(pagesPanel);
        tabPane.addTab(Messages.getText(PageSetupDialog.strings[12]), paperPanel);
        // Margins tab: only the left and top margins and the printable width and height are
        // editable, in inches. readFields derives the right and bottom margins from them.
        final JPanel marginsPanel = new JPanel();
        final GridBagLayout marginsLayout = new GridBagLayout();
        final GridBagConstraints marginsConstraints = new GridBagConstraints();
        marginsPanel.setLayout(marginsLayout);
        final JLabel marginsLabel = new JLabel(Messages.getText(PageSetupDialog.strings[27]));
        marginsConstraints.gridx = 2;
        marginsConstraints.gridy = 1;
        marginsConstraints.gridwidth = 5;
        marginsConstraints.gridheight = 1;
        marginsConstraints.fill = GridBagConstraints.NONE;
        marginsConstraints.weightx = 0.0;
        marginsConstraints.weighty = 0.0;
        marginsConstraints.anchor = GridBagConstraints.WEST;
        marginsConstraints.insets = new Insets(10, 10, 10, 0);
        marginsLayout.setConstraints(marginsLabel, marginsConstraints);
        marginsPanel.add(marginsLabel);
        final JLabel leftLabel = new JLabel(Messages.getText(PageSetupDialog.strings[18]));
        marginsConstraints.gridx = 2;
        marginsConstraints.gridy = 2;
        marginsConstraints.gridwidth = 2;
        marginsConstraints.gridheight = 1;
        marginsConstraints.fill = GridBagConstraints.NONE;
        marginsConstraints.weightx = 0.0;
        marginsConstraints.weighty = 0.0;
        marginsConstraints.anchor = GridBagConstraints.NORTH;
        marginsConstraints.insets = new Insets(10, 15, 0, 0);
        marginsLayout.setConstraints(leftLabel, marginsConstraints);
        marginsPanel.add(leftLabel);
        final JLabel topLabel = new JLabel(Messages.getText(PageSetupDialog.strings[16]));
        marginsConstraints.gridx = 2;
        marginsConstraints.gridy = 3;
        marginsConstraints.gridwidth = 2;
        marginsConstraints.gridheight = 1;
        marginsConstraints.fill = GridBagConstraints.NONE;
        marginsConstraints.weightx = 0.0;
        marginsConstraints.weighty = 0.0;
        marginsConstraints.anchor = GridBagConstraints.WEST;
        marginsConstraints.insets = new Insets(10, 15, 0, 0);
        marginsLayout.setConstraints(topLabel, marginsConstraints);
        marginsPanel.add(topLabel);
        // The left and top fields in column 4 have weight 1, so they share extra width with the
        // printable fields in column 9.
        this.leftMarginField = new JTextField();
        marginsConstraints.gridx = 4;
        marginsConstraints.gridy = 2;
        marginsConstraints.gridwidth = 3;
        marginsConstraints.gridheight = 1;
        marginsConstraints.fill = GridBagConstraints.HORIZONTAL;
        marginsConstraints.weightx = 1.0;
        marginsConstraints.weighty = 0.0;
        marginsConstraints.anchor = GridBagConstraints.WEST;
        marginsConstraints.insets = new Insets(10, 5, 0, 0);
        marginsLayout.setConstraints(this.leftMarginField, marginsConstraints);
        marginsPanel.add(this.leftMarginField);
        this.topMarginField = new JTextField();
        marginsConstraints.gridx = 4;
        marginsConstraints.gridy = 3;
        marginsConstraints.gridwidth = 3;
        marginsConstraints.gridheight = 1;
        marginsConstraints.fill = GridBagConstraints.HORIZONTAL;
        marginsConstraints.weightx = 1.0;
        marginsConstraints.weighty = 0.0;
        marginsConstraints.anchor = GridBagConstraints.WEST;
        marginsConstraints.insets = new Insets(10, 5, 0, 0);
        marginsLayout.setConstraints(this.topMarginField, marginsConstraints);
        marginsPanel.add(this.topMarginField);
        final JLabel printableWidthLabel = new JLabel(Messages.getText(PageSetupDialog.strings[20]));
        marginsConstraints.gridx = 7;
        marginsConstraints.gridy = 2;
        marginsConstraints.gridwidth = 2;
        marginsConstraints.gridheight = 1;
        marginsConstraints.fill = GridBagConstraints.NONE;
        marginsConstraints.weightx = 0.0;
        marginsConstraints.weighty = 0.0;
        marginsConstraints.anchor = GridBagConstraints.WEST;
        marginsConstraints.insets = new Insets(10, 15, 0, 0);
        marginsLayout.setConstraints(printableWidthLabel, marginsConstraints);
        marginsPanel.add(printableWidthLabel);
        final JLabel printableHeightLabel = new JLabel(Messages.getText(PageSetupDialog.strings[21]));
        marginsConstraints.gridx = 7;
        marginsConstraints.gridy = 3;
        marginsConstraints.gridwidth = 2;
        marginsConstraints.gridheight = 1;
        marginsConstraints.fill = GridBagConstraints.NONE;
        marginsConstraints.weightx = 0.0;
        marginsConstraints.weighty = 0.0;
        marginsConstraints.anchor = GridBagConstraints.WEST;
        marginsConstraints.insets = new Insets(10, 15, 0, 0);
        marginsLayout.setConstraints(printableHeightLabel, marginsConstraints);
        marginsPanel.add(printableHeightLabel);
        this.printableWidthField = new JTextField();
        marginsConstraints.gridx = 9;
        marginsConstraints.gridy = 2;
        marginsConstraints.gridwidth = 2;
        marginsConstraints.gridheight = 1;
        marginsConstraints.fill = GridBagConstraints.HORIZONTAL;
        marginsConstraints.weightx = 1.0;
        marginsConstraints.weighty = 0.0;
        marginsConstraints.anchor = GridBagConstraints.WEST;
        marginsConstraints.insets = new Insets(10, 5, 0, 0);
        marginsLayout.setConstraints(this.printableWidthField, marginsConstraints);
        marginsPanel.add(this.printableWidthField);
        this.printableHeightField = new JTextField();
        marginsConstraints.gridx = 9;
        marginsConstraints.gridy = 3;
        marginsConstraints.gridwidth = 2;
        marginsConstraints.gridheight = 1;
        marginsConstraints.fill = GridBagConstraints.HORIZONTAL;
        marginsConstraints.weightx = 1.0;
        marginsConstraints.weighty = 0.0;
        marginsConstraints.anchor = GridBagConstraints.WEST;
        marginsConstraints.insets = new Insets(10, 5, 0, 0);
        marginsLayout.setConstraints(this.printableHeightField, marginsConstraints);
        marginsPanel.add(this.printableHeightField);
        tabPane.addTab(Messages.getText(PageSetupDialog.strings[15]), marginsPanel);
        // Options tab: print border in row 2, collate in row 3 and the tray panel in row 4. The
        // rows, not the order of the add calls, set the vertical order.
        final JPanel optionsPanel = new JPanel();
        final GridBagLayout optionsLayout = new GridBagLayout();
        final GridBagConstraints optionsConstraints = new GridBagConstraints();
        optionsPanel.setLayout(optionsLayout);
        this.printBorderBox = new JCheckBox(Messages.getText(PageSetupDialog.strings[1]));
        this.printBorderBox.setSelected(true);
        optionsConstraints.gridx = 2;
        optionsConstraints.gridy = 2;
        optionsConstraints.gridwidth = 1;
        optionsConstraints.gridheight = 1;
        optionsConstraints.fill = GridBagConstraints.NONE;
        optionsConstraints.weightx = 0.0;
        optionsConstraints.weighty = 0.0;
        optionsConstraints.anchor = GridBagConstraints.WEST;
        optionsConstraints.insets = new Insets(10, 20, 0, 0);
        optionsLayout.setConstraints(this.printBorderBox, optionsConstraints);
        optionsPanel.add(this.printBorderBox);
        final JPanel trayPanel = new JPanel();
        final GridBagLayout trayLayout = new GridBagLayout();
        final GridBagConstraints trayConstraints = new GridBagConstraints();
        trayPanel.setLayout(trayLayout);
        final JLabel trayLabel = new JLabel(Messages.getText(PageSetupDialog.strings[19]));
        trayConstraints.gridx = 0;
        trayConstraints.gridy = 0;
        trayConstraints.gridwidth = 1;
        trayConstraints.gridheight = 1;
        trayConstraints.fill = GridBagConstraints.NONE;
        trayConstraints.weightx = 0.0;
        trayConstraints.weighty = 0.0;
        trayConstraints.anchor = GridBagConstraints.WEST;
        trayLayout.setConstraints(trayLabel, trayConstraints);
        trayPanel.add(trayLabel);
        // updateFields selects the stored tray by its display text. A stored text matching neither
        // option leaves the current selection unchanged.
        final String[] trayOptions = { Messages.getText(PageSetupDialog.strings[2]), Messages.getText(PageSetupDialog.strings[0]) };
        this.trayCombo = new JComboBox(trayOptions);
        trayConstraints.gridx = 1;
        trayConstraints.gridy = 0;
        trayConstraints.gridwidth = 1;
        trayConstraints.gridheight = 1;
        trayConstraints.fill = GridBagConstraints.NONE;
        trayConstraints.weightx = 0.0;
        trayConstraints.weighty = 0.0;
        trayConstraints.anchor = GridBagConstraints.WEST;
        trayConstraints.insets = new Insets(0, 10, 0, 0);
        trayLayout.setConstraints(this.trayCombo, trayConstraints);
        trayPanel.add(this.trayCombo);
        // This label has both weights at 1, so it absorbs the tray panel's spare space and keeps
        // the tray label and combo at the left.
        final JLabel placeholderLabel = new JLabel(Messages.getText(PageSetupDialog.strings[23]));
        trayConstraints.gridx = 2;
        trayConstraints.gridy = 0;
        trayConstraints.gridwidth = 1;
        trayConstraints.gridheight = 1;
        trayConstraints.fill = GridBagConstraints.HORIZONTAL;
        trayConstraints.weightx = 1.0;
        trayConstraints.weighty = 1.0;
        trayConstraints.anchor = GridBagConstraints.NORTH;
        trayConstraints.insets = new Insets(0, 10, 0, 0);
        trayLayout.setConstraints(placeholderLabel, trayConstraints);
        trayPanel.add(placeholderLabel);
        optionsConstraints.gridx = 2;
        optionsConstraints.gridy = 4;
        optionsConstraints.gridwidth = 1;
        optionsConstraints.gridheight = 1;
        optionsConstraints.fill = GridBagConstraints.NONE;
        optionsConstraints.weightx = 0.0;
        optionsConstraints.weighty = 0.0;
        optionsConstraints.anchor = GridBagConstraints.NORTHWEST;
        optionsConstraints.insets = new Insets(10, 22, 0, 0);
        optionsLayout.setConstraints(trayPanel, optionsConstraints);
        optionsPanel.add(trayPanel);
        this.collateBox = new JCheckBox(Messages.getText(PageSetupDialog.strings[22]));
        optionsConstraints.gridx = 2;
        optionsConstraints.gridy = 3;
        optionsConstraints.gridwidth = 1;
        optionsConstraints.gridheight = 1;
        optionsConstraints.fill = GridBagConstraints.HORIZONTAL;
        optionsConstraints.weightx = 1.0;
        optionsConstraints.weighty = 0.0;
        optionsConstraints.anchor = GridBagConstraints.NORTH;
        optionsConstraints.insets = new Insets(10, 20, 0, 0);
        optionsLayout.setConstraints(this.collateBox, optionsConstraints);
        optionsPanel.add(this.collateBox);
        tabPane.addTab(Messages.getText(PageSetupDialog.strings[10]), optionsPanel);
        // The tab pane and the button row are stacked in column 0 of the main panel, in rows 0 and
        // 1.
        mainConstraints.gridx = 0;
        mainConstraints.gridy = 0;
        mainConstraints.gridwidth = 1;
        mainConstraints.gridheight = 1;
        mainConstraints.fill = GridBagConstraints.NONE;
        mainConstraints.weightx = 0.0;
        mainConstraints.weighty = 0.0;
        mainConstraints.anchor = GridBagConstraints.WEST;
        mainLayout.setConstraints(tabPane, mainConstraints);
        mainPanel.add(tabPane);
        final JPanel buttonPanel = new JPanel();
        final GridBagLayout buttonLayout = new GridBagLayout();
        final GridBagConstraints buttonConstraints = new GridBagConstraints();
        buttonPanel.setLayout(buttonLayout);
        // Buttons from left to right are apply, cancel, OK and print, at grid columns 0 to 3.
        final JButton applyButton = new JButton(Messages.getText(PageSetupDialog.strings[13]));
        buttonConstraints.gridx = 0;
        buttonConstraints.gridy = 0;
        buttonConstraints.gridwidth = 1;
        buttonConstraints.gridheight = 1;
        buttonConstraints.fill = GridBagConstraints.NONE;
        buttonConstraints.weightx = 0.0;
        buttonConstraints.weighty = 0.0;
        buttonConstraints.anchor = GridBagConstraints.NORTH;
        buttonConstraints.insets = new Insets(10, 7, 0, 7);
        buttonLayout.setConstraints(applyButton, buttonConstraints);
        buttonPanel.add(applyButton);
        final JButton cancelButton = new JButton(Messages.getText(PageSetupDialog.strings[3]));
        buttonConstraints.gridx = 1;
        buttonConstraints.gridy = 0;
        buttonConstraints.gridwidth = 1;
        buttonConstraints.gridheight = 1;
        buttonConstraints.fill = GridBagConstraints.NONE;
        buttonConstraints.weightx = 0.0;
        buttonConstraints.weighty = 0.0;
        buttonConstraints.anchor = GridBagConstraints.NORTH;
        buttonConstraints.insets = new Insets(10, 7, 0, 7);
        buttonLayout.setConstraints(cancelButton, buttonConstraints);
        buttonPanel.add(cancelButton);
        final JButton okButton = new JButton(Messages.getText(PageSetupDialog.strings[14]));
        buttonConstraints.gridx = 2;
        buttonConstraints.gridy = 0;
        buttonConstraints.gridwidth = 1;
        buttonConstraints.gridheight = 1;
        buttonConstraints.fill = GridBagConstraints.NONE;
        buttonConstraints.weightx = 0.0;
        buttonConstraints.weighty = 0.0;
        buttonConstraints.anchor = GridBagConstraints.NORTH;
        buttonConstraints.insets = new Insets(10, 7, 0, 7);
        buttonLayout.setConstraints(okButton, buttonConstraints);
        buttonPanel.add(okButton);
        final JButton printButton = new JButton(Messages.getText(PageSetupDialog.strings[17]));
        buttonConstraints.gridx = 3;
        buttonConstraints.gridy = 0;
        buttonConstraints.gridwidth = 1;
        buttonConstraints.gridheight = 1;
        buttonConstraints.fill = GridBagConstraints.NONE;
        buttonConstraints.weightx = 0.0;
        buttonConstraints.weighty = 0.0;
        buttonConstraints.anchor = GridBagConstraints.NORTH;
        buttonConstraints.insets = new Insets(10, 7, 0, 7);
        buttonLayout.setConstraints(printButton, buttonConstraints);
        buttonPanel.add(printButton);
        mainConstraints.gridx = 0;
        mainConstraints.gridy = 1;
        mainConstraints.gridwidth = 1;
        mainConstraints.gridheight = 1;
        mainConstraints.fill = GridBagConstraints.HORIZONTAL;
        mainConstraints.weightx = 0.0;
        mainConstraints.weighty = 0.0;
        mainConstraints.anchor = GridBagConstraints.NORTH;
        mainLayout.setConstraints(buttonPanel, mainConstraints);
        mainPanel.add(buttonPanel);
        // Listeners are attached after layout, and each receives this dialog.
        okButton.addActionListener(new OkButtonListener(this));
        printButton.addActionListener(new PrintButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));
        applyButton.addActionListener(new ApplyButtonListener(this));
        // The scale field gets a RangeInputVerifier with bounds 1 and 100.
        this.scaleField.setInputVerifier(new RangeInputVerifier(1, 100));
        // Must come last, once every widget that updateFields touches exists.
        this.updateFields();
        return mainPanel;
    }

    /**
     * Copies the fields into the widgets. Margins and sizes appear as inches with at most two
     * decimals, orientation follows the paper's shape, and the scaling widgets follow unit.
     * Requires the widgets that buildPanel creates.
     */
    private void updateFields() {
        final boolean debug = PageSetupDialog.debugFlag;
        // A null or empty index becomes empty text. paperComboIndex turns that into -1, which
        // leaves the combo with no selection.
        if (this.paperIndex == null || this.paperIndex.length() == 0) {
            this.paperIndex = "";
        }
        final int paperCombIndex = this.paperComboIndex();
        this.paperCombo.setSelectedIndex(paperCombIndex);
        // Converts points to inches. For example, a page 612 points wide with 72-point side
        // margins shows a left margin of 1 and a printable width of (612 - 72 - 72) / 72 = 6.5.
        final double leftMarginValue = this.leftMargin / 72.0;
        final double topMarginValue = this.topMargin / 72.0;
        double printableWidthValue = 0.0;
        // A zero paper width shows a printable width of 0 instead of a negative value.
        if (this.paperWidth != 0.0) {
            printableWidthValue = (this.paperWidth - this.rightMargin - this.leftMargin) / 72.0;
        }
        final double printableHeightValue = (this.paperHeight - this.bottomMargin - this.topMargin) / 72.0;
        // Allows up to two fraction digits and requires none, so 1.0 shows as 1 and 0.333 as 0.33.
        // DecimalFormat uses the default locale's symbols.
        final DecimalFormat inchesFormat = new DecimalFormat();
        inchesFormat.setMaximumFractionDigits(2);
        inchesFormat.setMinimumFractionDigits(0);
        final String leftMarginString = inchesFormat.format(leftMarginValue);
        final String topMarginString = inchesFormat.format(topMarginValue);
        final String printableWidthString = inchesFormat.format(printableWidthValue);
        final String printableHeightString = inchesFormat.format(printableHeightValue);
        this.leftMarginField.setText(leftMarginString);
        this.topMarginField.setText(topMarginString);
        this.printableWidthField.setText(printableWidthString);
        this.printableHeightField.setText(printableHeightString);
        // Orientation is inferred from the stored dimensions, which readFields swaps for
        // landscape. Equal sides count as portrait.
        if (this.paperWidth > this.paperHeight) {
            this.landscapeRadio.setSelected(true);
            this.portraitRadio.setSelected(false);
            if (debug) {
                this.portraitRadio.setSelected(true);
                this.landscapeRadio.setSelected(false);
            }
        }
        else {
            this.portraitRadio.setSelected(true);
            this.landscapeRadio.setSelected(false);
        }
        // The scale option is chosen when unit equals the localized text that readFields stores
        // for it. Any other unit selects the fit option.
        final boolean scaleOption = this.unit.equals(Messages.getText(PageSetupDialog.strings[52]));
        this.scaleRadio.setSelected(scaleOption);
        this.fitRadio.setSelected(!scaleOption);
        this.scaleField.setText(Integer.toString(this.scale));
        // strings[62] is the unit readFields stores for the tall mode. Every other unit shows the
        // wide count with mode index 0.
        if (this.unit.equals(PageSetupDialog.strings[62])) {
            this.pagesField.setText(Integer.toString(this.pagesTall));
            this.pagesModeCombo.setSelectedIndex(1);
            if (debug) {
                this.pagesField.setText(Integer.toString(this.pagesWide));
                this.pagesModeCombo.setSelectedIndex(0);
            }
        }
        else {
            this.pagesField.setText(Integer.toString(this.pagesWide));
            this.pagesModeCombo.setSelectedIndex(0);
        }
        this.printBorderBox.setSelected(this.printBorder);
        // A tray text that is not in the combo leaves its selection unchanged.
        this.trayCombo.setSelectedItem(this.tray);
        this.collateBox.setSelected(this.collate);
    }

    /**
     * Copies the widgets back into the fields in stages, each in its own try block so that one
     * failure does not skip the rest. Returns -1 when any typed number failed to parse and 0
     * otherwise, even if other errors were logged. Fields already updated stay changed on -1, but
     * Settings are written only on 0.
     */
    private int readFields() {
        final boolean debug = PageSetupDialog.debugFlag;
        int result = 0;
        int paperCombIndex = 0;
        try {
            // With no selection the index is -1 and get throws; the error is logged and the
            // previous paper size is kept. An empty list skips the lookup entirely.
            paperCombIndex = this.paperCombo.getSelectedIndex();
            if (PageSetupDialog.paperSizes.size() > 0) {
                final PaperSize paperSize = PageSetupDialog.paperSizes.get(paperCombIndex);
                this.paperWidth = paperSize.getWidth();
                this.paperHeight = paperSize.getHeight();
            }
        }
        catch (Exception e) {
            showError(PageSetupDialog.strings[47], PageSetupDialog.strings[46] + e.getClass().getName() + PageSetupDialog.strings[53] + e.getMessage());
        }
        try {
            // First normalizes to portrait, with width no larger than height, then swaps for
            // landscape. For example, 842 by 595 becomes 595 by 842, and with landscape selected
            // it returns to 842 by 595 with orientation LANDSCAPE.
            final double side = this.paperWidth;
            this.paperWidth = Math.min(side, this.paperHeight);
            this.paperHeight = Math.max(side, this.paperHeight);
            // A zero width skips the swap and records portrait.
            if (this.landscapeRadio.isSelected() && this.paperWidth > 0.0) {
                final double interm = this.paperWidth;
                this.paperWidth = this.paperHeight;
                this.paperHeight = interm;
                this.setOrientation(PageFormat.LANDSCAPE);
                if (debug) {
                    this.setOrientation(PageFormat.PORTRAIT);
                }
            }
            else {
                this.setOrientation(PageFormat.PORTRAIT);
            }
        }
        catch (Exception e) {
            showError(PageSetupDialog.strings[47], PageSetupDialog.strings[59] + e.getClass().getName() + PageSetupDialog.strings[53] + e.getMessage());
        }
        double leftMarginValue = 0.0;
        double printableWidthValue = 0.0;
        double topMarginValue = 0.0;
        double printableHeightValue = 0.0;
        // The outer catch covers reading the widgets, and the inner one covers badly formed
        // numbers.
        try {
            final String leftMarginString = this.leftMarginField.getText();
            final String printableWidthString = this.printableWidthField.getText();
            final String topMarginString = this.topMarginField.getText();
            final String printableHeightString = this.printableHeightField.getText();
            leftMarginValue = 0.0;
            printableWidthValue = 0.0;
            topMarginValue = 0.0;
            printableHeightValue = 0.0;
            // The four parses run in order, and the first bad one stops the rest. Values parsed
            // before it are kept and the others stay 0. For example, a bad printable width keeps
            // the left margin, leaves width, top and height at 0, and sets result to -1.
            try {
                leftMarginValue = Double.parseDouble(leftMarginString);
                printableWidthValue = Double.parseDouble(printableWidthString);
                topMarginValue = Double.parseDouble(topMarginString);
                printableHeightValue = Double.parseDouble(printableHeightString);
            }
            catch (NumberFormatException e) {
                AppLog.showWarning(Messages.getText(PageSetupDialog.strings[57]));
                result = -1;
            }
        }
        catch (Exception e) {
            showError(PageSetupDialog.strings[47], PageSetupDialog.strings[61] + e.getClass().getName() + PageSetupDialog.strings[53] + e.getMessage());
        }
        try {
            this.leftMargin = leftMarginValue * 72.0;
            this.topMargin = topMarginValue * 72.0;
            // The right margin is what remains of the paper width after the left margin and
            // printable width, all in points. For example, 612 - 72 - 6.5 × 72 = 72. A
            // non-positive paper width gives 0. The bottom margin follows the same rule with
            // height and top.
            this.rightMargin = ((this.paperWidth <= 0.0) ? 0.0 : (this.paperWidth - leftMarginValue * 72.0 - printableWidthValue * 72.0));
            this.bottomMargin = this.paperHeight - topMarginValue * 72.0 - printableHeightValue * 72.0;
        }
        catch (Exception e) {
            showError(PageSetupDialog.strings[47], PageSetupDialog.strings[56] + e.getClass().getName() + PageSetupDialog.strings[53] + e.getMessage());
        }
        // Exactly one scaling value is read. The scale radio is checked first; otherwise the mode
        // combo picks wide at index 0 or tall. Each branch sets unit before parsing, so unit
        // changes even when the number is rejected and the old scale or count is kept.
        Label_0511: {
            if (this.scaleRadio.isSelected()) {
                try {
                    this.unit = Messages.getText(PageSetupDialog.strings[52]);
                    final String scaleString = this.scaleField.getText();
                    try {
                        this.scale = Integer.parseInt(scaleString);
                        break Label_0511;
                    }
                    catch (NumberFormatException e) {
                        AppLog.showWarning(Messages.getText(PageSetupDialog.strings[55]));
                        result = -1;
                        break Label_0511;
                    }
                }
                catch (Exception e) {
                    showError(PageSetupDialog.strings[47], PageSetupDialog.strings[54] + e.getClass().getName() + PageSetupDialog.strings[53] + e.getMessage());
                    if (!debug) {
                        break Label_0511;
                    }
                }
            }
            // Reached only when the scale radio is not selected.
            final String pagesPerSide = this.pagesField.getText();
            if (this.pagesModeCombo.getSelectedIndex() == 0) {
                try {
                    this.unit = PageSetupDialog.strings[58];
                    try {
                        this.pagesWide = Integer.parseInt(pagesPerSide);
                        break Label_0511;
                    }
                    catch (NumberFormatException e) {
                        AppLog.showWarning(Messages.getText(PageSetupDialog.strings[49]));
                        result = -1;
                        break Label_0511;
                    }
                }
                catch (Exception e) {
                    showError(PageSetupDialog.strings[47], PageSetupDialog.strings[50] + e.getClass().getName() + PageSetupDialog.strings[53] + e.getMessage());
                    if (!debug) {
                        break Label_0511;
                    }
                }
            }
            // Reached when the mode combo is not at index 0.
            try {
                this.unit = PageSetupDialog.strings[62];
                try {
                    this.pagesTall = Integer.parseInt(pagesPerSide);
                }
                catch (NumberFormatException e) {
                    AppLog.showWarning(Messages.getText(PageSetupDialog.strings[48]));
                    result = -1;
                }
            }
            catch (Exception e) {
                showError(PageSetupDialog.strings[47], PageSetupDialog.strings[51] + e.getClass().getName() + PageSetupDialog.strings[53] + e.getMessage());
            }
        }
        // The checkboxes and tray combo yield values without parsing, so they are read regardless
        // of result.
        this.printBorder = this.printBorderBox.isSelected();
        try {
            this.tray = (String) this.trayCombo.getSelectedItem();
            this.collate = this.collateBox.isSelected();
        }
        catch (Exception e) {
            showError(PageSetupDialog.strings[47], PageSetupDialog.strings[60] + e.getClass().getName() + PageSetupDialog.strings[53] + e.getMessage());
        }
        // Persists every field under its table key only when all numbers parsed. paperCombIndex is
        // saved under the key that loadPreferences reads into paperIndex, so the next show selects
        // the same paper.
        if (result == 0) {
            Settings.setValue(PageSetupDialog.strings[41], this.unit);
            Settings.setValue(PageSetupDialog.strings[32], Integer.toString(this.scale));
            Settings.setValue(PageSetupDialog.strings[34], Integer.toString(this.pagesWide));
            Settings.setValue(PageSetupDialog.strings[39], Integer.toString(this.pagesTall));
            Settings.setValue(PageSetupDialog.strings[45], Boolean.toString(this.printBorder));
            Settings.setValue(PageSetupDialog.strings[44], this.tray);
            Settings.setValue(PageSetupDialog.strings[31], Boolean.toString(this.collate));
            Settings.setValue(PageSetupDialog.strings[43], Double.toString(this.paperWidth));
            Settings.setValue(PageSetupDialog.strings[40], Double.toString(this.paperHeight));
            Settings.setValue(PageSetupDialog.strings[33], Double.toString(this.leftMargin));
            Settings.setValue(PageSetupDialog.strings[42], Double.toString(this.topMargin));
            Settings.setValue(PageSetupDialog.strings[38], Double.toString(this.rightMargin));
            Settings.setValue(PageSetupDialog.strings[35], Double.toString(this.bottomMargin));
            Settings.setValue(PageSetupDialog.strings[37], Integer.toString(this.orientation));
            Settings.setValue(PageSetupDialog.strings[36], Integer.toString(paperCombIndex));
        }
        return result;
    }

    /**
     * Hides the window only after a successful read. If the print preview is then visible, it is
     * rebuilt from page 0 and redrawn. A failed read leaves the window open for correction.
     */
    private void applyAndHide() {
        if (this.readFields() == 0) {
            this.hide();
            if (AppContext.printPreview != null && AppContext.printPreview.isVisible()) {
                AppContext.printPreview.setCurrentPage(0);
                AppContext.printPreview.rebuildPages();
                AppContext.printPreview.updateView();
                AppContext.printPreview.setVisible(true);
            }
        }
    }

    /**
     * Copies the snapshot taken in show back into the fields and hides the window. Settings are
     * not written, and the widgets are not refreshed here because the next show runs
     * loadPreferences and updateFields again.
     */
    private void revertFromSaved() {
        this.leftMargin = this.savedSettings.getLeftMargin();
        this.topMargin = this.savedSettings.getTopMargin();
        this.bottomMargin = this.savedSettings.getBottomMargin();
        this.rightMargin = this.savedSettings.getRightMargin();
        this.paperWidth = this.savedSettings.getPaperWidth();
        this.paperHeight = this.savedSettings.getPaperHeight();
        this.paperIndex = this.savedSettings.getPaperIndex();
        this.unit = this.savedSettings.getUnit();
        this.scale = this.savedSettings.getScale();
        this.pagesWide = this.savedSettings.getPagesWide();
        this.pagesTall = this.savedSettings.getPagesTall();
        this.tray = this.savedSettings.getTray();
        this.collate = this.savedSettings.isCollate();
        this.printBorder = this.savedSettings.isPrintBorder();
        this.hide();
    }

    /**
     * Keeps the window open. After a successful read, a visible print preview is rebuilt from page
     * 0 and redrawn. With no visible preview, AppContext.instance.refresh runs instead. A failed
     * read does nothing further.
     */
    private void applyAndRefresh() {
        final boolean debug = PageSetupDialog.debugFlag;
        if (this.readFields() == 0) {
            if (AppContext.printPreview != null && AppContext.printPreview.isVisible()) {
                AppContext.printPreview.setCurrentPage(0);
                AppContext.printPreview.rebuildPages();
                AppContext.printPreview.updateView();
                AppContext.printPreview.setVisible(true);
                if (!debug) {
                    return;
                }
            }
            AppContext.instance.refresh();
        }
    }

    /**
     * Prints through the menu manager only when the read succeeded, and leaves the window showing.
     */
    private void applyAndPrint() {
        if (this.readFields() == 0) {
            AppContext.getMenuManager().print();
        }
    }

    /**
     * Starts from the default printer page, overrides the values from Settings, and falls back to
     * the default page when the stored geometry does not fit the paper. The shared paper list is
     * reloaded first.
     */
    private void loadPreferences() {
        PageSetupDialog.paperSizes = loadPaperSizes();
        this.paperIndex = Settings.getValue(PageSetupDialog.strings[36]);
        // Paper reports sizes in points, 72 to the inch, the same unit as the fields. All four
        // margin fields are seeded from its imageable area values.
        final Paper defaultPaper = PrinterJob.getPrinterJob().defaultPage().getPaper();
        this.paperWidth = defaultPaper.getWidth();
        this.paperHeight = defaultPaper.getHeight();
        this.leftMargin = defaultPaper.getImageableX();
        this.topMargin = defaultPaper.getImageableY();
        this.rightMargin = defaultPaper.getImageableWidth();
        this.bottomMargin = defaultPaper.getImageableHeight();
        // Defaults for scale and page counts, kept when Settings do not supply values.
        this.scale = 100;
        this.pagesWide = 1;
        this.pagesTall = 1;
        this.orientation = PageFormat.PORTRAIT;
        // Values are parsed in order, and the first NumberFormatException ends the sequence.
        // Earlier values then come from Settings and later ones keep their defaults. unit and tray
        // are assigned without parsing, but only if every parse before them succeeded.
        try {
            this.paperWidth = Double.parseDouble(Settings.getValue(PageSetupDialog.strings[43]));
            this.paperHeight = Double.parseDouble(Settings.getValue(PageSetupDialog.strings[40]));
            this.leftMargin = Double.parseDouble(Settings.getValue(PageSetupDialog.strings[33]));
            this.topMargin = Double.parseDouble(Settings.getValue(PageSetupDialog.strings[42]));
            this.rightMargin = Double.parseDouble(Settings.getValue(PageSetupDialog.strings[38]));
            this.bottomMargin = Double.parseDouble(Settings.getValue(PageSetupDialog.strings[35]));
            this.unit = Settings.getValue(PageSetupDialog.strings[41]);
            this.scale = Integer.parseInt(Settings.getValue(PageSetupDialog.strings[32]));
            this.pagesWide = Integer.parseInt(Settings.getValue(PageSetupDialog.strings[34]));
            this.pagesTall = Integer.parseInt(Settings.getValue(PageSetupDialog.strings[39]));
            this.tray = Settings.getValue(PageSetupDialog.strings[44]);
            this.collate = Boolean.parseBoolean(Settings.getValue(PageSetupDialog.strings[31]));
            this.printBorder = Boolean.parseBoolean(Settings.getValue(PageSetupDialog.strings[45]));
            this.orientation = Integer.parseInt(Settings.getValue(PageSetupDialog.strings[37]));
        }
        catch (NumberFormatException e) {
        }
        // Rejects stored geometry when the margins together exceed the paper or the right or
        // bottom margin is not positive. For example, a 612-point width with margins of 300 and
        // 400 gives 700 > 612. The paper size, margins and orientation then return to the default
        // page, while scale, page counts, unit, tray and both flags keep their stored values.
        if (this.leftMargin + this.rightMargin > this.paperWidth || this.topMargin + this.bottomMargin > this.paperHeight || this.rightMargin <= 0.0 || this.bottomMargin <= 0.0) {
            this.paperWidth = defaultPaper.getWidth();
            this.paperHeight = defaultPaper.getHeight();
            this.leftMargin = defaultPaper.getImageableX();
            this.topMargin = defaultPaper.getImageableY();
            this.rightMargin = defaultPaper.getImageableWidth();
            this.bottomMargin = defaultPaper.getImageableHeight();
            this.orientation = PageFormat.PORTRAIT;
        }
    }

    /**
     * Parses paperIndex and accepts it only within the combo's item count. For example, "4" with 3
     * items, a negative number, or unparsable text all give -1, which setSelectedIndex treats as
     * no selection.
     */
    private int paperComboIndex() {
        try {
            final int index = Integer.parseInt(this.paperIndex);
            return (index >= 0 && index < this.paperCombo.getItemCount()) ? index : -1;
        }
        catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Builds one line from two table strings, the context and the message, and passes it to
     * AppContext.logMessage. No window is opened here.
     */
    private static void showError(final String context, final String message) {
        AppContext.logMessage(PageSetupDialog.strings[29] + context + PageSetupDialog.strings[28] + message);
    }

    /**
     * Package-visible static entry points that forward to the private handlers of the dialog
     * passed in.
     */
    static void onOk(final PageSetupDialog dialog) {
        dialog.applyAndHide();
    }

    static void onRevert(final PageSetupDialog dialog) {
        dialog.revertFromSaved();
    }

    static void onApply(final PageSetupDialog dialog) {
        dialog.applyAndRefresh();
    }

    static void onPrint(final PageSetupDialog dialog) {
        dialog.applyAndPrint();
    }

    /**
     * Returns the string's characters, first XORing the only character of a one-character string
     * with 0x16. Longer strings pass through unchanged.
     */
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5 from the cycle 47, 104,
     * 54, 6 and 22. For example, index 7 gives 7 % 5 = 2 and key 54. Since XOR is its own inverse,
     * applying the same cycle again restores the input. The result is interned, so equal table
     * entries share one String.
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Table for Settings keys, message keys, XML names and log text. The code uses indices up to
     * 71, within its 72 entries.
     */
    private static final String[] strings;

    // Decodes the string table and the paper list location
    static {
        // Fills all 72 entries before any method can read them, since class initialization
        // completes before a static method runs or an instance is created. dataPath is set last,
        // from the configuration directory plus a suffix produced by the same routine.
        final String[] decoded = new String[72];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode(toKeyedChars(""));
        }
        strings = decoded;
        dataPath = AppSettings.getConfigDir() + decode(toKeyedChars(""));
    }
}
