/*
 * Runs the main Swing window, keeping most state in static fields that helper classes reach
 * through accessors. main may read the registry, checks the license, parses arguments into a start
 * path or a command-line export, and builds the frame, which assembles the panes, three default
 * table tabs, the views and the menus, then loads a start file or schedules a file chooser.
 * loadDocument reads or merges a ScheduleDocument, and finishLoading rebuilds one tab per catalog,
 * feeds every DataReceiver and shows a table tab. showView and setCurrentView put a main view and
 * an optional detail panel in a vertical split pane, refresh menus and toolbars, and record
 * navigation history.
 */
package com.brabeza.spv;

import ca.beq.util.win32.registry.RegistryKey;
import ca.beq.util.win32.registry.RootKey;

import com.brabeza.Assignment;
import com.brabeza.Catalog;
import com.brabeza.DataException;
import com.brabeza.DataRecord;
import com.brabeza.QueryState;
import com.brabeza.ResourceRecord;
import com.brabeza.ScheduleDocument;
import com.brabeza.mfa.MacFileAssociation;
import com.brabeza.spv.data.shadowData.ShadowDataFileManager;
import com.brabeza.ui.ActivityDetailsPanel;
import com.brabeza.ui.AppLog;
import com.brabeza.ui.AppSettings;
import com.brabeza.ui.CatalogFilter;
import com.brabeza.ui.ChartData;
import com.brabeza.ui.ChartPanel;
import com.brabeza.ui.DataTablePanel;
import com.brabeza.ui.FilterToolBar;
import com.brabeza.ui.GraphPanel;
import com.brabeza.ui.HistogramPanel;
import com.brabeza.ui.LaunchData;
import com.brabeza.ui.Messages;
import com.brabeza.ui.PageSetupDialog;
import com.brabeza.ui.PreviewDialog;
import com.brabeza.ui.ProjectFormatHandler;
import com.brabeza.ui.ProjectSummaryPanel;
import com.brabeza.ui.RefreshAction;
import com.brabeza.ui.ResourceUsageControls;
import com.brabeza.ui.ResourceUsagePanel;
import com.brabeza.ui.SearchHitsPage;
import com.brabeza.ui.SearchHitsPanel;
import com.brabeza.ui.SearchPanel;
import com.brabeza.ui.Settings;
import com.brabeza.ui.ShowResourcesAction;
import com.brabeza.ui.TablePanel;
import com.brabeza.ui.TimelineView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Timer;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Main application window: hosts the views, the view toolbar and the menus.
 */
@SuppressWarnings("unchecked")
public class AppContext extends JFrame {
  /**
   * Created in the static initializer only on a Mac, where it forwards opened files to a
   * FileOpenHandler; the constructor reads its file name as the start file. It stays null
   * elsewhere or when creation fails.
   */
  private static MacFileAssociation macFileAssociation;
  /**
   * Legacy mode flag: the constructor uses it to pick XmlFormatHandler over ProjectFormatHandler,
   * and it is passed to every ScheduleDocument.load. main sets it from a license check before the
   * frame is built, so later changes do not swap the format handler.
   */
  private static boolean altMode;
  protected DateSource dateSource = null;
  /**
   * The page on screen; set first in the constructor and replaced only in setCurrentView.
   * flushTab, getCurrentTab and refreshCurrentTab dereference it without a null check, so they
   * rely on the constructor having run.
   */
  public static PageState currentPage;
  static JPanel contentPanel;
  static JSplitPane splitPane;
  static JLabel statusLabel;
  static JPanel toolBarPanel;
  private static MenuManager menuManager;
  /**
   * Table tabs in display order; index 0 is the fallback tab for showView and getCurrentTab. The
   * constructor adds three defaults and finishLoading clears and rebuilds the list from the
   * document's catalogs, so TablePanel references should not be held across a load.
   */
  static LinkedList<TablePanel> tabList;
  /**
   * Set only by addSecondaryTab and addTertiaryTab.
   */
  public static TablePanel secondaryTab;
  public static TablePanel tertiaryTab;
  static TimelineView timelineView;
  static DataTablePanel listView;
  static ResourceUsagePanel resourceView;
  static SearchPanel searchView;
  static ProjectSummaryPanel statsView;
  static HistogramPanel histogramView;
  static GraphPanel graphView;
  static SearchHitsPanel hitsView;
  static ChartPanel chartView;
  static ActivityDetailsPanel infoView;
  /**
   * Vertical box holding the view buttons; it is built in the static initializer because
   * createActionsPane wraps it in the scroll pane during construction, and rebuildButtons empties
   * and refills it.
   */
  private static Box buttonBox;
  private static JScrollPane scrollPane;
  private JButton tableButton = null;
  /**
   * Maps a catalog name to its button; filled by rebuildButtons(true) after a load and read by
   * showView to mark the button of the tab a CatalogFilter selects.
   */
  private HashMap<String, JButton> buttonsByName = null;
  private JButton refreshButton = null;
  private JButton timelineButton = null;
  private JButton graphButton = null;
  private JButton listButton = null;
  private JButton resourceButton = null;
  private JButton searchButton = null;
  private JButton histogramButton = null;
  private JButton statsButton = null;
  /**
   * The button whose text currently carries the active marker; markActiveButton moves the marker
   * and updates this field.
   */
  private JButton activeButton = null;
  private AbstractAction tableAction = null;
  private AbstractAction timelineAction = null;
  private AbstractAction graphAction = null;
  private AbstractAction refreshAction = null;
  private AbstractAction listAction = null;
  private AbstractAction resourceAction = null;
  private AbstractAction searchAction = null;
  private AbstractAction histogramAction = null;
  private AbstractAction statsAction = null;
  Point dragStart = null;
  public static AppContext instance;
  /**
   * The document in memory. loadDocument replaces it on a fresh load and merges linked files into
   * it; a fresh load that throws before the assignment leaves the previous document here.
   */
  private static ScheduleDocument currentDocument;
  /**
   * Path of the document being or last loaded. main, the Mac association, openFile and the package
   * setters change it, and resetAfterError clears it. openFile points it at a linked file, so
   * resolveRelative then works from that file's folder.
   */
  private static String currentFile;
  /**
   * Trimmed path of the last main document read by a fresh load; resolveAlternate uses its folder
   * as a second base for linked files after currentFile has moved to one.
   */
  private static String originalFile;
  /**
   * Handoff to the loader's wait loop in loadDocument: null means still waiting, an empty string
   * means stop without loading, and anything else is a linked file to merge.
   */
  private static String pendingFile;
  public static PageSetupDialog pageSetup;
  public static PreviewDialog printPreview;
  protected String fileName = null;
  private boolean fileLoaded = false;
  /**
   * Shared java.util.Timer whose tasks run on its own background thread; the file chooser and
   * large-file tasks are queued here with short delays.
   */
  private static Timer scheduler;
  /**
   * Nesting depth of busy operations; the wait cursor shows while it is above zero, and beginBusy
   * and clearBusy pull it back to zero when it goes negative.
   */
  private static int busyCount;
  /**
   * False while a load runs; set true by onDocumentLoaded after a merge and by updateTitleAndState
   * after a fresh load. It gates refreshCurrentTab and decides which flag setCurrentView passes to
   * updateFilter.
   */
  private static boolean indexed;
  private static QueryState currentQuery;
  public static Cursor handCursor;
  public static Cursor defaultCursor;
  /**
   * Components disabled for the current state. updateMenus re-enables and clears the list before
   * collecting the items that do not fit the new view, so anything added elsewhere stays disabled
   * only until the next view switch.
   */
  private static ArrayList<Component> disabledComponents;
  /**
   * Views that get navigation notices through notifyViews; setCurrentView clears it on every
   * switch, so a detail panel has to register again, as showInfoPanel does.
   */
  private static Vector<ViewListener> viewListeners;
  private static boolean ready;
  private static boolean readOnly;
  private static String installPath;
  private static LookAndFeel lookAndFeel;
  private static Font labelFont;
  private FormatHandler formatHandler;
  private static boolean logEnabled;
  private static Logger logger;
  /**
   * Notified first in finishLoading, before any tab is rebuilt; the constructor registers an
   * AppSettings instance.
   */
  private LinkedList<DocumentListener> documentListeners = new LinkedList<>();
  /**
   * Receivers fed the document in finishLoading; buildViewList rebuilds it after the tabs are
   * recreated so the new tabs are included.
   */
  private LinkedList<DataReceiver> viewRefreshers;
  /**
   * Records whose linked file has been merged into the current document. Cleared when a new main
   * document loads or setCurrentFile changes the path; membership uses equals, so openFile refuses
   * a record equal to one already listed.
   */
  private static ArrayList<DataRecord> openedFiles;
  /**
   * Record whose linked file is being opened. openFile sets it, loadDocument merges a file instead
   * of starting a fresh document while it holds a record, and onDocumentLoaded clears it once the
   * merge succeeds.
   */
  private PendingRecord pendingSelection = new PendingRecord(this, null);
  public static boolean autoStart;
  public static boolean toggleState;
  /**
   * Decoded text table read by fixed index throughout the class; the static initializer fills it
   * before setting any other static field.
   */
  private static final String[] strings;

  static {
    // Encoded text table; every entry is decoded once when the class loads.
    strings = decodeAll(new String[] {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", ""
    });
    // Registers the open-file listener only on a Mac; any exception leaves macFileAssociation
    // null, which the constructor checks before reading a start file from it.
    macFileAssociation = null;
    try {
      if (AppSettings.isMac()) {
        macFileAssociation = new MacFileAssociation();
        macFileAssociation.addFileOpenListener(new FileOpenHandler());
      }
    } catch (Exception e) {
      // The Mac file association is optional.
    }
    altMode = false;
    currentPage = null;
    contentPanel = null;
    splitPane = null;
    statusLabel = null;
    tabList = null;
    secondaryTab = null;
    tertiaryTab = null;
    timelineView = null;
    listView = null;
    resourceView = null;
    searchView = null;
    statsView = null;
    chartView = null;
    infoView = null;
    histogramView = null;
    graphView = null;
    hitsView = null;
    // Built here rather than in the constructor because createActionsPane and rebuildButtons use
    // it while the frame is still being constructed.
    buttonBox = Box.createVerticalBox();
    scrollPane = null;
    instance = null;
    currentDocument = null;
    currentFile = null;
    originalFile = null;
    pendingFile = null;
    pageSetup = null;
    printPreview = null;
    // The no-argument Timer runs a non-daemon thread, which stays alive until the timer is
    // cancelled or the process exits.
    scheduler = new Timer();
    busyCount = 0;
    indexed = false;
    currentQuery = null;
    handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    disabledComponents = new ArrayList<>();
    viewListeners = new Vector<>();
    ready = true;
    readOnly = false;
    installPath = "";
    labelFont = null;
    logEnabled = false;
    logger = null;
    openedFiles = new ArrayList<>();
  }

