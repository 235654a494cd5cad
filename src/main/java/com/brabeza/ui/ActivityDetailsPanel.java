/*
 * A single Swing panel shows the details of one selected activity. Its header holds the name,
 * dates, duration, status, percent and previous/next buttons, and its body holds two dependency
 * tables chosen by the layout mode, a notes tab and, when the document has notes, a transaction
 * tab. All state is static and is shared by the one instance and the static helpers. getInstance
 * must run before load, which positions the navigator, builds the widgets once and fills them
 * through refreshDetails. Every navigation path (buttons, table clicks, viewChanged) replaces
 * selectedActivity, pushes a new PageState where needed, then calls refreshDetails again.
 */
package com.brabeza.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import com.brabeza.ActivityStatus;
import com.brabeza.DataRecord;
import com.brabeza.LinkItem;
import com.brabeza.Notes;
import com.brabeza.spv.AppContext;
import com.brabeza.spv.DataSource;
import com.brabeza.spv.MenuSource;
import com.brabeza.spv.Navigator;
import com.brabeza.spv.PageState;
import com.brabeza.spv.RowNavigator;
import com.brabeza.spv.ViewListener;

/**
 * Although it implements several listener interfaces, every widget and every piece of data lives
 * in static fields, so the instance methods and the static helpers act on the same panel; the
 * table models receive this instance when they are built.
 */
public class ActivityDetailsPanel extends OptionPanel implements TableModelListener, MenuSource, ViewListener, SelectionListener, ChangeListener {
    /**
     * Created lazily by getInstance; load throws while this is still null, and buildPanels adds
     * its content into it.
     */
    private static ActivityDetailsPanel instance = null;

    // current data
    private static DataRecord selectedActivity = null;
    /**
     * Supplies the current selection, the current index and the next/previous records;
     * selectedActivity is read from it whenever it is replaced.
     */
    private static RowNavigator project = null;

    // common
    private static OptionPanel mainPanel = null;
    /**
     * Created when the class loads so the constructor can register the instance as its change
     * listener; refreshDetails assumes the notes tab sits at index 1.
     */
    private static JTabbedPane tabbedPane = new JTabbedPane();
    /**
     * Stays null unless the document had notes at the first build, or a later buildPanels call
     * finds notes; stateChanged and buildPanels both check it for null.
     */
    private static TransactionPanel transactionPanel = null;
    /**
     * getInstance resets this to RESOURCE_PREDECESSOR on every call, so a mode set before that
     * call is replaced; load then applies whatever value is current.
     */
    private static DetailsLayout mode = DetailsLayout.RESOURCE_PREDECESSOR;

    // header
    private static JLabel nameLabelValue = null;
    /**
     * Both navigation buttons are enabled or disabled together by refreshDetails.
     */
    private static JButton nextButton = null;
    private static JButton previousButton = null;
    /**
     * The header value labels are filled only through setLabelText, so each tooltip repeats its
     * text.
     */
    private static JLabel startDateValue = null;
    private static JLabel endDateValue = null;
    private static JLabel durationValue = null;
    private static JLabel statusValue = null;
    private static JLabel percentValue = null;

    // body
    private static JPanel tablesPanel = null;
    private static JScrollPane resourcesScroll = null;
    private static JTable resourcesTable = null;
    private static JScrollPane predecessorsScroll = null;
    private static JTable predecessorsTable = null;
    private static JScrollPane criticalScroll = null;
    private static JTable criticalTable = null;
    private static JScrollPane successorsScroll = null;
    private static JTable successorsTable = null;
    /**
     * Built lazily by createCellRenderer and shared by columns 0 and 2 of every table.
     */
    private static DefaultTableCellRenderer cellRenderer = null;
    private static JTextArea notesArea = null;
    /**
     * Bold variant of the application font at the same size, computed once when the class loads.
     */
    private static final Font labelFont = new Font(AppSettings.getFont().getName(), Font.BOLD, AppSettings.getFont().getSize());
    /**
     * The tab titles are resolved through Messages.getText once, at class load; later calls never
     * re-read them.
     */
    private static final String resourcesTabTitle = Messages.getText(xorDecode(toKeyedChars("")));
    private static final String notesTabTitle = Messages.getText(xorDecode(toKeyedChars("")));
    private static final String noNotesTabTitle = Messages.getText(xorDecode(toKeyedChars("")));
    private static final String transactionTabTitle = Messages.getText(xorDecode(toKeyedChars("")));

    /**
     * While this is 0, every switch in this class breaks after its first matching case. A nonzero
     * value lets cases fall through, disables the navigation buttons, blanks the notes text and
     * ends the column setup loops early.
     */
    public static int suppressDepth = 0;

