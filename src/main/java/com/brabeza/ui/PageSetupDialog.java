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
    private static final String dataPath;
    private int orientation = 0;
    private PageSetupDialog savedSettings = null;
    private static ArrayList<PaperSize> paperSizes = null;
    private static ArrayList<PaperSize> cachedPaperSizes = null;
    private double leftMargin = 0.0;
    private double topMargin = 0.0;
    private double bottomMargin = 0.0;
    private double rightMargin = 0.0;
    private double paperWidth = 0.0;
    private double paperHeight = 0.0;
    private String paperIndex = "";
    private String unit = "";
    private int scale = 0;
    private int pagesWide = 0;
    private int pagesTall = 0;
    private String tray = "";
    private boolean collate = false;
    private boolean printBorder = false;
    private JFrame frame = null;
    private JFrame ownerFrame = null;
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
    public static boolean debugFlag = false;

    public PageSetupDialog() {
        loadPreferences();
    }

    public static ArrayList<PaperSize> loadPaperSizes() {
        boolean debug = PageSetupDialog.debugFlag;
        PageSetupDialog.paperSizes = new ArrayList<PaperSize>();
        try {
            FileReader configReader = null;
            try {
                configReader = new FileReader(dataPath);
            }
            catch (FileNotFoundException e) {
                if (null != PageSetupDialog.cachedPaperSizes && PageSetupDialog.cachedPaperSizes.size() > 0) {
                    PageSetupDialog.paperSizes = PageSetupDialog.cachedPaperSizes;
                    return PageSetupDialog.paperSizes;
                }
                final String message = PageSetupDialog.dataPath + PageSetupDialog.strings[70];
                AppLog.error(message);
                showError(PageSetupDialog.strings[64], message);
                return PageSetupDialog.paperSizes;
            }
            final InputSource fileXML = new InputSource(configReader);
            final SAXBuilder builder = new SAXBuilder();
            // The paper list needs no external entities
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            final Document doc = builder.build(fileXML);
            final Element root = doc.getRootElement();
            final List paperElements = root.getChildren(PageSetupDialog.strings[66]);
            final int size = paperElements.size();
            int i = 0;
            while (true) {
                if (i < size) {
                    final Element el = (Element)paperElements.get(i);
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
                    String name2 = "";
                    final Attribute name2Attribute = el.getAttribute(PageSetupDialog.strings[63]);
                    if (name2Attribute != null) {
                        name2 = name2Attribute.getValue();
                        if (debug) {
                            name2 = "";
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
                    final int width = Integer.parseInt(widthString);
                    String heightString = "";
                    final Attribute heightAttribute = el.getAttribute(PageSetupDialog.strings[68]);
                    if (heightAttribute != null) {
                        heightString = heightAttribute.getValue();
                        if (debug) {
                            heightString = "";
                        }
                    }
                    final int height = Integer.parseInt(heightString);
                    final PaperSize ps = new PaperSize(localeCountries, name2, width, height);
                    PageSetupDialog.paperSizes.add(ps);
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
        if (null != PageSetupDialog.paperSizes && PageSetupDialog.paperSizes.size() > 0) {
            PageSetupDialog.cachedPaperSizes = PageSetupDialog.paperSizes;
        }
        return PageSetupDialog.paperSizes;
    }

    public int getOrientation() {
        return this.orientation;
    }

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

    public void hide() {
        if (null != this.frame) {
            this.frame.setVisible(false);
        }
        if (null != this.ownerFrame) {
            this.ownerFrame.validate();
            this.ownerFrame.repaint();
        }
    }

    public int show(final JFrame owner) {
        this.ownerFrame = owner;
        if (this.frame == null) {
            this.frame = new JFrame(Messages.getText(PageSetupDialog.strings[30]));
            this.frame.setDefaultCloseOperation(2);
            final ImageIcon iconImage = new ImageIcon(AppSettings.getLogoImage());
            this.frame.setIconImage(iconImage.getImage());
            this.frame.addWindowListener(new DialogCloseListener(this));
            this.frame.setContentPane(this.buildPanel());
            double posShiftX = 35.0;
            double posShiftY = 35.0;
            final Point pageLocation = AppContext.instance.getLocation();
            posShiftX += pageLocation.getX();
            posShiftY += pageLocation.getY();
            this.frame.setLocation((int)posShiftX, (int)posShiftY);
            double localeScale = 1.0;
            if (AppSettings.isLocaleSupported()) {
                localeScale = 1.2;
            }
            final int frameWidth = (int)(350.0f * AppSettings.getUiScale() * localeScale);
            final int frameHeight = (int)(290.0f * AppSettings.getUiScale());
            this.frame.setSize(frameWidth, frameHeight);
        }
        this.loadPreferences();
        this.updateFields();
        this.frame.setVisible(true);
        this.frame.validate();
        this.savedSettings = new PageSetupDialog();
        return 0;
    }

    private Vector<String> getPaperSizeNames() {
        boolean debug = PageSetupDialog.debugFlag;
        Vector<String> result = new Vector<String>();
        for (final PaperSize ps : PageSetupDialog.paperSizes) {
            if (debug) {
                break;
            }
            result.add(ps.getName());
        }
        return result;
    }

    private JPanel buildPanel() {
        final JPanel mainPanel = new JPanel();
        final GridBagLayout gb1 = new GridBagLayout();
        final GridBagConstraints gc1 = new GridBagConstraints();
        mainPanel.setLayout(gb1);
        final JTabbedPane tabPane = new JTabbedPane();
        final JPanel paperPanel = new JPanel();
        final ButtonGroup pageSizeGroup = new ButtonGroup();
        final GridBagLayout gb2 = new GridBagLayout();
        final GridBagConstraints gc2 = new GridBagConstraints();
        paperPanel.setLayout(gb2);
        final JLabel spLabel1 = new JLabel(Messages.getText(PageSetupDialog.strings[5]));
        gc2.gridx = 1;
        gc2.gridy = 1;
        gc2.gridwidth = 1;
        gc2.gridheight = 1;
        gc2.fill = 0;
        gc2.weightx = 0.0;
        gc2.weighty = 0.0;
        gc2.anchor = 17;
        gc2.insets = new Insets(15, 5, 0, 0);
        gb2.setConstraints(spLabel1, gc2);
        paperPanel.add(spLabel1);
        final JLabel spLabel2 = new JLabel(Messages.getText(PageSetupDialog.strings[6]));
        gc2.gridx = 1;
        gc2.gridy = 2;
        gc2.gridwidth = 1;
        gc2.gridheight = 1;
        gc2.fill = 0;
        gc2.weightx = 0.0;
        gc2.weighty = 0.0;
        gc2.anchor = 17;
        gc2.insets = new Insets(10, 5, 0, 0);
        gb2.setConstraints(spLabel2, gc2);
        paperPanel.add(spLabel2);
        final JLabel spLabel3 = new JLabel(Messages.getText(PageSetupDialog.strings[11]));
        gc2.gridx = 1;
        gc2.gridy = 3;
        gc2.gridwidth = 1;
        gc2.gridheight = 1;
        gc2.fill = 0;
        gc2.weightx = 0.0;
        gc2.weighty = 0.0;
        gc2.anchor = 17;
        gc2.insets = new Insets(10, 5, 0, 0);
        gb2.setConstraints(spLabel3, gc2);
        paperPanel.add(spLabel3);
        this.paperCombo = new JComboBox(this.getPaperSizeNames());
        gc2.gridx = 2;
        gc2.gridy = 1;
        gc2.gridwidth = 1;
        gc2.gridheight = 1;
        gc2.fill = 0;
        gc2.weightx = 0.0;
        gc2.weighty = 0.0;
        gc2.anchor = 17;
        gc2.insets = new Insets(15, 0, 0, 0);
        gb2.setConstraints(this.paperCombo, gc2);
        paperPanel.add(this.paperCombo);
        this.scaleRadio = new JRadioButton(Messages.getText(PageSetupDialog.strings[4]) + " ");
        pageSizeGroup.add(this.scaleRadio);
        gc2.gridx = 1;
        gc2.gridy = 4;
        gc2.gridwidth = 1;
        gc2.gridheight = 1;
        gc2.fill = 0;
        gc2.weightx = 0.0;
        gc2.weighty = 0.0;
        gc2.anchor = 17;
        gc2.insets = new Insets(10, 15, 0, 0);
        gb2.setConstraints(this.scaleRadio, gc2);
        paperPanel.add(this.scaleRadio);
        this.fitRadio = new JRadioButton(Messages.getText(PageSetupDialog.strings[26]));
        this.fitRadio.setSelected(true);
        pageSizeGroup.add(this.fitRadio);
        gc2.gridx = 1;
        gc2.gridy = 5;
        gc2.gridwidth = 1;
        gc2.gridheight = 1;
        gc2.fill = 0;
        gc2.weightx = 0.0;
        gc2.weighty = 0.0;
        gc2.anchor = 17;
        gc2.insets = new Insets(3, 15, 20, 0);
        gb2.setConstraints(this.fitRadio, gc2);
        paperPanel.add(this.fitRadio);
        final JPanel orientationPanel = new JPanel();
        final ButtonGroup orientationGroup = new ButtonGroup();
        final GridBagLayout gb3 = new GridBagLayout();
        final GridBagConstraints gc3 = new GridBagConstraints();
        orientationPanel.setLayout(gb3);
        this.portraitRadio = new JRadioButton(Messages.getText(PageSetupDialog.strings[25]));
        this.portraitRadio.setSelected(true);
        orientationGroup.add(this.portraitRadio);
        gc3.gridx = 0;
        gc3.gridy = 0;
        gc3.gridwidth = 3;
        gc3.gridheight = 1;
        gc3.fill = 0;
        gc3.weightx = 1.0;
        gc3.weighty = 0.0;
        gc3.anchor = 17;
        gb3.setConstraints(this.portraitRadio, gc3);
        orientationPanel.add(this.portraitRadio);
        this.landscapeRadio = new JRadioButton(Messages.getText(PageSetupDialog.strings[9]));
        orientationGroup.add(this.landscapeRadio);
        gc3.gridx = 3;
        gc3.gridy = 0;
        gc3.gridwidth = 2;
        gc3.gridheight = 1;
        gc3.fill = 0;
        gc3.weightx = 1.0;
        gc3.weighty = 0.0;
        gc3.anchor = 17;
        gc3.insets = new Insets(0, 15, 0, 0);
        gb3.setConstraints(this.landscapeRadio, gc3);
        orientationPanel.add(this.landscapeRadio);
        gc2.gridx = 2;
        gc2.gridy = 2;
        gc2.gridwidth = 1;
        gc2.gridheight = 1;
        gc2.fill = 0;
        gc2.weightx = 0.0;
        gc2.weighty = 0.0;
        gc2.anchor = 18;
        gc2.insets = new Insets(10, 0, 0, 0);
        gb2.setConstraints(orientationPanel, gc2);
        paperPanel.add(orientationPanel);
        final JPanel scalePercentPanel = new JPanel();
        final GridBagLayout gb4 = new GridBagLayout();
        final GridBagConstraints gc4 = new GridBagConstraints();
        scalePercentPanel.setLayout(gb4);
        this.scaleField = new JTextField();
        gc4.gridx = 0;
        gc4.gridy = 0;
        gc4.gridwidth = 1;
        gc4.gridheight = 1;
        gc4.fill = 2;
        gc4.weightx = 1.0;
        gc4.weighty = 0.0;
        gc4.anchor = 17;
        gc4.insets = new Insets(0, 5, 0, 0);
        gb4.setConstraints(this.scaleField, gc4);
        scalePercentPanel.add(this.scaleField);
        final JLabel percentLabel = new JLabel(Messages.getText(PageSetupDialog.strings[7]));
        gc4.gridx = 1;
        gc4.gridy = 0;
        gc4.gridwidth = 1;
        gc4.gridheight = 1;
        gc4.fill = 0;
        gc4.weightx = 0.0;
        gc4.weighty = 0.0;
        gc4.anchor = 17;
        gc4.insets = new Insets(0, 5, 0, 0);
        gb4.setConstraints(percentLabel, gc4);
        scalePercentPanel.add(percentLabel);
        gc2.gridx = 2;
        gc2.gridy = 4;
        gc2.gridwidth = 1;
        gc2.gridheight = 1;
        gc2.fill = 2;
        gc2.weightx = 0.0;
        gc2.weighty = 0.0;
        gc2.anchor = 18;
        gc2.insets = new Insets(10, 0, 0, 0);
        gb2.setConstraints(scalePercentPanel, gc2);
        paperPanel.add(scalePercentPanel);
        final JPanel pagesPanel = new JPanel();
        final GridBagLayout gb5 = new GridBagLayout();
        final GridBagConstraints gc5 = new GridBagConstraints();
        pagesPanel.setLayout(gb5);
        this.pagesField = new JTextField();
        gc5.gridx = 0;
        gc5.gridy = 0;
        gc5.gridwidth = 1;
        gc5.gridheight = 1;
        gc5.fill = 2;
        gc5.weightx = 1.0;
        gc5.weighty = 0.0;
        gc5.anchor = 17;
        gc5.insets = new Insets(0, 5, 20, 0);
        gb5.setConstraints(this.pagesField, gc5);
        pagesPanel.add(this.pagesField);
        final String[] pagesModeOptions = { Messages.getText(PageSetupDialog.strings[8]), Messages.getText(PageSetupDialog.strings[24]) };
        this.pagesModeCombo = new JComboBox(pagesModeOptions);
        gc5.gridx = 1;
        gc5.gridy = 0;
        gc5.gridwidth = 1;
        gc5.gridheight = 1;
        gc5.fill = 2;
        gc5.weightx = 1.0;
        gc5.weighty = 0.0;
        gc5.anchor = 17;
        gc5.insets = new Insets(0, 5, 20, 0);
        gb5.setConstraints(this.pagesModeCombo, gc5);
        pagesPanel.add(this.pagesModeCombo);
        gc2.gridx = 2;
        gc2.gridy = 5;
        gc2.gridwidth = 1;
        gc2.gridheight = 1;
        gc2.fill = 2;
        gc2.weightx = 0.0;
        gc2.weighty = 0.0;
        gc2.anchor = 18;
        gc2.insets = new Insets(3, 0, 0, 0);
        gb2.setConstraints(pagesPanel, gc2);
        paperPanel.add(pagesPanel);
        tabPane.addTab(Messages.getText(PageSetupDialog.strings[12]), paperPanel);
        final JPanel marginsPanel = new JPanel();
        final GridBagLayout gb6 = new GridBagLayout();
        final GridBagConstraints gc6 = new GridBagConstraints();
        marginsPanel.setLayout(gb6);
        final JLabel msLabel = new JLabel(Messages.getText(PageSetupDialog.strings[27]));
        gc6.gridx = 2;
        gc6.gridy = 1;
        gc6.gridwidth = 5;
        gc6.gridheight = 1;
        gc6.fill = 0;
        gc6.weightx = 0.0;
        gc6.weighty = 0.0;
        gc6.anchor = 17;
        gc6.insets = new Insets(10, 10, 10, 0);
        gb6.setConstraints(msLabel, gc6);
        marginsPanel.add(msLabel);
        final JLabel leftLabel = new JLabel(Messages.getText(PageSetupDialog.strings[18]));
        gc6.gridx = 2;
        gc6.gridy = 2;
        gc6.gridwidth = 2;
        gc6.gridheight = 1;
        gc6.fill = 0;
        gc6.weightx = 0.0;
        gc6.weighty = 0.0;
        gc6.anchor = 11;
        gc6.insets = new Insets(10, 15, 0, 0);
        gb6.setConstraints(leftLabel, gc6);
        marginsPanel.add(leftLabel);
        final JLabel topLabel = new JLabel(Messages.getText(PageSetupDialog.strings[16]));
        gc6.gridx = 2;
        gc6.gridy = 3;
        gc6.gridwidth = 2;
        gc6.gridheight = 1;
        gc6.fill = 0;
        gc6.weightx = 0.0;
        gc6.weighty = 0.0;
        gc6.anchor = 17;
        gc6.insets = new Insets(10, 15, 0, 0);
        gb6.setConstraints(topLabel, gc6);
        marginsPanel.add(topLabel);
        this.leftMarginField = new JTextField();
        gc6.gridx = 4;
        gc6.gridy = 2;
        gc6.gridwidth = 3;
        gc6.gridheight = 1;
        gc6.fill = 2;
        gc6.weightx = 1.0;
        gc6.weighty = 0.0;
        gc6.anchor = 17;
        gc6.insets = new Insets(10, 5, 0, 0);
        gb6.setConstraints(this.leftMarginField, gc6);
        marginsPanel.add(this.leftMarginField);
        this.topMarginField = new JTextField();
        gc6.gridx = 4;
        gc6.gridy = 3;
        gc6.gridwidth = 3;
        gc6.gridheight = 1;
        gc6.fill = 2;
        gc6.weightx = 1.0;
        gc6.weighty = 0.0;
        gc6.anchor = 17;
        gc6.insets = new Insets(10, 5, 0, 0);
        gb6.setConstraints(this.topMarginField, gc6);
        marginsPanel.add(this.topMarginField);
        final JLabel pwidthLabel = new JLabel(Messages.getText(PageSetupDialog.strings[20]));
        gc6.gridx = 7;
        gc6.gridy = 2;
        gc6.gridwidth = 2;
        gc6.gridheight = 1;
        gc6.fill = 0;
        gc6.weightx = 0.0;
        gc6.weighty = 0.0;
        gc6.anchor = 17;
        gc6.insets = new Insets(10, 15, 0, 0);
        gb6.setConstraints(pwidthLabel, gc6);
        marginsPanel.add(pwidthLabel);
        final JLabel pheightLabel = new JLabel(Messages.getText(PageSetupDialog.strings[21]));
        gc6.gridx = 7;
        gc6.gridy = 3;
        gc6.gridwidth = 2;
        gc6.gridheight = 1;
        gc6.fill = 0;
        gc6.weightx = 0.0;
        gc6.weighty = 0.0;
        gc6.anchor = 17;
        gc6.insets = new Insets(10, 15, 0, 0);
        gb6.setConstraints(pheightLabel, gc6);
        marginsPanel.add(pheightLabel);
        this.printableWidthField = new JTextField();
        gc6.gridx = 9;
        gc6.gridy = 2;
        gc6.gridwidth = 2;
        gc6.gridheight = 1;
        gc6.fill = 2;
        gc6.weightx = 1.0;
        gc6.weighty = 0.0;
        gc6.anchor = 17;
        gc6.insets = new Insets(10, 5, 0, 0);
        gb6.setConstraints(this.printableWidthField, gc6);
        marginsPanel.add(this.printableWidthField);
        this.printableHeightField = new JTextField();
        gc6.gridx = 9;
        gc6.gridy = 3;
        gc6.gridwidth = 2;
        gc6.gridheight = 1;
        gc6.fill = 2;
        gc6.weightx = 1.0;
        gc6.weighty = 0.0;
        gc6.anchor = 17;
        gc6.insets = new Insets(10, 5, 0, 0);
        gb6.setConstraints(this.printableHeightField, gc6);
        marginsPanel.add(this.printableHeightField);
        tabPane.addTab(Messages.getText(PageSetupDialog.strings[15]), marginsPanel);
        final JPanel optionsPanel = new JPanel();
        final GridBagLayout gb7 = new GridBagLayout();
        final GridBagConstraints gc7 = new GridBagConstraints();
        optionsPanel.setLayout(gb7);
        this.printBorderBox = new JCheckBox(Messages.getText(PageSetupDialog.strings[1]));
        this.printBorderBox.setSelected(true);
        gc7.gridx = 2;
        gc7.gridy = 2;
        gc7.gridwidth = 1;
        gc7.gridheight = 1;
        gc7.fill = 0;
        gc7.weightx = 0.0;
        gc7.weighty = 0.0;
        gc7.anchor = 17;
        gc7.insets = new Insets(10, 20, 0, 0);
        gb7.setConstraints(this.printBorderBox, gc7);
        optionsPanel.add(this.printBorderBox);
        final JPanel trayPanel = new JPanel();
        final GridBagLayout gb8 = new GridBagLayout();
        final GridBagConstraints gc8 = new GridBagConstraints();
        trayPanel.setLayout(gb8);
        final JLabel trayLabel = new JLabel(Messages.getText(PageSetupDialog.strings[19]));
        gc8.gridx = 0;
        gc8.gridy = 0;
        gc8.gridwidth = 1;
        gc8.gridheight = 1;
        gc8.fill = 0;
        gc8.weightx = 0.0;
        gc8.weighty = 0.0;
        gc8.anchor = 17;
        gb8.setConstraints(trayLabel, gc8);
        trayPanel.add(trayLabel);
        final String[] trayOptions = { Messages.getText(PageSetupDialog.strings[2]), Messages.getText(PageSetupDialog.strings[0]) };
        this.trayCombo = new JComboBox(trayOptions);
        gc8.gridx = 1;
        gc8.gridy = 0;
        gc8.gridwidth = 1;
        gc8.gridheight = 1;
        gc8.fill = 0;
        gc8.weightx = 0.0;
        gc8.weighty = 0.0;
        gc8.anchor = 17;
        gc8.insets = new Insets(0, 10, 0, 0);
        gb8.setConstraints(this.trayCombo, gc8);
        trayPanel.add(this.trayCombo);
        final JLabel placeholderLabel = new JLabel(Messages.getText(PageSetupDialog.strings[23]));
        gc8.gridx = 2;
        gc8.gridy = 0;
        gc8.gridwidth = 1;
        gc8.gridheight = 1;
        gc8.fill = 2;
        gc8.weightx = 1.0;
        gc8.weighty = 1.0;
        gc8.anchor = 11;
        gc8.insets = new Insets(0, 10, 0, 0);
        gb8.setConstraints(placeholderLabel, gc8);
        trayPanel.add(placeholderLabel);
        gc7.gridx = 2;
        gc7.gridy = 4;
        gc7.gridwidth = 1;
        gc7.gridheight = 1;
        gc7.fill = 0;
        gc7.weightx = 0.0;
        gc7.weighty = 0.0;
        gc7.anchor = 18;
        gc7.insets = new Insets(10, 22, 0, 0);
        gb7.setConstraints(trayPanel, gc7);
        optionsPanel.add(trayPanel);
        this.collateBox = new JCheckBox(Messages.getText(PageSetupDialog.strings[22]));
        gc7.gridx = 2;
        gc7.gridy = 3;
        gc7.gridwidth = 1;
        gc7.gridheight = 1;
        gc7.fill = 2;
        gc7.weightx = 1.0;
        gc7.weighty = 0.0;
        gc7.anchor = 11;
        gc7.insets = new Insets(10, 20, 0, 0);
        gb7.setConstraints(this.collateBox, gc7);
        optionsPanel.add(this.collateBox);
        tabPane.addTab(Messages.getText(PageSetupDialog.strings[10]), optionsPanel);
        gc1.gridx = 0;
        gc1.gridy = 0;
        gc1.gridwidth = 1;
        gc1.gridheight = 1;
        gc1.fill = 0;
        gc1.weightx = 0.0;
        gc1.weighty = 0.0;
        gc1.anchor = 17;
        gb1.setConstraints(tabPane, gc1);
        mainPanel.add(tabPane);
        final JPanel buttonPanel = new JPanel();
        final GridBagLayout gb9 = new GridBagLayout();
        final GridBagConstraints gc9 = new GridBagConstraints();
        buttonPanel.setLayout(gb9);
        final JButton applyButton = new JButton(Messages.getText(PageSetupDialog.strings[13]));
        gc9.gridx = 0;
        gc9.gridy = 0;
        gc9.gridwidth = 1;
        gc9.gridheight = 1;
        gc9.fill = 0;
        gc9.weightx = 0.0;
        gc9.weighty = 0.0;
        gc9.anchor = 11;
        gc9.insets = new Insets(10, 7, 0, 7);
        gb9.setConstraints(applyButton, gc9);
        buttonPanel.add(applyButton);
        final JButton cancelButton = new JButton(Messages.getText(PageSetupDialog.strings[3]));
        gc9.gridx = 1;
        gc9.gridy = 0;
        gc9.gridwidth = 1;
        gc9.gridheight = 1;
        gc9.fill = 0;
        gc9.weightx = 0.0;
        gc9.weighty = 0.0;
        gc9.anchor = 11;
        gc9.insets = new Insets(10, 7, 0, 7);
        gb9.setConstraints(cancelButton, gc9);
        buttonPanel.add(cancelButton);
        final JButton okButton = new JButton(Messages.getText(PageSetupDialog.strings[14]));
        gc9.gridx = 2;
        gc9.gridy = 0;
        gc9.gridwidth = 1;
        gc9.gridheight = 1;
        gc9.fill = 0;
        gc9.weightx = 0.0;
        gc9.weighty = 0.0;
        gc9.anchor = 11;
        gc9.insets = new Insets(10, 7, 0, 7);
        gb9.setConstraints(okButton, gc9);
        buttonPanel.add(okButton);
        final JButton printButton = new JButton(Messages.getText(PageSetupDialog.strings[17]));
        gc9.gridx = 3;
        gc9.gridy = 0;
        gc9.gridwidth = 1;
        gc9.gridheight = 1;
        gc9.fill = 0;
        gc9.weightx = 0.0;
        gc9.weighty = 0.0;
        gc9.anchor = 11;
        gc9.insets = new Insets(10, 7, 0, 7);
        gb9.setConstraints(printButton, gc9);
        buttonPanel.add(printButton);
        gc1.gridx = 0;
        gc1.gridy = 1;
        gc1.gridwidth = 1;
        gc1.gridheight = 1;
        gc1.fill = 2;
        gc1.weightx = 0.0;
        gc1.weighty = 0.0;
        gc1.anchor = 11;
        gb1.setConstraints(buttonPanel, gc1);
        mainPanel.add(buttonPanel);
        okButton.addActionListener(new OkButtonListener(this));
        printButton.addActionListener(new PrintButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));
        applyButton.addActionListener(new ApplyButtonListener(this));
        this.scaleField.setInputVerifier(new RangeInputVerifier(1, 100));
        this.updateFields();
        return mainPanel;
    }

    private void updateFields() {
        final boolean debug = PageSetupDialog.debugFlag;
        if (this.paperIndex == null || this.paperIndex.length() == 0) {
            this.paperIndex = "";
        }
        final int paperCombIndex = this.paperComboIndex();
        this.paperCombo.setSelectedIndex(paperCombIndex);
        final double leftMarginValue = this.leftMargin / 72.0;
        final double topMarginValue = this.topMargin / 72.0;
        double paperWidthValue = 0.0;
        if (this.paperWidth != 0.0) {
            paperWidthValue = (this.paperWidth - this.rightMargin - this.leftMargin) / 72.0;
        }
        final double paperHeightValue = (this.paperHeight - this.bottomMargin - this.topMargin) / 72.0;
        final DecimalFormat leftMarginFormat = new DecimalFormat();
        leftMarginFormat.setMaximumFractionDigits(2);
        leftMarginFormat.setMinimumFractionDigits(0);
        final String leftMarginString = leftMarginFormat.format(leftMarginValue);
        final String topMarginString = leftMarginFormat.format(topMarginValue);
        final String paperWidthString = leftMarginFormat.format(paperWidthValue);
        final String paperHeightString = leftMarginFormat.format(paperHeightValue);
        this.leftMarginField.setText(leftMarginString);
        this.topMarginField.setText(topMarginString);
        this.printableWidthField.setText(paperWidthString);
        this.printableHeightField.setText(paperHeightString);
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
        final boolean scaleOption = this.unit.equals(Messages.getText(PageSetupDialog.strings[52]));
        this.scaleRadio.setSelected(scaleOption);
        this.fitRadio.setSelected(!scaleOption);
        this.scaleField.setText(Integer.toString(this.scale));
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
        this.trayCombo.setSelectedItem(this.tray);
        this.collateBox.setSelected(this.collate);
    }

    private int readFields() {
        final boolean debug = PageSetupDialog.debugFlag;
        int result = 0;
        int paperCombIndex = 0;
        try {
            paperCombIndex = this.paperCombo.getSelectedIndex();
            if (PageSetupDialog.paperSizes.size() > 0) {
                final PaperSize ps = PageSetupDialog.paperSizes.get(paperCombIndex);
                this.paperWidth = ps.getWidth();
                this.paperHeight = ps.getHeight();
            }
        }
        catch (Exception e) {
            showError(PageSetupDialog.strings[47], PageSetupDialog.strings[46] + e.getClass().getName() + PageSetupDialog.strings[53] + e.getMessage());
        }
        try {
            final double side = this.paperWidth;
            this.paperWidth = Math.min(side, this.paperHeight);
            this.paperHeight = Math.max(side, this.paperHeight);
            if (this.landscapeRadio.isSelected() && this.paperWidth > 0.0) {
                final double interm = this.paperWidth;
                this.paperWidth = this.paperHeight;
                this.paperHeight = interm;
                this.setOrientation(0);
                if (debug) {
                    this.setOrientation(1);
                }
            }
            else {
                this.setOrientation(1);
            }
        }
        catch (Exception e) {
            showError(PageSetupDialog.strings[47], PageSetupDialog.strings[59] + e.getClass().getName() + PageSetupDialog.strings[53] + e.getMessage());
        }
        double leftMarginValue = 0.0;
        double paperWidthValue = 0.0;
        double topMarginValue = 0.0;
        double paperHeightValue = 0.0;
        try {
            final String leftMarginString = this.leftMarginField.getText();
            final String paperWidthString = this.printableWidthField.getText();
            final String topMarginString = this.topMarginField.getText();
            final String paperHeightString = this.printableHeightField.getText();
            leftMarginValue = 0.0;
            paperWidthValue = 0.0;
            topMarginValue = 0.0;
            paperHeightValue = 0.0;
            try {
                leftMarginValue = Double.parseDouble(leftMarginString);
                paperWidthValue = Double.parseDouble(paperWidthString);
                topMarginValue = Double.parseDouble(topMarginString);
                paperHeightValue = Double.parseDouble(paperHeightString);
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
            this.rightMargin = ((this.paperWidth <= 0.0) ? 0.0 : (this.paperWidth - leftMarginValue * 72.0 - paperWidthValue * 72.0));
            this.bottomMargin = this.paperHeight - topMarginValue * 72.0 - paperHeightValue * 72.0;
        }
        catch (Exception e) {
            showError(PageSetupDialog.strings[47], PageSetupDialog.strings[56] + e.getClass().getName() + PageSetupDialog.strings[53] + e.getMessage());
        }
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
        this.printBorder = this.printBorderBox.isSelected();
        try {
            this.tray = (String) this.trayCombo.getSelectedItem();
            this.collate = this.collateBox.isSelected();
        }
        catch (Exception e) {
            showError(PageSetupDialog.strings[47], PageSetupDialog.strings[60] + e.getClass().getName() + PageSetupDialog.strings[53] + e.getMessage());
        }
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

    private void applyAndHide() {
        final int result = this.readFields();
        if (result == 0) {
            this.hide();
            if (AppContext.historyStore != null && AppContext.historyStore.isVisible()) {
                AppContext.historyStore.setCurrentPage(0);
                AppContext.historyStore.rebuildPages();
                AppContext.historyStore.updateView();
                AppContext.historyStore.setVisible(true);
            }
        }
    }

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

    private void applyAndRefresh() {
        final boolean debug = PageSetupDialog.debugFlag;
        final int result = this.readFields();
        if (result == 0) {
            if (AppContext.historyStore != null && AppContext.historyStore.isVisible()) {
                AppContext.historyStore.setCurrentPage(0);
                AppContext.historyStore.rebuildPages();
                AppContext.historyStore.updateView();
                AppContext.historyStore.setVisible(true);
                if (!debug) {
                    return;
                }
            }
            AppContext.instance.refresh();
        }
    }

    private void applyAndPrint() {
        final int result = this.readFields();
        if (result == 0) {
            AppContext.getMenuManager().start();
        }
    }

    private void loadPreferences() {
        PageSetupDialog.paperSizes = loadPaperSizes();
        this.paperIndex = Settings.getValue(PageSetupDialog.strings[36]);
        final Paper defaultPaper = PrinterJob.getPrinterJob().defaultPage().getPaper();
        this.paperWidth = defaultPaper.getWidth();
        this.paperHeight = defaultPaper.getHeight();
        this.leftMargin = defaultPaper.getImageableX();
        this.topMargin = defaultPaper.getImageableY();
        this.rightMargin = defaultPaper.getImageableWidth();
        this.bottomMargin = defaultPaper.getImageableHeight();
        this.scale = 100;
        this.pagesWide = 1;
        this.pagesTall = 1;
        this.orientation = PageFormat.PORTRAIT;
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

    private int paperComboIndex() {
        try {
            final int index = Integer.parseInt(this.paperIndex);
            return (index >= 0 && index < this.paperCombo.getItemCount()) ? index : -1;
        }
        catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void showError(final String context, final String message) {
        AppContext.logMessage(PageSetupDialog.strings[29] + context + PageSetupDialog.strings[28] + message);
    }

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

    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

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

    private static final String[] strings;

    // Decodes the string table and the paper list location
    static {
        final String[] decoded = new String[72];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode(toKeyedChars(""));
        }
        strings = decoded;
        dataPath = AppSettings.getConfigDir() + decode(toKeyedChars(""));
    }
}