  /**
   * Decodes each entry in place and returns the same array, so the static initializer stores the
   * decoded values.
   */
  private static String[] decodeAll(String[] encoded) {
    for (int index = 0; index < encoded.length; index++) {
      encoded[index] = decode(encoded[index]);
    }
    return encoded;
  }

  /**
   * XORs each character with a key chosen by its position modulo 5, cycling through 60, 38, 56, 40
   * and 85: characters 0 and 5 use 60, character 3 uses 40 and character 9 uses 85. XOR with the
   * same key restores the input, so encoding and decoding are the same operation. The result is
   * interned, so equal entries share one String instance.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 60;
          break;
        case 1:
          key = 38;
          break;
        case 2:
          key = 56;
          break;
        case 3:
          key = 40;
          break;
        default:
          key = 85;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Constructs the main app window.
   */
  public AppContext() {
    super(strings[1]);
    int mode = Messages.mode;
    // Assigned early because static helpers called later in construction, such as beginBusy and
    // markActiveButton, act on instance.
    instance = this;
    AppSettings.initLocale();
    AppSettings.applyFonts(this);
    formatHandler = altMode ? new XmlFormatHandler() : new ProjectFormatHandler();
    documentListeners.add(new AppSettings());
    pageSetup = new PageSetupDialog();
    // Creates contentPanel and splitPane, which the toolbar panel and the first tab below are
    // added to, so this call has to come before them.
    setContentPane(createContentPane());
    restoreBounds();
    UIManager.put(strings[0], new LineBorder(Color.black, 0));
    dateSource = new DateSource();
    toolBarPanel = new JPanel();
    toolBarPanel.setLayout(new BorderLayout());
    contentPanel.add(toolBarPanel, BorderLayout.NORTH);
    // Three default tabs exist before any document loads, and finishLoading later replaces them.
    // currentPage is set to the first one so flushTab and showView have a page to work from.
    tabList = new LinkedList<>();
    addMainTab();
    addSecondaryTab();
    addTertiaryTab();
    TablePanel firstTab = tabList.get(0);
    splitPane.setTopComponent(firstTab.getComponent());
    currentPage = new PageState(firstTab, null);
    firstTab.getComponent().requestFocusInWindow();
    // Each view is created and builds its UI once here; later loads only feed them new data
    // through the receivers collected by buildViewList.
    graphView = new GraphPanel();
    graphView.buildUi();
    listView = new DataTablePanel();
    listView.buildTable();
    resourceView = new ResourceUsagePanel();
    resourceView.buildUi();
    searchView = new SearchPanel();
    searchView.buildUi();
    histogramView = new HistogramPanel();
    histogramView.buildUi();
    statsView = new ProjectSummaryPanel();
    statsView.buildUi();
    hitsView = new SearchHitsPanel();
    hitsView.buildUi();
    chartView = ChartPanel.getInstance();
    infoView = ActivityDetailsPanel.getInstance();
    timelineView = new TimelineView();
    timelineView.initComponents();
    // menuManager has to exist before any showView, updateMenus or setNavEnabled call, because
    // they all dereference it.
    menuManager = new MenuManager();
    setJMenuBar(menuManager.createMenuBar(this));
    addKeyListener(new KeyHandler(this));
    addComponentListener(new ComponentResizeListener(this));
    addWindowListener(new WindowCloseListener());
    instance.setIconImage(AppSettings.getLogoImage());
    // On a Mac the start file comes from the file association, replacing any path main set.
    if (AppSettings.isMac() && null != macFileAssociation) {
      currentFile = macFileAssociation.getFileName();
    }
    // A nonempty start path goes through resolveFilePath, which may swap a shortcut for its target
    // or reject the format by returning null; only a non-null result starts the load thread, yet
    // fileLoaded is set either way. When Messages.mode is 0 the labelled break skips the block's
    // closing steps, so no file chooser is scheduled.
    openStartFile: {
      if (currentFile != null && currentFile.length() > 0) {
        currentFile = resolveFilePath(currentFile);
        if (currentFile != null) {
          startFileLoad();
        }
        fileLoaded = true;
        if (mode == 0) {
          break openStartFile;
        }
      }
      // Reached with no start file, or after one when Messages.mode is nonzero: the path is
      // cleared and ChooseFileTask runs on the shared timer thread after 100 ms rather than inside
      // the constructor.
      currentFile = null;
      scheduler.schedule(new ChooseFileTask(this), 100L);
    }
    ready = true;
    // Raises Messages.mode by one from the value read at the start, so later code here that reads
    // Messages.mode takes its nonzero branches.
    if (autoStart) {
      mode++;
      Messages.mode = mode;
    }
  }

  /**
   * Returns the page setup: the dialog that holds the print page settings.
   */
  public static PageSetupDialog getPageSetup() {
    return pageSetup;
  }

  /**
   * Refreshes the current tab's data once a document is loaded.
   */
  public static void refreshCurrentTab() {
    // Requires currentPage to be set; does nothing until a document has been indexed or while a
    // non-table view is shown.
    if (indexed && currentPage.getView() instanceof TablePanel) {
      ((TablePanel) currentPage.getView()).refresh(true);
    }
  }

  /**
   * Re-enables whatever the previous view disabled, clears the list, then collects the items that
   * do not apply to sender and disables them in one final pass. View types 7 and 9 lose printing,
   * non-TableView senders lose copy and select-all, non-PictureView senders lose copy-picture, and
   * non-ExportableView senders lose the three export items. A ToolBarProvider's toolbars and a
   * FilterView's filter bar are added to toolBarPanel, and clearView removes them on the next
   * switch.
   */
  public static void updateMenus(MenuSource sender) {
    int mode = Messages.mode;
    // When Messages.mode is nonzero each loop here stops after its first element, and a
    // ToolBarProvider skips straight to disabling only the fourth filter item.
    enableAll: {
      for (Component component : disabledComponents) {
        component.setEnabled(true);
        if (mode != 0) {
          break enableAll;
        }
      }
      disabledComponents.clear();
    }
    if (7 == sender.getViewType() || 9 == sender.getViewType()) {
      disabledComponents.add(menuManager.printItem);
      disabledComponents.add(menuManager.printPreviewItem);
    }
    if (!(sender instanceof TableView)) {
      disabledComponents.add(menuManager.copyItem);
      disabledComponents.add(menuManager.selectAllItem);
    }
    if (!(sender instanceof PictureView)) {
      disabledComponents.add(menuManager.copyPictureItem);
    }
    if (!(sender instanceof ExportableView)) {
      disabledComponents.add(menuManager.htmlExportItem);
      disabledComponents.add(menuManager.csvExportItem);
      disabledComponents.add(menuManager.exportMenuItem);
    }
    // A FilterView keeps all four filter items when Messages.mode is 0, while any other sender
    // loses them. For example, a sender that is a TableView and a FilterView but neither a
    // PictureView nor an ExportableView ends with copy-picture and the three export items disabled
    // and its filter bar in the toolbar panel.
    filterItems: {
      addToolBars: {
        if (sender instanceof ToolBarProvider) {
          JToolBar[] toolBars = ((ToolBarProvider) sender).getToolBars();
          if (toolBars != null && toolBars.length > 0) {
            for (JToolBar toolBar : toolBars) {
              toolBarPanel.add(toolBar);
              if (mode != 0) {
                break addToolBars;
              }
            }
          }
        }
        if (sender instanceof FilterView) {
          toolBarPanel.add(((FilterView) sender).getFilterBar());
          if (mode == 0) {
            break filterItems;
          }
        }
        disabledComponents.add(menuManager.firstFilterItem);
        disabledComponents.add(menuManager.secondFilterItem);
        disabledComponents.add(menuManager.thirdFilterItem);
      }
      disabledComponents.add(menuManager.fourthFilterItem);
    }
    for (Component component : disabledComponents) {
      component.setEnabled(false);
      if (mode != 0) {
        break;
      }
    }
  }

  /**
   * Creates the content pane for the AppContext.
   */
  public Container createContentPane() {
    // Places the status label at the bottom, the split pane in the centre and the button column on
    // the left; the constructor adds toolBarPanel at the top afterwards. A resize weight of 1.0
    // gives all extra height to the top view.
    contentPanel = new JPanel(new BorderLayout());
    contentPanel.setOpaque(true);
    contentPanel.setBackground(Color.GRAY);
    statusLabel = new JLabel("");
    contentPanel.add(statusLabel, BorderLayout.SOUTH);
    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    splitPane.setResizeWeight(1.0);
    splitPane.setOneTouchExpandable(false);
    contentPanel.add(splitPane, BorderLayout.CENTER);
    splitPane.setBorder(BorderFactory.createEtchedBorder());
    contentPanel.add(createActionsPane(), BorderLayout.WEST);
    return contentPanel;
  }

  /**
   * Builds one action per view with localized text and an icon loaded from the install directory,
   * then wraps buttonBox in a scroll pane without horizontal scrolling. rebuildButtons(false) runs
   * here, so the buttons start out disabled.
   */
  private Component createActionsPane() {
    String installDir = AppSettings.getInstallDir();
    tableAction = new ShowTableAction(this, Messages.getText(strings[49]), new ImageIcon(installDir + strings[53]));
    timelineAction = new ShowTimelineAction(this, Messages.getText(strings[54]), new ImageIcon(installDir + strings[59]));
    graphAction = new ShowGraphAction(this, Messages.getText(strings[55]), new ImageIcon(installDir + strings[50]));
    refreshAction = new RefreshAction(this, Messages.getText(strings[56]), new ImageIcon(installDir + strings[53]));
    listAction = new ShowListAction(this, Messages.getText(strings[51]), new ImageIcon(installDir + strings[58]));
    resourceAction = new ShowResourcesAction(this, Messages.getText(strings[44]), new ImageIcon(installDir + strings[46]));
    searchAction = new ShowSearchAction(this, Messages.getText(strings[57]), new ImageIcon(installDir + strings[52]));
    histogramAction = new ShowHistogramAction(this, Messages.getText(strings[60]), new ImageIcon(installDir + strings[45]));
    statsAction = new ShowStatsAction(this, Messages.getText(strings[48]), new ImageIcon(installDir + strings[47]));
    buttonBox.setAlignmentX(Component.LEFT_ALIGNMENT);
    scrollPane = new ScrollPanel(this, buttonBox);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    rebuildButtons(false);
    return scrollPane;
  }