    /**
     * Holds 19 entries built at class load by toKeyedChars then xorDecode. They are used as
     * message keys, the error text for load, a console prefix and the action value key in
     * createMenuAction.
     */
    private static final String[] strings = {
            xorDecode(toKeyedChars("")), xorDecode(toKeyedChars("")), xorDecode(toKeyedChars("")),
            xorDecode(toKeyedChars("")), xorDecode(toKeyedChars("")), xorDecode(toKeyedChars("")),
            xorDecode(toKeyedChars("")), xorDecode(toKeyedChars("")), xorDecode(toKeyedChars("")),
            xorDecode(toKeyedChars("")), xorDecode(toKeyedChars("")), xorDecode(toKeyedChars("")),
            xorDecode(toKeyedChars("")), xorDecode(toKeyedChars("")), xorDecode(toKeyedChars("")),
            xorDecode(toKeyedChars("")), xorDecode(toKeyedChars("")), xorDecode(toKeyedChars("")),
            xorDecode(toKeyedChars(""))
    };

    /**
     * Width is 800 scaled; height is a fixed 250 when the launch mode is 0, otherwise 250 scaled.
     * At a scale of 1.5 that gives 1200 by 375, or 1200 by 250 in launch mode 0.
     */
    private ActivityDetailsPanel() {
        super(new Dimension((int) (800.0F * AppSettings.getUiScale()),
                AppSettings.getLaunchMode() == 0 ? 250 : (int) (250 * AppSettings.getUiScale())),
                BoxLayout.Y_AXIS);
        // Registers for tab changes so the transaction panel is shown only while its tab is
        // selected.
        tabbedPane.addChangeListener(this);
    }

    /**
     * Returns the one shared instance, creating it on first use.
     */
    public static ActivityDetailsPanel getInstance() {
        if (null == instance)
            instance = new ActivityDetailsPanel();

        mode = DetailsLayout.RESOURCE_PREDECESSOR;
        return instance;
    }

    /**
     * Precondition: getInstance has already run. The navigator row is set before the selection is
     * read, so the selection matches data.position. buildPanels needs both project and
     * selectedActivity because it ends in refreshDetails.
     */
    public static void load(LaunchData data) throws Exception {
        if (null == instance)
            throw new Exception(strings[17]);

        project = data.navigator;

        project.setRow(data.position);
        selectedActivity = project.getSelection();
        buildPanels();
        // Re-applies the stored mode now that tablesPanel exists, placing the chosen tables in it.
        setMode(mode);
    }

    /**
     * Clears tablesPanel and adds a 30-pixel rigid gap before each table's scroll pane. With
     * suppressDepth 0, exactly two tables are shown: resources+predecessors, resources+critical,
     * or predecessors+successors. A nonzero depth falls through, so the later cases add their
     * tables too.
     */
    public static void setMode(DetailsLayout modeType) {
        mode = modeType;

        if (tablesPanel == null)
            return;

        Dimension d = new Dimension(30, 0);
        tablesPanel.removeAll();
        switch (mode) {
            case RESOURCE_PREDECESSOR:
                tablesPanel.add(Box.createRigidArea(d));
                tablesPanel.add(resourcesScroll);
                tablesPanel.add(Box.createRigidArea(d));
                tablesPanel.add(predecessorsScroll);
                if (suppressDepth == 0)
                    break;
            case RESOURCE_CRITICAL_PREDECESSOR:
                tablesPanel.add(Box.createRigidArea(d));
                tablesPanel.add(resourcesScroll);
                tablesPanel.add(Box.createRigidArea(d));
                tablesPanel.add(criticalScroll);
                if (suppressDepth == 0)
                    break;
            case PREDECESSOR_SUCCESSOR:
                tablesPanel.add(Box.createRigidArea(d));
                tablesPanel.add(predecessorsScroll);
                tablesPanel.add(Box.createRigidArea(d));
                tablesPanel.add(successorsScroll);
                break;
        }
        // Needed after removeAll and add so the BoxLayout recomputes and the old tables disappear
        // from the screen.
        tablesPanel.revalidate();
        tablesPanel.repaint();
    }

    /**
     * Has an empty body; buildPanels still calls it during the first build.
     */
    private static void reset() {
    }

    /**
     * Checks the notes of the whole document from AppContext, not those of the selected activity;
     * this decides whether a transaction tab exists.
     */
    private static boolean hasNotes() {
        return AppContext.getDocument().getNotes().length() != 0;
    }

    /**
     * The first call builds every widget. Every call, the first included when suppressDepth is
     * nonzero, then reconciles the transaction tab with hasNotes and ends in refreshDetails. At
     * scale 1.0 the tabs are 675 by 220; at 1.5 they are 1012 by 330.
     */
    public static void buildPanels() {
        int width = (int) (675 * AppSettings.getUiScale());
        int height = (int) (220 * AppSettings.getUiScale());
        int tablePanelHeight;
        int buttonPanelWidth;
        Dimension d = new Dimension(width, height);

        if (null == mainPanel) {
            // The rows are 96.6 percent of the tab width, so at scale 1.0 a width of 675 gives 652
            // after truncation.
            buttonPanelWidth = (int) (width * 0.966);
            Dimension d2 = new Dimension(2, 0);
            Dimension d5 = new Dimension(5, 0);
            Dimension d10 = new Dimension(10, 0);
            NextActivityAction nextAction;
            PreviousActivityAction previousAction;

            mainPanel = new OptionPanel(d, BoxLayout.Y_AXIS);
            OptionPanel detailTab = new OptionPanel(d, BoxLayout.Y_AXIS, 5);
            OptionPanel notesTab = new OptionPanel(d, BoxLayout.Y_AXIS, 5);
            // The transaction panel is created here only if the document has notes at the first
            // build.
            if (hasNotes())
                transactionPanel = new TransactionPanel(d, BoxLayout.Y_AXIS, 5);

            // Each header row is a fixed 28-pixel-high horizontal panel. setLayout passes the row
            // itself because a BoxLayout must be bound to the container it lays out.
            JPanel row = new OptionPanel(new Dimension(buttonPanelWidth, 28), BoxLayout.X_AXIS, 5);
            row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
            // The name row holds the label, a 2-pixel gap, a 400-wide value, a 47-pixel gap, then
            // the previous and next buttons.
            JLabel nameLabel = createTitledLabel(45, 18, Messages.getText(strings[10]));
            nameLabelValue = createValueLabel(400, 18);
            nameLabel.setLabelFor(nameLabelValue);
            row.add(nameLabel);
            row.add(Box.createRigidArea(d2));
            row.add(nameLabelValue);
            row.add(Box.createRigidArea(new Dimension(47, 0)));
            nextAction = new NextActivityAction(Messages.getText(strings[13]));
            previousAction = new PreviousActivityAction(Messages.getText(strings[7]));
            previousButton = new JButton(previousAction);
            nextButton = new JButton(nextAction);
            row.add(previousButton);
            row.add(Box.createRigidArea(d5));
            row.add(nextButton);
            detailTab.add(row);

            // The second row holds start, end, duration, status and percent. All values are
            // right-aligned except status, and 2-pixel gaps join each label to its value.
            row = new OptionPanel(new Dimension(buttonPanelWidth, 28), BoxLayout.X_AXIS, 5);
            row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
            JLabel startDateLabel = createTitledLabel(40, 18, Messages.getText(strings[11]));
            startDateValue = createValueLabel(85, 18);
            startDateValue.setHorizontalAlignment(SwingConstants.RIGHT);
            startDateLabel.setLabelFor(startDateValue);
            row.add(startDateLabel);
            row.add(Box.createRigidArea(d2));
            row.add(startDateValue);
            row.add(Box.createRigidArea(d5));
            JLabel endDateLabel = createTitledLabel(45, 18, Messages.getText(strings[14]));
            endDateValue = createValueLabel(85, 18);
            endDateValue.setHorizontalAlignment(SwingConstants.RIGHT);
            endDateLabel.setLabelFor(endDateValue);
            row.add(endDateLabel);
            row.add(Box.createRigidArea(d2));
            row.add(endDateValue);
            row.add(Box.createRigidArea(d10));
            JLabel durationLabel = createTitledLabel(40, 18, Messages.getText(strings[9]));
            durationValue = createValueLabel(45, 18);
            durationValue.setHorizontalAlignment(SwingConstants.RIGHT);
            durationLabel.setLabelFor(durationValue);
            row.add(durationLabel);
            row.add(Box.createRigidArea(d2));
            row.add(durationValue);
            row.add(Box.createRigidArea(d10));
            JLabel statusLabel = createTitledLabel(40, 18, Messages.getText(strings[8]));
            statusValue = createValueLabel(90, 18);
            statusLabel.setLabelFor(statusValue);
            row.add(statusLabel);
            row.add(Box.createRigidArea(d2));
            row.add(statusValue);
            row.add(Box.createRigidArea(d10));
            JLabel percentLabel = createTitledLabel(55, 18, Messages.getText(strings[12]));
            percentValue = createValueLabel(38, 18);
            percentValue.setHorizontalAlignment(SwingConstants.RIGHT);
            percentLabel.setLabelFor(percentValue);
            row.add(percentLabel);
            row.add(Box.createRigidArea(d2));
            row.add(percentValue);
            detailTab.add(row);

            // The table area is 125 pixels high after scaling. All four tables are built, but only
            // those that setMode adds are visible.
            tablePanelHeight = (int) (125 * AppSettings.getUiScale());
            tablesPanel = new OptionPanel(new Dimension(buttonPanelWidth, tablePanelHeight), BoxLayout.X_AXIS, 5);
            tablesPanel.setLayout(new BoxLayout(tablesPanel, BoxLayout.X_AXIS));
            // These calls need instance to be non-null because each model receives it. Each one
            // also reads selectedActivity when it loads its model.
            buildResourcesTable();
            buildPredecessorsTable();
            buildCriticalTable();
            buildSuccessorsTable();
            detailTab.add(tablesPanel);

            // A read-only, line-wrapped area of 5 rows by 100 columns; its mouse listener class is
            // attached here.
            notesArea = new JTextArea(5, 100);
            notesArea.setEditable(false);
            notesArea.setLineWrap(true);
            notesArea.addMouseListener(new NotesAreaMouseListener());
            notesTab.addContent(new JScrollPane(notesArea));

            // The tab order is details at 0, notes at 1 and transaction at 2 when present;
            // refreshDetails addresses the notes tab by index 1.
            tabbedPane.addTab(resourcesTabTitle, detailTab);
            tabbedPane.addTab(notesTabTitle, notesTab);
            if (hasNotes())
                tabbedPane.addTab(transactionTabTitle, transactionPanel);

            mainPanel.addContent(tabbedPane);
            instance.addContent(mainPanel);

            reset();
            // With suppressDepth 0, the first build ends here, since the transaction tab was
            // already added above if needed.
            if (suppressDepth == 0) {
                refreshDetails();
                return;
            }
        }

        // On later calls, when the document has no notes, the transaction tab is removed if one
        // exists.
        if (!hasNotes()) {
            if (null == tabbedPane || null == transactionPanel) {
                refreshDetails();
                return;
            }
            tabbedPane.remove(transactionPanel);
            if (suppressDepth == 0) {
                refreshDetails();
                return;
            }
        }

        // The document has notes: the panel is created if the first build lacked one. addTab on a
        // component already in the pane removes its old tab first, so the tab moves to the end
        // instead of appearing twice.
        if (null == transactionPanel)
            transactionPanel = new TransactionPanel(d, BoxLayout.Y_AXIS, 5);

        tabbedPane.addTab(transactionTabTitle, transactionPanel);
        // The transaction state is reset to 0 and the panel stays hidden until stateChanged sees
        // its tab selected.
        TransactionPanel.setState(0);
        transactionPanel.setVisible(false);
        refreshDetails();
    }