  /**
   * With fromCatalogs false it adds the table and refresh buttons plus the seven view buttons,
   * then disables all nine through disabledComponents. With fromCatalogs true, used after a load,
   * it adds one button per visible catalog in catalog order, then the seven view buttons, all
   * enabled. The variable visible ends up holding fromCatalogs and decides whether the buttons are
   * disabled.
   */
  private void rebuildButtons(boolean fromCatalogs) {
    int mode = Messages.mode;
    buttonBox.removeAll();
    scrollPane.revalidate();
    scrollPane.repaint();
    boolean visible;
    buttons: {
      standardButtons: {
        if (fromCatalogs) {
          if (buttonsByName == null) {
            buttonsByName = new HashMap<>();
            if (mode != 0) {
              buttonsByName.clear();
            }
          } else {
            buttonsByName.clear();
          }
          // tableButton and refreshButton are reset so that, after the loop, tableButton is the
          // first visible catalog's button, or null when no catalog is visible, and refreshButton
          // stays null in mode 0.
          tableButton = null;
          refreshButton = null;
          for (Object entry : currentDocument.getCatalogs()) {
            Catalog catalog = (Catalog) entry;
            visible = catalog.isVisible();
            // When Messages.mode is nonzero the whole build stops after reading the first catalog,
            // leaving visible as that catalog's flag.
            if (mode != 0) {
              break buttons;
            }
            if (visible) {
              JButton toolButton = createButton(new BookmarkAction(this, catalog.getName(), new ImageIcon(AppSettings.getInstallDir() + strings[53]), catalog), catalog.getName());
              String text = toolButton.getText();
              // Strips the marker prefix before measuring, then shortens labels over 15 characters
              // to their first 12 plus the suffix entry: a 20-character name becomes 12 characters
              // plus the suffix, while a 15-character name is kept whole. The full text stays in
              // the tooltip.
              String label = text.startsWith(strings[31]) ? text.substring(strings[31].length()) : text;
              if (label.length() > 15) {
                label = label.substring(0, 12) + strings[96];
              }
              toolButton.setText(strings[31] + label);
              toolButton.setToolTipText(text);
              if (tableButton == null) {
                tableButton = toolButton;
              }
              buttonsByName.put(catalog.getName(), toolButton);
              buttonBox.add(toolButton);
            }
            if (mode != 0) {
              break;
            }
          }
          // In mode 0 the catalog buttons replace the standard table and refresh buttons, so those
          // two are skipped.
          if (mode == 0) {
            break standardButtons;
          }
        }
        tableButton = createButton(tableAction, Messages.getText(strings[49]));
        buttonBox.add(tableButton);
        refreshButton = createButton(refreshAction, Messages.getText(strings[56]));
        buttonBox.add(refreshButton);
      }
      timelineButton = createButton(timelineAction, Messages.getText(strings[95]));
      buttonBox.add(timelineButton);
      graphButton = createButton(graphAction, Messages.getText(strings[55]));
      buttonBox.add(graphButton);
      listButton = createButton(listAction, Messages.getText(strings[51]));
      buttonBox.add(listButton);
      resourceButton = createButton(resourceAction, Messages.getText(strings[44]));
      buttonBox.add(resourceButton);
      searchButton = createButton(searchAction, Messages.getText(strings[57]));
      buttonBox.add(searchButton);
      histogramButton = createButton(histogramAction, Messages.getText(strings[60]));
      buttonBox.add(histogramButton);
      statsButton = createButton(statsAction, Messages.getText(strings[48]));
      buttonBox.add(statsButton);
      visible = fromCatalogs;
    }
    // Only the startup build reaches this; the buttons stay disabled until an updateMenus call
    // re-enables them and clears disabledComponents.
    if (!visible) {
      disabledComponents.add(tableButton);
      disabledComponents.add(timelineButton);
      disabledComponents.add(graphButton);
      disabledComponents.add(listButton);
      disabledComponents.add(resourceButton);
      disabledComponents.add(searchButton);
      disabledComponents.add(refreshButton);
      disabledComponents.add(histogramButton);
      disabledComponents.add(statsButton);
      for (Component component : disabledComponents) {
        component.setEnabled(false);
      }
    }
    buttonBox.setBorder(BorderFactory.createEtchedBorder());
  }

  /**
   * Displays a view identified by viewType and dataModel.
   * @param viewType The view's type.
   * @param dataModel An object with data that defines the view's behavior.
   */
  public static void showView(int viewType, Object dataModel) {
    // Every exit calls clearBusy(true), which drops any outer busy count to zero as well as the
    // one this method added.
    int mode = Messages.mode;
    beginBusy();
    PageState previousPage = Navigator.current();
    menuManager.setViewMenusEnabled(true);
    // With no history yet, only a table view, type 0, may open; any other type reports an error
    // and returns.
    if (null == previousPage) {
      if (viewType != 0) {
        AppLog.showMessage(strings[35]);
        clearBusy(true);
        return;
      }
      previousPage = new PageState(0, dataModel);
      if (mode != 0) {
        AppLog.showMessage(strings[35]);
        clearBusy(true);
        return;
      }
    }
    // Stores the outgoing table's column state before the page changes.
    flushTab();
    PageState newPage = null;
    // Type codes: 0 a table tab, 1 listView, 2 resourceView, 3 searchView, 4 statsView, 5
    // infoView, 6 chartView, 7 hitsView, 9 histogramView, 10 graphView, 11 timelineView; 8 and any
    // other value report an error.
    switch (viewType) {
      case 0:
        findTab: {
          // A CatalogFilter selects the tab whose host name equals its tab name and marks that
          // catalog's button; when no tab matches, or the data is anything else, the first tab and
          // tableButton are used. For example a filter naming a tab that no longer exists after a
          // load falls back to tabList.get(0).
          if (dataModel != null && dataModel instanceof CatalogFilter) {
            String tabName = ((CatalogFilter) dataModel).getTabName();
            Iterator<TablePanel> iterator = tabList.iterator();
            TablePanel searchTab;
            do {
              if (!iterator.hasNext()) {
                break findTab;
              }
              searchTab = iterator.next();
            } while (!searchTab.getHostName().equals(tabName));
            newPage = new PageState(searchTab, dataModel);
            markActiveButton(instance.buttonsByName.get(tabName));
          }
        }
        if (newPage == null) {
          newPage = new PageState(tabList.get(0), dataModel);
          markActiveButton(instance.tableButton);
        }
        break;
      case 1:
        markActiveButton(instance.listButton);
        newPage = new PageState(listView, dataModel);
        break;
      case 2: {
        // If another view is shown and data is given, the resources open as a non-standalone
        // detail panel under that view, and setCurrentView fills it from the data. Otherwise the
        // resource view becomes the main page: a ResourceRecord shows its one id, a Vector shows
        // those ids, null shows all rows, and any other type reports an error and aborts.
        ResourceUsageControls controls = (ResourceUsageControls) resourceView.getControls();
        if (previousPage.getView() != resourceView && null != dataModel) {
          newPage = new PageState(previousPage.getView(), previousPage.getData(), resourceView, dataModel);
          controls.setStandalone(false);
        } else {
          newPage = new PageState(resourceView, dataModel);
          showRows: {
            if (null != dataModel) {
              if (dataModel instanceof ResourceRecord) {
                Vector rows = new Vector();
                rows.add(((ResourceRecord) dataModel).getId());
                resourceView.showRows(rows);
                if (mode == 0) {
                  break showRows;
                }
              }
              if (!(dataModel instanceof Vector)) {
                AppLog.showMessage(strings[34]);
                clearBusy(true);
                return;
              }
              resourceView.showRows((Vector) dataModel);
              if (mode != 0) {
                AppLog.showMessage(strings[34]);
                clearBusy(true);
                return;
              }
            } else {
              resourceView.showAll();
            }
          }
          controls.setStandalone(true);
        }
        markActiveButton(instance.resourceButton);
        break;
      }
      case 3:
        markActiveButton(instance.searchButton);
        searchView.reload();
        newPage = new PageState(searchView, dataModel);
        break;
      case 4:
        markActiveButton(instance.statsButton);
        statsView.reload();
        newPage = new PageState(statsView, dataModel);
        break;
      case 5:
        // Details accept only null or LaunchData and appear as a detail panel under the previous
        // page's view and data; the chart in case 6 is stacked the same way without a type check.
        if (null != dataModel && !(dataModel instanceof LaunchData)) {
          AppLog.showMessage(strings[33]);
          clearBusy(true);
          return;
        }
        newPage = new PageState(previousPage.getView(), previousPage.getData(), infoView, dataModel);
        break;
      case 6:
        newPage = new PageState(previousPage.getView(), previousPage.getData(), chartView, dataModel);
        break;
      case 7:
        // Search hits need both a current query and data; otherwise newPage stays null and the
        // method returns below without changing the page. The view menus disabled here are enabled
        // again at the start of the next showView.
        if (null != currentQuery && null != dataModel) {
          newPage = new PageState(hitsView, dataModel);
          menuManager.setViewMenusEnabled(false);
        }
        break;
      case 9:
        markActiveButton(instance.histogramButton);
        histogramView.reload();
        newPage = new PageState(histogramView, dataModel);
        break;
      case 10:
        markActiveButton(instance.graphButton);
        newPage = new PageState(graphView, dataModel);
        break;
      case 11:
        markActiveButton(instance.timelineButton);
        newPage = new PageState(timelineView, dataModel);
        break;
      default:
        clearBusy(true);
        AppLog.showMessage(strings[32]);
        return;
    }
    if (newPage == null) {
      clearBusy(true);
      return;
    }
    // setCurrentView installs the page and records it in history; selectView then marks the menu
    // entry for viewType.
    setCurrentView(newPage);
    menuManager.selectView(viewType);
    clearBusy(true);
  }

  /**
   * Shows a PageState object, placing the page's parts in the matching areas of the window.
   * @param newPage PageState object holding layout parts and data to display.
   */
  static void setCurrentView(PageState newPage) {
    int mode = Messages.mode;
    // Order matters: the bottom panel and view listeners are cleared and the old page is
    // deactivated, with its toolbars removed, before the new page is activated, so updateMenus
    // below adds only the new view's toolbars.
    splitPane.setBottomComponent(null);
    clearViews();
    clearView();
    currentPage = newPage;
    currentPage.activate();
    if (currentPage.getView() instanceof TablePanel) {
      TablePanel page = (TablePanel) currentPage.getView();
      // When the setting under strings[10] is empty the table takes its default layout; the same
      // condition gates flushTab and getCurrentTabType. A DataRecord given as page data has its
      // row selected.
      if (Settings.getValue(strings[10]).equals("")) {
        page.applyDefaultLayout();
      }
      Object data = newPage.getData();
      if (data instanceof DataRecord) {
        page.selectRow(((DataRecord) data).getRowKey(), true);
      }
      page.getTable().requestFocus();
    }
    updateMenus(currentPage.getView());
    splitPane.setTopComponent(currentPage.getView().getComponent());
    // The detail panel type decides how its data is read: a chart takes ChartData, details take
    // LaunchData, and the resource panel shows a DataRecord's assigned resources, one
    // ResourceRecord or a Vector of ids. Any other panel or data type reports an error and returns
    // before updateNavigation, so that page is shown but never enters history.
    MenuSource detailView = newPage.getDetailView();
    if (null != detailView) {
      Object model = newPage.getDetailData();
      showDetail: {
        if (detailView instanceof ChartPanel) {
          showChartPanel((ChartData) model);
          if (mode == 0) {
            break showDetail;
          }
        }
        if (detailView instanceof ActivityDetailsPanel) {
          showInfoPanel((LaunchData) model);
          if (mode == 0) {
            break showDetail;
          }
        }
        if (!(detailView instanceof ResourceUsagePanel)) {
          AppLog.showMessage(strings[8]);
          clearBusy(true);
          return;
        }
        if (model instanceof DataRecord) {
          showResourcesOf((DataRecord) model);
          if (mode == 0) {
            break showDetail;
          }
        }
        if (model instanceof ResourceRecord) {
          showResource((ResourceRecord) model);
          if (mode == 0) {
            break showDetail;
          }
        }
        if (!(model instanceof Vector)) {
          AppLog.showMessage(strings[11]);
          clearBusy(true);
          return;
        }
        showResources((Vector) model);
        if (mode != 0) {
          AppLog.showMessage(strings[11]);
          clearBusy(true);
          return;
        }
      }
      // When Messages.mode is nonzero the detail panel is removed again after being filled.
      if (mode != 0) {
        splitPane.setBottomComponent(null);
      }
    } else {
      splitPane.setBottomComponent(null);
    }
    // The page enters history only here, after its main and detail parts are in place.
    updateNavigation(newPage);
    // The hits view renders the page data directly and expects it to be a SearchHitsPage.
    if (hitsView == currentPage.getView()) {
      hitsView.display((SearchHitsPage) newPage.getData());
    }
    splitPane.validate();
    contentPanel.validate();
    // For a filter view, DataRecord or null data resets the filter bar and a CatalogFilter is
    // applied to it. updateFilter then gets false once the document is indexed and true while it
    // is not.
    if (currentPage.getView() instanceof FilterView) {
      FilterView filter = (FilterView) currentPage.getView();
      FilterToolBar toolBar = filter.getFilterBar();
      applyFilter: {
        if (null != newPage.getData()) {
          try {
            Object data = newPage.getData();
            if (data instanceof DataRecord) {
              toolBar.reset();
              if (mode == 0) {
                break applyFilter;
              }
            }
            if (data instanceof CatalogFilter) {
              toolBar.applyFilter((CatalogFilter) data);
            }
          } catch (ClassCastException e) {
            // A ClassCastException while applying the data reports an error and skips the filter
            // update.
            AppLog.showMessage(strings[9]);
            clearBusy(true);
            return;
          }
        } else {
          toolBar.reset();
        }
      }
      if (indexed) {
        filter.updateFilter(false, toolBar);
        if (mode == 0) {
          return;
        }
      }
      filter.updateFilter(true, toolBar);
    }
  }

  /**
   * Updates the state of the navigation menu items to match the history.
   */
  public static void updateNavigation(PageState newPage) {
    // Saves the shown view's type under strings[36], read from currentPage rather than newPage;
    // setCurrentView sets both to the same page before calling this.
    Navigator.push(newPage);
    menuManager.backItem.setEnabled(Navigator.canGoBack());
    menuManager.forwardItem.setEnabled(Navigator.canGoForward());
    Settings.setValue(strings[36], Integer.toString(currentPage.getView().getViewType()));
  }

  /**
   * Marks the active button by its text prefix: the old button's strings[30] occurrences become
   * strings[31] and the new button's strings[31] becomes strings[30]. String.replaceAll reads its
   * first argument as a regular expression. A null button only clears the mark, as happens when a
   * catalog name has no button in buttonsByName.
   */
  private static void markActiveButton(JButton selectedButton) {
    AppContext app = instance;
    if (app.activeButton != null) {
      app.activeButton.setText(app.activeButton.getText().replaceAll(strings[30], strings[31]));
    }
    if (selectedButton != null) {
      selectedButton.setText(selectedButton.getText().replaceAll(strings[31], strings[30]));
    }
    app.activeButton = selectedButton;
  }

  /**
   * Undoes the previous updateMenus: deactivates the page, removes its filter bar and toolbars
   * from toolBarPanel, empties the top of the split pane and disables the hide-bottom item. When
   * Messages.mode is nonzero it returns after removing the first toolbar, leaving the top
   * component in place.
   */
  private static void clearView() {
    int mode = Messages.mode;
    if (currentPage != null) {
      currentPage.deactivate();
      if (currentPage.getView() instanceof FilterView) {
        toolBarPanel.remove(((FilterView) currentPage.getView()).getFilterBar());
      }
      if (currentPage.getView() instanceof ToolBarProvider) {
        JToolBar[] toolBars = ((ToolBarProvider) currentPage.getView()).getToolBars();
        if (toolBars != null && toolBars.length > 0) {
          for (JToolBar toolBar : toolBars) {
            toolBarPanel.remove(toolBar);
            if (mode != 0) {
              return;
            }
          }
        }
      }
    }
    splitPane.setTopComponent(null);
    menuManager.hideBottomPanelItem.setEnabled(false);
  }

  /**
   * Text sits under the icon with no border, margin or filled background, and starts with the
   * strings[31] marker that markActiveButton swaps. The tooltip is the plain text with strings[62]
   * replaced by a space.
   */
  private JButton createButton(AbstractAction action, String buttonText) {
    JButton button = new JButton(action);
    button.setFocusPainted(false);
    button.setBorderPainted(false);
    button.setText(strings[31] + buttonText);
    button.setVerticalTextPosition(SwingConstants.BOTTOM);
    button.setHorizontalTextPosition(SwingConstants.CENTER);
    button.setAlignmentX(Component.CENTER_ALIGNMENT);
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setToolTipText(buttonText.replace(strings[62], " "));
    button.setContentAreaFilled(false);
    return button;
  }

  /**
   * Resets window size and position based on last saved Settings.
   */
  protected void restoreBounds() {
    // Defaults are 750 by 550 at 30,30. Each setting replaces its default only when present and
    // non-empty, and values are truncated to int, so a stored 812.7 gives 812. Parsing stops at
    // the first malformed number: with width 800.0 and height abc, the window is 800 by 550 at
    // 30,30.
    Double width = 750.0;
    Double height = 550.0;
    Double xPos = 30.0;
    Double yPos = 30.0;
    try {
      String widthValue = Settings.getValue(strings[5]);
      if (widthValue != null && widthValue.length() > 0) {
        width = Double.valueOf(widthValue);
      }
      String heightValue = Settings.getValue(strings[6]);
      if (heightValue != null && heightValue.length() > 0) {
        height = Double.valueOf(heightValue);
      }
      String xValue = Settings.getValue(strings[37]);
      if (xValue != null && xValue.length() > 0) {
        xPos = Double.valueOf(xValue);
      }
      String yValue = Settings.getValue(strings[38]);
      if (yValue != null && yValue.length() > 0) {
        yPos = Double.valueOf(yValue);
      }
    } catch (NumberFormatException e) {
    }
    setSize(width.intValue(), height.intValue());
    setLocation(xPos.intValue(), yPos.intValue());
  }

  /**
   * Saves the last window position into Settings.
   */
  public void saveWindowPosition() {
    // Writes doubles under the same keys restoreBounds reads, so the two stay in step.
    Rectangle r = getBounds();
    Settings.setValue(strings[37], Double.toString(r.getX()));
    Settings.setValue(strings[38], Double.toString(r.getY()));
  }

  /**
   * Saves the window's size and the main tab's divider location in Settings.
   */
  public void saveWindowSize() {
    // Stores height and width, then the divider of the tab whose host name matches the localized
    // main-tab name, but only when that tab's component is a JSplitPane and the divider is
    // positive. In mode 0 the loop ends at the first matching tab.
    int mode = Messages.mode;
    Rectangle r = getBounds();
    Settings.setValue(strings[6], Double.toString(r.getHeight()));
    Settings.setValue(strings[5], Double.toString(r.getWidth()));
    for (TablePanel mainView : tabList) {
      if (mainView.getHostName().equals(Messages.getText(strings[4]))) {
        JComponent comp = mainView.getComponent();
        if (!(comp instanceof JSplitPane)) {
          return;
        }
        int divider = ((JSplitPane) comp).getDividerLocation();
        if (divider > 0) {
          Settings.setValue(strings[7], Integer.toString(divider));
        }
        if (mode == 0) {
          return;
        }
      }
      if (mode != 0) {
        break;
      }
    }
  }

  /**
   * Builds the default table renderer.
   */
  public TableCellRenderer getDefaultRenderer() {
    return createRenderer(30);
  }

  /**
   * Builds a centered table cell renderer.
   */
  public TableCellRenderer createRenderer(int width) {
    // CellRenderer receives this frame and the width; every renderer built here centres its text.
    DefaultTableCellRenderer renderer = new CellRenderer(this, width);
    renderer.setHorizontalAlignment(SwingConstants.CENTER);
    return renderer;
  }