    /**
     * The popup starts with a title item and a separator, so menuLength is 2 at this point; the
     * menu is shown only if link actions were added after those two.
     */
    private static void showContextMenu(MouseEvent e) {
        JPopupMenu menu = new JPopupMenu();
        menu.add(Messages.getText(strings[15]));
        menu.addSeparator();
        String name;
        boolean hasSupportedLinks;

        int menuLength = menu.getComponentCount();

        Notes element = selectedActivity.getNotes();
        if (null != element) {
            Iterator i = element.getLinks().linkIterator();
            while (i.hasNext()) {
                LinkItem link = (LinkItem) i.next();
                hasSupportedLinks = link.isSupported();
                // A nonzero depth stops at the first link and sets menuLength to 1 or 0. Both are
                // below 2, so the menu then shows with only its title and separator.
                if (suppressDepth != 0) {
                    menuLength = hasSupportedLinks ? 1 : 0;
                    break;
                }
                if (hasSupportedLinks) {
                    name = link.getPath();
                    // Links whose path is null or empty are skipped, as are those for which
                    // createMenuAction returns null.
                    if (null != name && name.length() > 0) {
                        AbstractAction action = createMenuAction(name);

                        if (null != action) {
                            menu.add(action);
                            menu.setToolTipText(Messages.getText(strings[16]));
                        }
                    }
                }
            }
        }

        if (menuLength < menu.getComponentCount())
            menu.show(e.getComponent(), e.getPoint().x, e.getPoint().y);
    }

    /**
     * The menu label is AppSettings.baseName of the full path. The action stores the full path
     * under the key strings[18]. Null is returned when the base name is empty, so showContextMenu
     * adds nothing for that link.
     */
    private static AbstractAction createMenuAction(String text) {
        String firstLine = AppSettings.baseName(text);

        if (firstLine.length() > 0) {
            AbstractAction action = new OpenLinkAction(firstLine, text, firstLine);
            action.putValue(strings[18], text);
            return action;
        }

        return null;
    }