  /**
   * Refreshes the display data for the active tabbed view.
   */
  public void refresh() {
    // Refreshing reruns the background load with a screen update.
    startLoading(true);
  }

  /**
   * Starts a background thread for the current document.
   * @param updateScreen Refresh the screen if true.
   */
  public void startLoading(boolean updateScreen) {
    // The work runs on a new BusyThread, so a caller on the event thread returns at once.
    new BusyThread(this, updateScreen).start();
  }

  /**
   * Builds the settings action with its localized label and an icon from the install directory.
   */
  AbstractAction createSettingsAction() {
    ImageIcon icon = new ImageIcon(AppSettings.getInstallDir() + strings[43]);
    return new SettingsAction(this, Messages.getText(strings[42]), icon);
  }

  /**
   * Used by loadDocument's linked-file wait: UiUpdateTask runs on the event thread while the
   * loader thread polls pendingFile.
   */
  private void scheduleUiUpdate() {
    SwingUtilities.invokeLater(new UiUpdateTask(this));
  }

  /**
   * Schedules a GUI update on the event dispatch thread.
   */
  public void scheduleRepaint() {
    SwingUtilities.invokeLater(new RepaintTask(this));
  }

  /**
   * Loads the currently selected document by starting a background thread.
   */
  public void startFileLoad() {
    // currentFile must be non-null here. Files over 2,048,000 bytes also queue a LargeFileTask 10
    // ms later, alongside the load; File.length gives 0 for a missing file, so no task is queued
    // then. fileLoaded turns true when the load starts, whatever its outcome.
    if (new File(currentFile).length() > 2048000L) {
      scheduler.schedule(new LargeFileTask(this), 10L);
    }
    fileLoaded = true;
    Thread thread = new LoadThread(this);
    thread.setPriority(Thread.NORM_PRIORITY);
    thread.start();
  }

  /**
   * In launch mode 0, a path whose lowercase form ends with strings[3] is passed to PathResolver
   * and replaced by its target when that is valid and not a folder. Acceptance is then tested on
   * the lowercased input path, not on the resolved target. A rejected path shows coded dialog 20
   * and yields null; a null path is returned unchanged.
   */
  String resolveFilePath(String path) {
    if (path != null) {
      String target = path.toLowerCase();
      if (AppSettings.getLaunchMode() == 0 && target.endsWith(strings[3])) {
        PathResolver resolver = new PathResolver();
        resolver.setPath(target);
        if (resolver.isValid() && !resolver.isDirectory()) {
          path = resolver.getTargetPath();
        }
      }
      if (!formatHandler.accepts(target)) {
        AppLog.showCodedDialog(20, strings[2]);
        path = null;
      }
    }
    return path;
  }

  /**
   * Indicates whether a data record is currently open.
   * @param record Data record to check.
   */
  public static boolean isFileLoaded(DataRecord record) {
    // Uses equals through List.contains, so any record equal to an opened one counts as loaded.
    return openedFiles.contains(record);
  }

  /**
   * Loads a file matching the DataRecord's identity.
   * @param record Record holding the file path.
   */
  public boolean openFile(DataRecord record) {
    // Returns false without loading when an equal record is already open; otherwise the record
    // becomes pending before any path checks.
    if (openedFiles.contains(record)) {
      return false;
    }
    pendingSelection.setRecord(record);
    String path = record.getPath();
    // A path starting with strings[115] is prefixed with strings[114] before the existence check.
    if (path.startsWith(strings[115])) {
      path = strings[114] + path;
    }
    // A missing file is looked for by its relative path, first beside currentFile and then beside
    // originalFile. When neither exists, or there is no current file, ChooseFileTask is scheduled
    // after 100 ms and false is returned.
    if (!new File(path).exists()) {
      String relativePath = record.getRelativePath();
      path = resolveRelative(relativePath);
      if (path != null) {
        File file = new File(path);
        if (!file.exists()) {
          path = resolveAlternate(relativePath);
          if (path != null) {
            file = new File(path);
          }
        }
        if (!file.exists()) {
          scheduler.schedule(new ChooseFileTask(this), 100L);
          return false;
        }
      }
    }
    if (path == null) {
      scheduler.schedule(new ChooseFileTask(this), 100L);
      return false;
    }
    // currentFile now points at the linked file, and the merge runs synchronously on the caller's
    // thread.
    currentFile = path;
    addPendingFile();
    return true;
  }

  /**
   * The record joins openedFiles before the load and is removed again if pendingSelection still
   * holds it afterwards; onDocumentLoaded clears the selection only after a successful merge, so
   * only merged records stay listed. The LinkedFiles update is bracketed by beginUpdate and
   * endUpdate around the load.
   */
  private void addPendingFile() {
    if (pendingSelection.hasRecord()) {
      openedFiles.add(pendingSelection.getRecord());
      LinkedFiles.getInstance().beginUpdate();
      loadDocument();
      if (pendingSelection.hasRecord()) {
        openedFiles.remove(pendingSelection.getRecord());
      }
      LinkedFiles.getInstance().endUpdate();
    }
  }

  /**
   * Joins the folder of currentFile with the part, adding a leading separator when it is missing;
   * returns null when there is no current file. With / as separator, /a/b/main and sub/x give
   * /a/b/sub/x.
   */
  private String resolveRelative(String part) {
    if (currentFile == null) {
      return null;
    }
    if (!part.startsWith(File.separator)) {
      part = File.separator + part;
    }
    return new File(currentFile).getParent() + part;
  }

  /**
   * Same join as resolveRelative but based on the folder of originalFile, the main document, which
   * stays fixed while currentFile moves to linked files.
   */
  private String resolveAlternate(String part) {
    if (originalFile == null) {
      return null;
    }
    if (!part.startsWith(File.separator)) {
      part = File.separator + part;
    }
    return new File(originalFile).getParent() + part;
  }

  /**
   * Merges a linked file into the current document with no record attached, then runs
   * finishLoading to rebuild the tabs and views.
   */
  private void reloadDocument(String pendingPath) throws DataException {
    currentDocument.loadAdditional(null, pendingPath);
    finishLoading();
  }

  /**
   * Reads and loads document data from a file into memory, updating view objects as needed.
   */
  public void loadDocument() {
    // Raises the busy count, disables back and forward, and marks the data unindexed before
    // reading anything.
    int mode = Messages.mode;
    beginBusy();
    setNavEnabled(false);
    indexed = false;
    try {
      if (currentFile == null) {
        return;
      }
      // With a pending record the file is merged into the current document rather than replacing
      // it; on success onDocumentLoaded registers it, and back and forward are restored from
      // history.
      if (pendingSelection.hasRecord()) {
        ScheduleDocument document = currentDocument.loadAdditional(pendingSelection.getRecord(), currentFile);
        if (document != null) {
          onDocumentLoaded(document);
        }
        clearBusy(true);
        menuManager.backItem.setEnabled(Navigator.canGoBack());
        menuManager.forwardItem.setEnabled(Navigator.canGoForward());
        return;
      }
      // A fresh load reads into a new document first, so a failure during reading leaves
      // currentDocument and openedFiles untouched; only after success are the opened records
      // cleared and originalFile recorded.
      ScheduleDocument document = new ScheduleDocument();
      document.load(currentFile, altMode);
      openedFiles.clear();
      currentDocument = document;
      originalFile = currentFile.trim();
      // A document with a linked file asks whether to load it; no link, or any answer other than
      // Yes, finishes with the main document alone.
      if (!currentDocument.hasLinkedFile() || JOptionPane.showOptionDialog(instance, Messages.getText(strings[109]), Messages.getText(strings[110]), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null) != JOptionPane.YES_OPTION) {
        finishLoading();
        return;
      }
      String linkedFile = currentDocument.getLinkedFilePath();
      if (linkedFile != null) {
        if (new File(linkedFile).exists()) {
          reloadDocument(linkedFile);
          if (mode == 0) {
            return;
          }
        }
        // When the linked path is missing, the event thread is asked to find it while this thread
        // polls pendingFile every 100 ms: a non-empty path is merged, and an empty one ends the
        // wait without a merge. An InterruptedException from the sleep is caught by the general
        // Exception handler below.
        pendingFile = null;
        scheduleUiUpdate();
        // Waits until the user has picked the linked file on the event thread.
        while (true) {
          if (pendingFile == null) {
            Thread.sleep(100L);
            if (mode != 0) {
              break;
            }
            continue;
          }
          if (pendingFile.length() > 0) {
            reloadDocument(pendingFile);
            if (mode == 0) {
              return;
            }
          }
          break;
        }
        pendingFile = null;
      }
    } catch (DataException e) {
      // The message is matched by substring against fixed table entries in order, and the first
      // match picks the localized dialog text; the first case uses dialog type 20 and the rest
      // type 30. A null or unmatched message gets the generic text, and every branch ends in
      // resetAfterError.
      String message = e.getMessage();
      String text;
      if (null != message) {
        if (message.indexOf(strings[105]) > -1) {
          AppLog.showTypedDialog(20, Messages.getText(strings[25]));
          resetAfterError();
          return;
        }
        if (message.indexOf(strings[107]) > -1) {
          text = Messages.getText(strings[113]);
          if (mode == 0) {
            AppLog.showTypedDialog(30, text);
            resetAfterError();
            return;
          }
        }
        if (message.indexOf(strings[102]) > -1 || message.indexOf(strings[106]) > -1) {
          text = Messages.getText(strings[101]);
          if (mode == 0) {
            AppLog.showTypedDialog(30, text);
            resetAfterError();
            return;
          }
        }
        if (message.indexOf(strings[98]) > -1) {
          text = Messages.getText(strings[99]);
          if (mode == 0) {
            AppLog.showTypedDialog(30, text);
            resetAfterError();
            return;
          }
        }
        if (message.indexOf(strings[111]) > -1) {
          text = Messages.getText(strings[108]);
          if (mode == 0) {
            AppLog.showTypedDialog(30, text);
            resetAfterError();
            return;
          }
        }
        text = Messages.getText(strings[112]);
      } else {
        text = Messages.getText(strings[112]);
      }
      AppLog.showTypedDialog(30, text);
      resetAfterError();
    } catch (OutOfMemoryError e) {
      // Out-of-memory and other failures are logged and shown as plain messages; both reset the
      // busy state and the current path.
      e.printStackTrace();
      AppLog.error(strings[17]);
      AppLog.showMessage(Messages.getText(strings[17]) + strings[103] + e.getMessage());
      resetAfterError();
    } catch (Exception e) {
      AppLog.error(strings[100]);
      AppLog.showMessage(Messages.getText(strings[100]) + strings[104] + e.toString());
      resetAfterError();
    }
  }

  /**
   * Notifies document listeners, rebuilds one tab per catalog, refreshes every receiver, then
   * rebuilds the buttons, clears history and shows a table tab. The labelled blocks route errors:
   * leaving failed jumps to the Exception report, leaving loading jumps to the OutOfMemoryError
   * report, and the success path returns before either. Java's definite-assignment rules ensure
   * failure or memoryError is set on the path that uses it.
   */
  private void finishLoading() {
    int mode = Messages.mode;
    long startTime = System.currentTimeMillis();
    OutOfMemoryError memoryError;
    Exception failure;
    loading: {
      failed: {
        notifyListeners: {
          for (DocumentListener listener : documentListeners) {
            listener.documentLoaded(currentDocument);
            if (mode != 0) {
              break notifyListeners;
            }
          }
          AppLog.logElapsed(startTime, strings[21]);
          try {
            AppLog.logElapsed(startTime, strings[27]);
            // The old tabs are dropped here; an exception from the rebuild below reaches the same
            // handlers.
            tabList.clear();
          } catch (OutOfMemoryError e) {
            memoryError = e;
            break loading;
          } catch (Exception e) {
            failure = e;
            break failed;
          }
        }
        try {
          LinkedList catalogs = currentDocument.getCatalogs();
          // An empty catalog list receives the default main tab's catalog, so such a document
          // still gets one catalog tab.
          if (null == catalogs || catalogs.size() == 0) {
            addMainTab();
            catalogs.add(tabList.remove(0).getCatalog());
          }
          createTabs: {
            for (Object entry : catalogs) {
              // Each tab is built from its catalog and loads its table data at once.
              TablePanel newCatView = new TablePanel((Catalog) entry);
              newCatView.getTableModel().reloadData();
              tabList.add(newCatView);
              if (mode != 0) {
                break createTabs;
              }
            }
            AppLog.logElapsed(startTime, strings[26]);
          }
          if (!hasTab(Messages.getText(strings[22]))) {
            addSecondaryTab();
          }
          if (!hasTab(Messages.getText(strings[28]))) {
            addTertiaryTab();
          }
          AppLog.logElapsed(startTime, strings[19]);
          // buildViewList has to follow the tab rebuild so the new tabs receive the document; each
          // receiver's time is logged.
          buildViewList();
          refreshViews: {
            for (DataReceiver receiver : viewRefreshers) {
              long viewStart = System.currentTimeMillis();
              receiver.receive(currentDocument);
              AppLog.logElapsed(viewStart, strings[14] + receiver.getClass().getName() + strings[18]);
              if (mode != 0) {
                break refreshViews;
              }
            }
            AppLog.logElapsed(startTime, strings[13]);
          }
        } catch (OutOfMemoryError e) {
          memoryError = e;
          break loading;
        } catch (Exception e) {
          failure = e;
          break failed;
        }
        // The main tab is found by its catalog name matching the localized main-tab name; without
        // it, the first tab supplies the initial filter.
        TablePanel mainTab = null;
        for (TablePanel tab : tabList) {
          if (tab.getCatalog().getName().equals(Messages.getText(strings[4]))) {
            mainTab = tab;
            break;
          }
        }
        // Buttons are rebuilt from the catalogs and history is cleared, so back and forward cannot
        // return to pages of the previous document.
        rebuildButtons(true);
        Navigator.clear();
        CatalogFilter initialView;
        chooseView: {
          if (mainTab != null) {
            Catalog catalog = mainTab.getCatalog();
            String hostName = catalog.getName();
            // When the main catalog's filter contains strings[12], its selected columns are used
            // if there are any, otherwise its filter text.
            if (catalog.getFilter().contains(strings[12])) {
              LinkedList selectedColumns = catalog.getSelection();
              initialView = selectedColumns.size() > 0 ? new CatalogFilter(hostName, selectedColumns) : new CatalogFilter(hostName, catalog.getFilter());
              if (mode == 0) {
                break chooseView;
              }
            }
            initialView = new CatalogFilter(hostName, catalog.getFilter());
          } else {
            initialView = new CatalogFilter(tabList.get(0).getCatalog().getName(), tabList.get(0).getCatalog().getFilter());
          }
        }
        // Collects opened linked records that the table shown before the switch contains, so their
        // rows can be selected in the new tab. With Messages.mode 0 viewType always ends as 0, so
        // showView opens a table tab.
        ArrayList<DataRecord> additionalFiles = new ArrayList<>();
        int viewType;
        collectFiles: {
          if (currentPage.getView() instanceof TablePanel) {
            TablePanel shownTab = (TablePanel) currentPage.getView();
            additionalFiles.clear();
            for (DataRecord record : openedFiles) {
              viewType = shownTab.getTableModel().containsRecord(record) ? 1 : 0;
              if (mode != 0) {
                break collectFiles;
              }
              if (viewType != 0) {
                additionalFiles.add(record);
              }
            }
          }
          viewType = 0;
        }
        showView(viewType, initialView);
        // The cast relies on showView with type 0 having installed a TablePanel page. A filter
        // with content triggers an immediate filter update, and each collected record's row key is
        // passed to selectRow.
        TablePanel currentTab = (TablePanel) currentPage.getView();
        if (initialView != null && initialView.hasFilter()) {
          currentTab.updateFilter(true, currentTab.getFilterBar());
        }
        for (DataRecord file : additionalFiles) {
          currentTab.getTableModel().selectRow(file.getRowKey(), false);
          if (mode != 0) {
            return;
          }
        }
        // Title, history and menus are updated last, then the busy state is forced clear.
        updateTitleAndState();
        clearBusy(true);
        AppLog.logElapsed(startTime, strings[20]);
        return;
      }
      // The failure is logged by message content: a message containing strings[23] is logged as it
      // is, one equal to the localized strings[15] text logs strings[25], and others log
      // strings[24]. The user then sees the localized strings[24] text followed by the message.
      failure.printStackTrace();
      String message = failure.getMessage();
      logFailure: {
        if (null != message && message.indexOf(strings[23]) > -1) {
          AppLog.error(message);
          if (mode == 0) {
            break logFailure;
          }
        }
        if (null != message && message.equals(Messages.getText(strings[15]))) {
          AppLog.error(strings[25]);
          if (mode != 0) {
            AppLog.error(strings[24]);
          }
        } else {
          AppLog.error(strings[24]);
        }
      }
      AppLog.showMessage(Messages.getText(strings[24]) + strings[16] + failure.getMessage());
      resetAfterError();
      return;
    }
    // Out of memory is only logged, not shown in a dialog, before the state is reset.
    memoryError.printStackTrace();
    AppLog.error(strings[17]);
    AppLog.info(Messages.getText(strings[17]) + strings[16] + memoryError.getMessage());
    resetAfterError();
  }

  /**
   * Registers the merged file's added records and resources with LinkedFiles and lists the file as
   * opened unless it already is, which it is when addPendingFile added it first, then marks the
   * data indexed. Clearing pendingSelection tells addPendingFile to keep the record, and the shown
   * table is refreshed.
   */
  private void onDocumentLoaded(ScheduleDocument doc) {
    DataRecord file = pendingSelection.getRecord();
    LinkedFiles.getInstance().addRecord(file, doc.getAddedRecords());
    LinkedFiles.getInstance().addResources(doc.getAddedResources());
    if (file != null && !openedFiles.contains(file)) {
      openedFiles.add(file);
    }
    indexed = true;
    pendingSelection.clear();
    if (currentPage.getView() instanceof TablePanel) {
      ((TablePanel) currentPage.getView()).refresh(true);
    }
  }

  /**
   * Forces the busy count to zero and clears currentFile, so later lookups see no file; System.gc
   * only requests a collection.
   */
  private void resetAfterError() {
    AppLog.log(strings[29], Level.FINE);
    clearBusy(true);
    currentFile = null;
    System.gc();
  }

  /**
   * The title is the strings[91] prefix, the file name after the last separator and, when the
   * document is modified, a localized marker. If the data is not yet indexed, every listed
   * component is re-enabled, including items updateMenus just disabled for the shown view, and the
   * list is cleared. The file joins the history and is stored as last file only when no linked
   * records are open, and a null currentFile ends in the catch with a message.
   */
  private void updateTitleAndState() {
    int mode = Messages.mode;
    AppLog.log(strings[88], Level.FINE);
    try {
      fileName = currentFile.substring(currentFile.lastIndexOf(File.separator) + 1);
      setTitle(strings[91] + fileName + (currentDocument.isModified() ? " " + Messages.getText(strings[93]) : ""));
      if (!indexed) {
        enableAll: {
          for (Component component : disabledComponents) {
            component.setEnabled(true);
            if (mode != 0) {
              break enableAll;
            }
          }
          indexed = true;
        }
        disabledComponents.clear();
      }
      menuManager.validDocumentItem.setEnabled(currentDocument.isValid());
      if (openedFiles.isEmpty()) {
        FileHistory.add(currentFile);
        Settings.setValue(strings[94], currentFile);
      }
      menuManager.updateFileItems();
      menuManager.updateViewItems();
      System.gc();
    } catch (Exception e) {
      e.printStackTrace();
      AppLog.showMessage(Messages.getText(strings[24]) + strings[90] + e.getMessage());
      System.gc();
    }
    AppLog.log(strings[89], Level.FINE);
  }

  /**
   * Returns whether the loaded document data is indexed.
   */
  public static boolean isIndexed() {
    return indexed;
  }

  /**
   * Returns whether a file is loaded in this view.
   */
  public boolean isFileOpen() {
    // True as soon as a load has started or a start file was given, even if that load later fails.
    return fileLoaded;
  }

  /**
   * Returns whether the document data is locked for editing.
   */
  public static boolean isLocked() {
    return readOnly;
  }

  /**
   * Schedules a progress display update on the event dispatch thread.
   */
  public void updateProgress(int progress) {
    // Callable from the loader thread; the update runs later on the event thread.
    SwingUtilities.invokeLater(new ProgressUpdate(this, progress));
  }