    /**
     * Requires project, selectedActivity and the widgets to exist. Example: a selectable project
     * shown in a view of type 5 with suppressDepth 0 enables both buttons; the same project in
     * view type 10 disables them.
     */
    private static void refreshDetails() {
        ActivityStatus status;

        if (project.isSelectable()) {
            if (AppContext.currentPage.getView().getViewType() == 10) {
                nextButton.setEnabled(false);
                previousButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
                previousButton.setEnabled(true);
            }
            if (suppressDepth != 0) {
                nextButton.setEnabled(false);
                previousButton.setEnabled(false);
            }
        } else {
            nextButton.setEnabled(false);
            previousButton.setEnabled(false);
        }
        // Record value 1 fills the name; values 2 and 3 are cast to Date for start and end; values
        // 4 and 5 are printed with toString, so a null there throws.
        setLabelText(nameLabelValue, (String) selectedActivity.getValue(1));
        setLabelText(startDateValue, DateFormats.formatWithLocalPattern((Date) selectedActivity.getValue(2)));
        setLabelText(endDateValue, DateFormats.formatWithLocalPattern((Date) selectedActivity.getValue(3)));
        setLabelText(durationValue, selectedActivity.getValue(4).toString());
        // Value 180 holds the ActivityStatus; a null value makes the switch throw a
        // NullPointerException.
        status = (ActivityStatus) selectedActivity.getValue(180);
        String statusText = "";
        // COMPLETE and IN_PROGRESS each get their own message, and any other status gets
        // strings[3]. A nonzero depth falls through, so every status ends with the default text.
        switch (status) {
            case COMPLETE:
                statusText = Messages.getText(strings[5]);
                if (suppressDepth == 0)
                    break;
            case IN_PROGRESS:
                statusText = Messages.getText(strings[1]);
                if (suppressDepth == 0)
                    break;
            default:
                statusText = Messages.getText(strings[3]);
        }
        setLabelText(statusValue, statusText);
        setLabelText(percentValue, selectedActivity.getValue(5).toString());
        refreshResourcesModel();
        refreshPredecessorsModel();
        refreshCriticalModel();
        refreshSuccessorsModel();

        // Unlike showContextMenu, this assumes getNotes never returns null. For 3 notes the text
        // begins "3 ", then the plural word strings[4], a space, strings[2] and a blank line; 1
        // note uses the singular strings[0].
        Notes element = selectedActivity.getNotes();
        int noteCount = element.getCount();
        String text = "";

        if (noteCount > 0) {
            text += noteCount + " ";
            text += (noteCount == 1 ? Messages.getText(strings[0]) : Messages.getText(strings[4]));
            text += ' ';
            text += Messages.getText(strings[2]);
            text += "\n";
            text += "\n";
        }

        text += element.getText();

        // When the text is not empty, the notes tab gets its normal title and its content is
        // enabled. Otherwise it gets the no-notes title and its content is disabled. A nonzero
        // depth forces the second outcome.
        if (text.length() > 0) {
            notesArea.setText(text);
            tabbedPane.setTitleAt(1, notesTabTitle);
            tabbedPane.getComponentAt(1).setEnabled(true);
            if (suppressDepth != 0) {
                notesArea.setText("");
                tabbedPane.setTitleAt(1, noNotesTabTitle);
                tabbedPane.getComponentAt(1).setEnabled(false);
            }
        } else {
            notesArea.setText("");
            tabbedPane.setTitleAt(1, noNotesTabTitle);
            tabbedPane.getComponentAt(1).setEnabled(false);
        }
        // Passes the new selection to TransactionPanel so its data follows every refresh.
        TransactionPanel.setRecord(selectedActivity);
    }

    /**
     * Value labels are white, opaque and bordered in black, so empty values still show a visible
     * box.
     */
    private static FixedSizeLabel createValueLabel(int width, int height) {
        FixedSizeLabel label = new FixedSizeLabel(width, height);
        label.setBorder(LineBorder.createBlackLineBorder());
        label.setOpaque(true);
        label.setBackground(Color.WHITE);
        label.setFont(labelFont);
        return label;
    }

    /**
     * Titles are right-aligned so the text sits against the value beside it.
     */
    private static FixedSizeLabel createTitledLabel(int width, int height, String text) {
        FixedSizeLabel label = new FixedSizeLabel(width, height);
        setLabelText(label, text);
        label.setFont(labelFont);
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        return label;
    }

    /**
     * The tooltip mirrors the text so a value cut off by a fixed-width label can still be read by
     * hovering.
     */
    private static void setLabelText(JLabel label, String text) {
        label.setText(text);
        label.setToolTipText(text);
    }

    /**
     * The order is: take the new record, publish the navigation state, then repaint the details;
     * selectPrevious follows the same order.
     */
    private static void selectNext() {
        selectedActivity = project.getNextSelection();
        notifySelection();
        refreshDetails();
    }

    private static void selectPrevious() {
        selectedActivity = project.getPreviousSelection();
        notifySelection();
        refreshDetails();
    }

    /**
     * Copies the current page state's view, data and detail view, and replaces only its launch
     * data with the navigator and its current index. Nothing is published when Navigator has no
     * current state.
     */
    private static void notifySelection() {
        LaunchData data = new LaunchData(project, project.getCurrentIndex());
        PageState state = Navigator.current();

        if (null != state) {
            AppContext.updateNavigation(new PageState(state.getView(), state.getData(), state.getDetailView(), data));
        }
    }

    /**
     * Events from a PredecessorTableModel revalidate the predecessors table; all other events
     * revalidate the resources table. With a nonzero depth, a predecessor event revalidates both
     * tables.
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        if (e.getSource() instanceof PredecessorTableModel) {
            predecessorsTable.validate();
            if (suppressDepth == 0)
                return;
        }
        resourcesTable.validate();
    }

    /**
     * The viewport is 227 pixels wide (not scaled) and 100 scaled pixels high. The column widths
     * are 30, 152 and 45 scaled; at scale 1.0 they sum to 227, exactly the viewport width. Columns
     * 0 and 2 share the renderer.
     */
    private static void buildResourcesTable() {
        Dimension windowSize = new Dimension(227, (int) (100 * AppSettings.getUiScale()));
        resourcesTable = new JTable();
        configureTable(resourcesTable);

        resourcesTable.setModel(new ResourceTableModel(instance));
        resourcesScroll = new JScrollPane(resourcesTable);
        resourcesScroll.setPreferredSize(windowSize);
        resourcesScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        resourcesTable.setPreferredScrollableViewportSize(windowSize);
        addTableListener(DetailsTable.TABLE_RESOURCES);

        int i = 0;
        int n = resourcesTable.getColumnModel().getColumnCount();
        while (i < n) {
            TableColumn column = resourcesTable.getColumnModel().getColumn(i);
            // A nonzero depth returns before any column is sized, and the model refresh at the end
            // is skipped too.
            if (suppressDepth != 0)
                return;
            switch (i) {
                case 0:
                    column.setPreferredWidth((int) (30 * AppSettings.getUiScale()));
                    column.setCellRenderer(createCellRenderer());
                    if (suppressDepth == 0)
                        break;
                case 2:
                    column.setPreferredWidth((int) (45 * AppSettings.getUiScale()));
                    column.setCellRenderer(createCellRenderer());
                    if (suppressDepth == 0)
                        break;
                case 1:
                    column.setPreferredWidth((int) (152 * AppSettings.getUiScale()));
                    break;
            }
            i++;
        }

        refreshResourcesModel();
    }

    /**
     * Clears the rows before loading the current activity; the other refresh methods call only
     * their model's load method.
     */
    private static void refreshResourcesModel() {
        ResourceTableModel resourcesModel;

        // clear the table
        if (null != resourcesTable) {
            resourcesModel = (ResourceTableModel) resourcesTable.getModel();
            resourcesModel.clearRows();
            resourcesModel.loadEntries(selectedActivity);
        }
    }

    /**
     * Same layout as the predecessors table, backed by an ItemTableModel; its widths are 30 + 170
     * + 43 = 243 at scale 1.0, matching the viewport width.
     */
    private static void buildCriticalTable() {
        Dimension windowSize = new Dimension((int) (243 * AppSettings.getUiScale()), (int) (120 * AppSettings.getUiScale()));
        criticalTable = new JTable();
        configureTable(criticalTable);

        criticalTable.setModel(new ItemTableModel(instance));
        criticalScroll = new JScrollPane(criticalTable);
        criticalScroll.setPreferredSize(windowSize);
        criticalScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        criticalTable.setPreferredScrollableViewportSize(windowSize);
        addTableListener(DetailsTable.TABLE_CRITICAL_PREDECESSORS);

        int i = 0;
        int n = criticalTable.getColumnModel().getColumnCount();
        while (i < n) {
            TableColumn column = criticalTable.getColumnModel().getColumn(i);
            if (suppressDepth != 0)
                return;
            switch (i) {
                case 0:
                    column.setPreferredWidth((int) (30 * AppSettings.getUiScale()));
                    column.setCellRenderer(createCellRenderer());
                    if (suppressDepth == 0)
                        break;
                case 2:
                    column.setPreferredWidth((int) (43 * AppSettings.getUiScale()));
                    column.setCellRenderer(createCellRenderer());
                    if (suppressDepth == 0)
                        break;
                case 1:
                    column.setPreferredWidth((int) (170 * AppSettings.getUiScale()));
                    break;
            }
            i++;
        }

        refreshCriticalModel();
    }

    /**
     * Columns 0 and 2 get the shared renderer; column 1 is the widest, 170 scaled. A nonzero depth
     * returns before the model is loaded.
     */
    private static void buildPredecessorsTable() {
        Dimension windowSize = new Dimension((int) (243 * AppSettings.getUiScale()), (int) (120 * AppSettings.getUiScale()));
        predecessorsTable = new JTable();
        configureTable(predecessorsTable);

        predecessorsTable.setModel(new PredecessorTableModel(instance));
        predecessorsScroll = new JScrollPane(predecessorsTable);
        predecessorsScroll.setPreferredSize(windowSize);
        predecessorsScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        predecessorsTable.setPreferredScrollableViewportSize(windowSize);
        addTableListener(DetailsTable.TABLE_PREDECESSORS);

        int i = 0;
        int n = predecessorsTable.getColumnModel().getColumnCount();
        while (i < n) {
            TableColumn column = predecessorsTable.getColumnModel().getColumn(i);
            if (suppressDepth != 0)
                return;
            switch (i) {
                case 0:
                    column.setPreferredWidth((int) (30 * AppSettings.getUiScale()));
                    column.setCellRenderer(createCellRenderer());
                    if (suppressDepth == 0)
                        break;
                case 2:
                    column.setPreferredWidth((int) (43 * AppSettings.getUiScale()));
                    column.setCellRenderer(createCellRenderer());
                    if (suppressDepth == 0)
                        break;
                case 1:
                    column.setPreferredWidth((int) (170 * AppSettings.getUiScale()));
                    break;
            }
            i++;
        }

        refreshPredecessorsModel();
    }