  /**
   * Forces the busy count clear and hides the Reporter; resetView exposes this to helper classes.
   */
  private void reset() {
    clearBusy(true);
    Reporter.hide();
  }

  /**
   * Shows the wait cursor and increments the busy count.
   */
  public static void beginBusy() {
    // Only the step from 0 to 1 sets the wait cursor, and nested calls just count: two calls from
    // 0 give 2 with one cursor change, and two endBusy calls return to 0 and restore the default
    // cursor. A negative count is logged, reset to 0 and the wait cursor shown without counting
    // this call, so a matching clearBusy(false) later finds 0 and logs a warning.
    if (busyCount < 0) {
      AppLog.log(Messages.getText(strings[97]), Level.WARNING);
      busyCount = 0;
      instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      return;
    }
    if (busyCount++ == 0) {
      instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
  }

  /**
   * Ends a busy operation.
   */
  public static void endBusy() {
    clearBusy(false);
  }

  /**
   * Shows the hand cursor.
   */
  public static void showHandCursor() {
    instance.setCursor(handCursor);
  }

  /**
   * Decrements the busy count and restores the default cursor when it reaches zero or when forced.
   */
  public static void clearBusy(boolean force) {
    // Forced calls reset the count to 0 and restore the default cursor at any depth, ending outer
    // busy sections too. Unforced calls decrement and restore the cursor only on reaching 0: at 2,
    // one call leaves 1 and the wait cursor, and a second restores the default. An unforced call
    // at 0 or below is logged, restores the cursor and leaves the count at 0.
    if (busyCount <= 0 && !force) {
      AppLog.log(Messages.getText(strings[116]), Level.WARNING);
      instance.setCursor(defaultCursor);
      busyCount = 0;
      return;
    }
    if (force || --busyCount == 0) {
      instance.setCursor(defaultCursor);
      busyCount = 0;
    }
  }

  /**
   * The main tab uses the localized strings[4] name, which finishLoading and saveWindowSize look
   * for by name.
   */
  private void addMainTab() {
    Catalog cat = new Catalog(Messages.getText(strings[4]), true, true);
    tabList.add(new TablePanel(cat));
  }

  /**
   * The secondary tab's catalog is created with both flags false, unlike the other two default
   * tabs.
   */
  private void addSecondaryTab() {
    Catalog cat = new Catalog(Messages.getText(strings[22]), false, false);
    secondaryTab = new TablePanel(cat);
    tabList.add(secondaryTab);
  }

  /**
   * Uses the same flags as the main tab, under the localized strings[28] name that finishLoading
   * checks before adding it again.
   */
  private void addTertiaryTab() {
    Catalog cat = new Catalog(Messages.getText(strings[28]), true, true);
    tertiaryTab = new TablePanel(cat);
    tabList.add(tertiaryTab);
  }

  /**
   * Matches host names exactly; when Messages.mode is nonzero only the first tab is compared.
   */
  private boolean hasTab(String name) {
    int mode = Messages.mode;
    boolean found;
    for (TablePanel view : tabList) {
      found = view.getHostName().equals(name);
      if (mode != 0) {
        return found;
      }
      if (found) {
        return true;
      }
    }
    return false;
  }

  /**
   * Loads the data into the shared panel, showing any load error but adding the panel anyway.
   * infoView is registered as a view listener because setCurrentView cleared the list. The divider
   * leaves 200 pixels times the UI scale for the panel: an 800-pixel split at scale 1.5 puts it at
   * 500.
   */
  private static void showInfoPanel(LaunchData current) {
    menuManager.hideBottomPanelItem.setEnabled(true);
    try {
      ActivityDetailsPanel.load(current);
    } catch (Exception e) {
      AppLog.showMessage(e.getMessage());
    }
    addView(infoView);
    splitPane.setDividerLocation(splitPane.getSize().height - (int) (200.0F * AppSettings.getUiScale()));
    splitPane.setBottomComponent(infoView);
    splitPane.setAlignmentX(Component.LEFT_ALIGNMENT);
    splitPane.setResizeWeight(1.0);
    splitPane.validate();
  }

  /**
   * Collects the distinct resource ids of the record's assignments in first-seen order:
   * assignments to resources 4, 7 and 4 give rows 4 and 7. A record with no assignments adds no
   * resource panel. When Messages.mode is nonzero the loop stops after reading the first id
   * without adding it.
   */
  private static void showResourcesOf(DataRecord selected) {
    int mode = Messages.mode;
    Vector rows = new Vector();
    LinkedList assignments = selected.getAssignments();
    if (null != assignments && assignments.size() != 0) {
      for (ListIterator iterator = assignments.listIterator(); iterator.hasNext();) {
        Integer row = ((Assignment) iterator.next()).getResource().getId();
        if (mode != 0) {
          break;
        }
        if (!rows.contains(row)) {
          rows.add(row);
        }
      }
      showResources(rows);
    }
  }

  /**
   * A null resource shows nothing; otherwise the resource panel lists its single id.
   */
  private static void showResource(ResourceRecord resource) {
    if (null != resource) {
      Vector rows = new Vector();
      rows.add(resource.getId());
      showResources(rows);
    }
  }

  /**
   * Fills and shows the resource panel at the bottom; a resize weight of 0.66 gives about two
   * thirds of any extra height to the top view.
   */
  private static void showResources(Vector rows) {
    menuManager.hideBottomPanelItem.setEnabled(true);
    resourceView.showRows(rows);
    splitPane.setBottomComponent(resourceView.getPanel());
    splitPane.setResizeWeight(0.66);
    splitPane.validate();
  }

  /**
   * Load errors are shown but the chart is still placed. The divider leaves room for the chart's
   * preferred height plus 50 pixels: a 700-pixel split with a 250-pixel chart puts it at 400.
   */
  private static void showChartPanel(ChartData model) {
    menuManager.hideBottomPanelItem.setEnabled(true);
    try {
      ChartPanel.load(model);
    } catch (Exception e) {
      AppLog.showMessage(e.getMessage());
    }
    splitPane.setBottomComponent(chartView);
    splitPane.setResizeWeight(1.0);
    splitPane.setDividerLocation(splitPane.getSize().height - chartView.getPreferredSize().height - 50);
    splitPane.validate();
  }

  /**
   * Tells whether a click follows links: the menu bar's link mode, inverted while Alt is held.
   * @param event The click event that triggered this request.
   */
  public static boolean isLinkClick(MouseEvent event) {
    // With link mode on, an Alt-click returns false and a plain click true.
    return event.isAltDown() ? !menuManager.linkMode : menuManager.linkMode;
  }

  /**
   * Returns the menu bar's link mode.
   */
  public static boolean isLinkMode() {
    return menuManager.linkMode;
  }

  /**
   * Hides the bottom panel frame.
   */
  public static void hideBottomPanel() {
    if (hasBottomPanel()) {
      splitPane.setBottomComponent(null);
      menuManager.hideBottomPanelItem.setEnabled(false);
    }
  }

  /**
   * Determines whether a bottom panel is currently displayed.
   * @return True if the bottom panel is visible, false if not.
   */
  public static boolean hasBottomPanel() {
    return null != splitPane.getBottomComponent();
  }

  /**
   * Returns the first TablePanel in the tab list.
   */
  public static TablePanel getFirstTab() {
    // List.get throws when the list is empty, as it is between the clear and the rebuild in
    // finishLoading.
    return tabList.get(0);
  }

  /**
   * Fetches the currently shown TablePanel, or the first one when another view is shown.
   */
  public static TablePanel getCurrentTab() {
    return currentPage.getView() instanceof TablePanel ? (TablePanel) currentPage.getView() : tabList.get(0);
  }

  /**
   * Returns an integer indicating the currently displayed tab type.
   */
  public static int getCurrentTabType() {
    // Defaults to 1 and uses the shown tab's catalog type only when the setting under strings[10]
    // is empty.
    int tabType = 1;
    if ("".equals(Settings.getValue(strings[10]))) {
      TablePanel current = getCurrentTab();
      if (current != null) {
        Catalog catalog = current.getCatalog();
        if (catalog != null) {
          tabType = catalog.getType();
        }
      }
    }
    return tabType;
  }

  public static QueryState getCurrentQuery() {
    return currentQuery;
  }

  /**
   * Returns the path to the most recently selected document.
   */
  public static String getCurrentFile() {
    return currentFile;
  }

  /**
   * Also forgets every opened linked record, since they belonged to the previous document.
   */
  public static void setCurrentFile(String newPath) {
    openedFiles.clear();
    currentFile = newPath;
  }

  /**
   * Stores the column state of the current table view.
   */
  static void flushTab() {
    // Saves column state only under the same empty-setting condition that lets setCurrentView
    // apply a default layout.
    if (currentPage.getView() != null && currentPage.getView() instanceof TablePanel && Settings.getValue(strings[10]).equals("")) {
      ((TablePanel) currentPage.getView()).storeColumnState(false);
    }
  }

  /**
   * Appends a notice with the given text string.
   * @param notice The String to append to the log.
   */
  public static void logMessage(String notice) {
    // Does nothing until main's logging switch sets logEnabled. The logger and its file handler in
    // the config directory are created on the first call; if the handler cannot be created, the
    // failure is logged as severe and that notice dropped, but logger stays set, so later notices
    // go to the logger without the file handler.
    if (logEnabled) {
      if (logger == null) {
        logger = Logger.getLogger(strings[63]);
        try {
          FileHandler handler = new FileHandler(AppSettings.getConfigDir() + strings[65]);
          handler.setLevel(Level.INFO);
          logger.addHandler(handler);
        } catch (IOException | IllegalArgumentException e) {
          logger.severe(strings[64]);
          return;
        }
      }
      logger.log(Level.INFO, notice);
    }
  }

  /**
   * Returns the current installation directory path.
   */
  public static String getInstallPath() {
    return installPath;
  }

  /**
   * The argument after strings[67] becomes the target and every other non-null argument the
   * source, the last one winning: with arguments in, switch, out, the source is in and the target
   * out. Returns 2 when either path is missing or the loaded document is invalid, 1 on a
   * DataException, and 0 after exporting and printing the target path; main passes the code to
   * System.exit.
   */
  private static int runCommandLine(String[] argSet) {
    int mode = Messages.mode;
    String sourcePath = null;
    String targetPath = null;
    boolean expectTarget = false;
    for (String arg : argSet) {
      parseArgument: {
        if (null != arg) {
          if (expectTarget) {
            targetPath = arg;
            expectTarget = false;
            if (mode == 0) {
              break parseArgument;
            }
          }
          if (arg.equals(strings[67])) {
            expectTarget = true;
            if (mode != 0) {
              sourcePath = arg;
            }
          } else {
            sourcePath = arg;
          }
        }
      }
      if (mode != 0) {
        break;
      }
    }
    ScheduleDocument data = new ScheduleDocument();
    try {
      if (null != sourcePath && null != targetPath) {
        data.load(sourcePath, altMode);
        if (!data.isValid()) {
          System.err.println(strings[68]);
          return 2;
        }
        data.export(targetPath);
        if (mode != 0) {
          System.err.println(strings[68]);
          return 2;
        }
      } else {
        System.err.println(strings[68]);
        return 2;
      }
    } catch (DataException e) {
      System.err.println(strings[70] + e.getMessage());
      return 1;
    }
    System.out.println(strings[69] + targetPath + strings[66]);
    return 0;
  }

  /**
   * Stores the applied look and feel for getLookAndFeel; a failure only shows a message and leaves
   * lookAndFeel null.
   */
  private static void setSystemLookAndFeel() {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      lookAndFeel = UIManager.getLookAndFeel();
    } catch (Exception exc) {
      AppLog.showMessage(strings[61]);
    }
  }