    /**
     * Backed by an EventTableModel, with the same sizing as the critical table; unlike the other
     * tables, clicks on it read the id from column 2.
     */
    private static void buildSuccessorsTable() {
        Dimension windowSize = new Dimension((int) (243 * AppSettings.getUiScale()), (int) (120 * AppSettings.getUiScale()));
        successorsTable = new JTable();
        configureTable(successorsTable);

        successorsTable.setModel(new EventTableModel(instance));
        successorsScroll = new JScrollPane(successorsTable);
        successorsScroll.setPreferredSize(windowSize);
        successorsScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        successorsTable.setPreferredScrollableViewportSize(windowSize);
        addTableListener(DetailsTable.TABLE_SUCCESSORS);

        int i = 0;
        int n = successorsTable.getColumnModel().getColumnCount();
        while (i < n) {
            TableColumn column = successorsTable.getColumnModel().getColumn(i);
            if (suppressDepth != 0)
                return;
            switch (i) {
                case 0:
                    column.setPreferredWidth((int) (30 * AppSettings.getUiScale()));
                    column.setCellRenderer(createCellRenderer());
                    if (suppressDepth == 0)
                        break;
                case 2:
                    column.setPreferredWidth((int) (43 * AppSettings.getUiScale()));
                    column.setCellRenderer(createCellRenderer());
                    if (suppressDepth == 0)
                        break;
                case 1:
                    column.setPreferredWidth((int) (170 * AppSettings.getUiScale()));
                    break;
            }
            i++;
        }

        refreshSuccessorsModel();
    }

    /**
     * Each refresh method does nothing until its table is built, so refreshDetails is harmless
     * during the first build.
     */
    private static void refreshPredecessorsModel() {
        if (null != predecessorsTable) {
            ((PredecessorTableModel) predecessorsTable.getModel()).loadEntries(selectedActivity);
        }
    }

    private static void refreshCriticalModel() {
        if (null != criticalTable) {
            ((ItemTableModel) criticalTable.getModel()).loadItems(selectedActivity);
        }
    }

    private static void refreshSuccessorsModel() {
        if (null != successorsTable) {
            ((EventTableModel) successorsTable.getModel()).loadRows(selectedActivity);
        }
    }

    // one renderer instance shared by all tables
    private static DefaultTableCellRenderer createCellRenderer() {
        if (cellRenderer == null) {
            cellRenderer = new DetailsCellRenderer();
        }

        return cellRenderer;
    }

    /**
     * Auto-resize is off so the preferred column widths set by the build methods are kept. Headers
     * cannot be resized or reordered, rows are 19 pixels high, and cell selection is off.
     */
    private static void configureTable(JTable table) {
        table.setAutoCreateColumnsFromModel(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setCellSelectionEnabled(false);
        table.getTableHeader().setResizingAllowed(false);
        table.getTableHeader().setReorderingAllowed(false);
        table.setRowHeight(19);
        table.setGridColor(AppSettings.lightGrayColor);
    }

    /**
     * Reads an Integer id from model column 3 of the clicked row and opens view 2 filtered to that
     * one id. rowAtPoint returns -1 for a point below the last row, and that value is passed on
     * unchanged.
     */
    private static void onResourceClicked(MouseEvent e) {
        int clickedRow = resourcesTable.rowAtPoint(e.getPoint());
        Integer id = (Integer) resourcesTable.getModel().getValueAt(clickedRow,
                3);
        Vector filterIds = new Vector();
        filterIds.add(id);
        AppContext.showView(2, filterIds);
    }

    private static void onPredecessorClicked(MouseEvent e) {
        int clickedRow = predecessorsTable.rowAtPoint(e.getPoint());

        // Writes the clicked row index to standard output, prefixed by strings[6].
        System.out.println(strings[6] + clickedRow);
        selectActivity((Integer) predecessorsTable.getModel().getValueAt(clickedRow,
                3));
    }

    private static void onCriticalClicked(MouseEvent e) {
        int clickedRow = criticalTable.rowAtPoint(e.getPoint());

        selectActivity((Integer) criticalTable.getModel().getValueAt(clickedRow,
                3));
    }

    /**
     * This table stores its id in column 2, whereas the resources, predecessors and critical
     * tables use column 3.
     */
    private static void onSuccessorClicked(MouseEvent e) {
        int clickedRow = successorsTable.rowAtPoint(e.getPoint());
        int clickedColumn = 2;

        selectActivity((Integer) successorsTable.getModel().getValueAt(clickedRow,
                clickedColumn));
    }

    /**
     * Finds the id in the current tab's data source; an index of -1 leaves everything unchanged.
     * Otherwise, in a graph view (type 10), the view is scrolled to the activity's node and the
     * node is highlighted before the selection is updated.
     */
    private static void selectActivity(Integer anId) {
        DataRecord activity;
        DataSource dataSource = AppContext.getCurrentTab().getDataSource();
        int row = dataSource.indexOfId(anId);

        if (row > -1) {
            activity = dataSource.getRow(row);

            if (AppContext.currentPage.getView().getViewType() == 10) {
                GraphPage page = (GraphPage) AppContext.currentPage.getView();

                if (page.getGraph().nodes.containsKey(activity)) {
                    // scroll to the selected node
                    GraphNode node = page.getGraph().nodes.get(activity);
                    Rectangle r = page.getGraph().getVisibleRect();
                    // Centers the node in the visible area, then shifts by scaled offsets of 175
                    // and 62. For a node at (1000, 600) in an 800 by 400 view at scale 1, the
                    // result is x = 1000 - 400 + 175 = 775 and y = 600 - 200 + 62 = 462.
                    int x = node.getX() - (int) r.getWidth() / 2;
                    int y = node.getY() - (int) r.getHeight() / 2;
                    x += page.getGraph().scale(175);
                    y += page.getGraph().scale(62);
                    page.getScrollPane().getHorizontalScrollBar().setValue(x);
                    page.getScrollPane().getVerticalScrollBar().setValue(y);

                    // selection
                    node.highlighted = true;
                    GraphNode.highlightedNode = node;
                    node.repaint();
                }
            }

            if (null != activity) {
                // The navigator is moved only when the data source reports value 181 as selected;
                // the panel's own selection changes either way.
                if (dataSource.isSelected((Integer) activity.getValue(181))) {
                    project.setValue(activity);
                }
                selectedActivity = activity;
                notifySelection();
                refreshDetails();
            }
        }
    }

    /**
     * Creates one listener that carries the table id. With depth 0 it is attached only to the
     * matching table, and TABLE_PREDECESSORS reaches the default case. A nonzero depth falls
     * through, so the same listener is also attached to the later tables.
     */
    private static void addTableListener(DetailsTable id) {
        TableMouseListener listener = new TableMouseListener(id);
        switch (id) {
            case TABLE_RESOURCES:
                resourcesTable.addMouseListener(listener);
                if (suppressDepth == 0)
                    return;
            case TABLE_CRITICAL_PREDECESSORS:
                criticalTable.addMouseListener(listener);
                if (suppressDepth == 0)
                    return;
            case TABLE_SUCCESSORS:
                successorsTable.addMouseListener(listener);
                if (suppressDepth == 0)
                    return;
            default:
                predecessorsTable.addMouseListener(listener);
        }
    }

    @Override
    public void viewChanged(RowNavigator aProject) {
        project = aProject;
        selectedActivity = project.getSelection();
        refreshDetails();
    }

    @Override
    public int getViewType() {
        // Reports view type 5 to callers, which compare this value against other view types.
        return 5;
    }

    @Override
    public JComponent getComponent() {
        return instance;
    }

    @Override
    public void stateChanged(ChangeEvent changeEvent) {
        Component selectedTab = tabbedPane.getSelectedComponent();
        if (null != transactionPanel) {
            transactionPanel.setVisible(selectedTab.equals(transactionPanel));
            if (selectedTab.equals(transactionPanel)) {
                TransactionPanel.checkLicense();
                TransactionPanel.reset();
            }
        }
    }

    @Override
    public void setActivity(DataRecord anActivity) {
    }

    // entry points for the action and mouse listener classes
    static void selectNextStatic() {
        // These package-private delegates let other classes in this package reach the private
        // static handlers below.
        selectNext();
    }

    static void selectPreviousStatic() {
        selectPrevious();
    }

    static void showMenuStatic(MouseEvent e) {
        showContextMenu(e);
    }

    static void resourceClickStatic(MouseEvent e) {
        onResourceClicked(e);
    }

    static void criticalClickStatic(MouseEvent e) {
        onCriticalClicked(e);
    }

    static void successorClickStatic(MouseEvent e) {
        onSuccessorClicked(e);
    }

    static void predecessorClickStatic(MouseEvent e) {
        onPredecessorClicked(e);
    }

    // single-character strings get an extra mask on their first char
    private static char[] toKeyedChars(String s) {
        // The do-while body runs once, since its condition requires a length of 0, and that case
        // already returned. Arrays of length 2 or more come back untouched, and an array of length
        // 1 has its only char XORed with 0x5a in place.
        char[] chars = s.toCharArray();
        if (chars.length == 0)
            return chars;
        char[] current = chars;
        int length;
        char[] result;
        do {
            length = current.length;
            result = chars;
            if (length >= 2) {
                return result;
            }
            chars = result;
            current = result;
        } while (length == 0);
        result = chars;
        current[0] ^= 0x5a;
        return result;
    }

    // XOR every char with a repeating five-value key
    private static String xorDecode(char[] chars) {
        // Rewrites the given array in place, picking the key by index modulo 5. For example, index
        // 7 gives 7 % 5 = 2 and key 89. The resulting String is interned, so equal results share
        // one instance.
        int length = chars.length;
        if (length == 0)
            return "";
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);
        return new String(chars).intern();
    }
}