  /**
   * Registers a view to receive navigation notices.
   * @param view Reference to the UI's view object (table, panel).
   */
  public static void addView(ViewListener view) {
    // Ignores a view already registered, so repeated calls do not duplicate notices.
    if (!viewListeners.contains(view)) {
      viewListeners.add(view);
    }
  }

  /**
   * Called by setCurrentView on every page change.
   */
  private static void clearViews() {
    viewListeners.clear();
  }

  /**
   * Passes a navigation notice to every registered view.
   */
  public static void notifyViews(RowNavigator navigator) {
    // Walks the vector by index, reading its size again at each step; when Messages.mode is
    // nonzero only the first view is notified.
    int mode = Messages.mode;
    if (null != viewListeners) {
      int index = 0;
      do {
        if (index >= viewListeners.size()) {
          return;
        }
        viewListeners.elementAt(index).viewChanged(navigator);
        index++;
      } while (mode == 0);
    }
  }

  /**
   * Gets the name of the currently selected file.
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * Rebuilt on each load because tabList changes. The order is the order finishLoading feeds the
   * document: tabs first, then dateSource, the other views, ShadowDataFileManager and the
   * timeline. In mode 0 an existing list is cleared and reused.
   */
  private void buildViewList() {
    createList: {
      if (viewRefreshers != null) {
        viewRefreshers.clear();
        if (Messages.mode == 0) {
          break createList;
        }
      }
      viewRefreshers = new LinkedList<>();
    }
    viewRefreshers.addAll(tabList);
    viewRefreshers.add(dateSource);
    viewRefreshers.add(graphView);
    viewRefreshers.add(listView);
    viewRefreshers.add(resourceView);
    viewRefreshers.add(searchView);
    viewRefreshers.add(histogramView);
    viewRefreshers.add(statsView);
    viewRefreshers.add(ShadowDataFileManager.getInstance());
    viewRefreshers.add(timelineView);
  }

  void addDisabled(Component comp) {
    // Skips components already listed, so each is enabled and disabled once per pass.
    if (!disabledComponents.contains(comp)) {
      disabledComponents.add(comp);
    }
  }

  /**
   * Returns the list of components disabled for the current view.
   */
  public static ArrayList<Component> getDisabledComponents() {
    return disabledComponents;
  }

  /**
   * Returns whether the view is in an indexed state or not.
   */
  public static boolean isIndexedState() {
    return indexed;
  }

  /**
   * Returns the menu manager.
   */
  public static MenuManager getMenuManager() {
    return menuManager;
  }

  /**
   * Returns the look-and-feel in use.
   */
  public static LookAndFeel getLookAndFeel() {
    // Falls back to the UIManager's current look and feel when setSystemLookAndFeel was not called
    // or failed.
    return lookAndFeel != null ? lookAndFeel : UIManager.getLookAndFeel();
  }

  /**
   * Gets the active document data model.
   */
  public static ScheduleDocument getDocument() {
    return currentDocument;
  }

  /**
   * Sets legacy mode.
   * @param mode The new runtime mode value.
   */
  public static void setLegacyMode(boolean mode) {
    altMode = mode;
  }

  /**
   * loadDocument turns both items off at its start; they are set again from Navigator after a
   * merge or by updateNavigation when a page is shown.
   */
  public void setNavEnabled(boolean doEnable) {
    menuManager.backItem.setEnabled(doEnable);
    menuManager.forwardItem.setEnabled(doEnable);
  }

  public static void main(String[] argSet) {
    int mode = Messages.mode;
    new DateCodec();
    // In launch mode 0 the install path is read from the Windows registry: a native library is
    // looked for in two folders under the directory named by an environment variable, and when
    // found it initializes the registry library and reads a value from a HKEY_LOCAL_MACHINE key. A
    // missing key shows a message.
    if (AppSettings.getLaunchMode() == 0) {
      String basePath = System.getenv(strings[87]);
      AppLog.info(strings[74] + basePath);
      File libraryFile = new File(basePath + strings[80] + strings[76]);
      if (!libraryFile.exists()) {
        libraryFile = new File(basePath + strings[79] + strings[76]);
      }
      if (libraryFile.exists()) {
        RegistryKey.initialize(libraryFile.getAbsolutePath());
        RegistryKey key = new RegistryKey(RootKey.HKEY_LOCAL_MACHINE, strings[85]);
        if (key.exists()) {
          installPath = key.getValue(strings[77]).getStringValue();
          if (!installPath.endsWith("")) {
            installPath = installPath + "";
          }
          AppLog.info(strings[72] + installPath);
          if (mode != 0) {
            AppLog.showMessage(strings[73]);
          }
        } else {
          AppLog.showMessage(strings[73]);
        }
      }
    }
    // A failed license check exits with status 0 before any window is built; a second check
    // decides legacy mode.
    if (!AppSettings.checkLicense(false, 0, true)) {
      System.exit(0);
    }
    altMode = AppSettings.checkLicense(false, 2, false);
    // Outside a Mac the arguments are scanned: strings[83] takes the next argument as install path
    // unless the registry already supplied one, strings[78] turns on file logging, and strings[67]
    // runs a command-line export and exits with its code when legacy mode or the license allows
    // it. The collected arguments become the start path that the constructor opens.
    if (!AppSettings.isMac()) {
      StringBuffer argList = new StringBuffer();
      boolean isInstallPath = false;
      scanArguments: {
        for (String arg : argSet) {
          if (mode != 0) {
            break scanArguments;
          }
          parseArgument: {
            if (null != arg) {
              AppLog.info(strings[81] + arg + strings[82]);
              if (isInstallPath) {
                if (installPath.length() == 0) {
                  AppLog.info(strings[84]);
                  installPath = arg;
                }
                isInstallPath = false;
                if (mode == 0) {
                  break parseArgument;
                }
              }
              if (!arg.startsWith("")) {
                argList.append(arg);
                argList.append(" ");
                if (mode == 0) {
                  break parseArgument;
                }
              }
              if (arg.equals(strings[83])) {
                isInstallPath = true;
                if (mode == 0) {
                  break parseArgument;
                }
              }
              if (arg.equals(strings[78])) {
                logEnabled = true;
                if (mode == 0) {
                  break parseArgument;
                }
              }
              if (arg.equals(strings[67]) && (altMode || AppSettings.checkLicense(false, 0, true))) {
                System.exit(runCommandLine(argSet));
              }
            }
          }
        }
        currentFile = argList.toString().trim();
      }
    }
    if (AppSettings.getLaunchMode() == 0) {
      setSystemLookAndFeel();
    }
    // Two system properties are set to the same table value before the frame is created.
    System.getProperties().setProperty(strings[71], strings[86]);
    System.getProperties().setProperty(strings[75], strings[86]);
    AppContext app = new AppContext();
    // Closing the window ends the process.
    app.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    app.setVisible(true);
  }

  /**
   * These package accessors let helper classes reach the static and private state; the setters
   * return the value they store.
   */
  static String setCurrentPath(String newPath) {
    currentFile = newPath;
    return newPath;
  }

  static boolean isReady() {
    return ready;
  }

  static boolean hasLoadedFile(AppContext source) {
    // True once a load has started, not necessarily finished.
    return source.fileLoaded;
  }

  public static MenuManager getMenus() {
    return menuManager;
  }

  static JButton getTimelineButton(AppContext appContext) {
    return appContext.timelineButton;
  }

  static ScheduleDocument getDocumentState() {
    return currentDocument;
  }

  public static QueryState setCurrentQuery(QueryState currentQueryState) {
    // A set query lets showView open the hits view.
    currentQuery = currentQueryState;
    return currentQueryState;
  }

  static QueryState getQuery() {
    return currentQuery;
  }

  static FormatHandler getFormatHandler(AppContext appContext) {
    return appContext.formatHandler;
  }

  static String setPendingPath(String path) {
    // Sets the value loadDocument's wait loop polls: an empty string ends the wait without a
    // merge, and a path is merged as the linked file.
    pendingFile = path;
    return path;
  }

  static String getPendingFile() {
    return pendingFile;
  }

  static Timer getScheduler() {
    return scheduler;
  }

  static boolean isLegacyMode() {
    return altMode;
  }

  static String getCurrentPath() {
    return currentFile;
  }

  static PendingRecord getPendingSelection(AppContext appContext) {
    // Lets helper classes read the record that openFile made pending.
    return appContext.pendingSelection;
  }

  static void commitPendingFile(AppContext appContext) {
    // Runs addPendingFile, merging the pending record's file on the calling thread.
    appContext.addPendingFile();
  }

  static void resetView(AppContext appContext) {
    appContext.reset();
  }

  /**
   * Returns the table view shown, or the first one.
   */
  public static TablePanel getTableView() {
    return getCurrentTab();
  }

  /**
   * Returns the current record of the table view shown.
   */
  public static DataRecord getCurrent() {
    // Returns the selection of the shown table's model, or of the first tab when another view is
    // on screen.
    return getCurrentTab().getTableModel().getSelection();
  }
}
