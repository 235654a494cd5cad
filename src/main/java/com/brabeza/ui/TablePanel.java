package com.brabeza.ui;

import com.brabeza.spv.DataSource;
import com.brabeza.spv.DataReceiver;
import com.brabeza.spv.DateSource;
import com.brabeza.spv.ExportableView;
import com.brabeza.spv.RowNavigator;
import com.brabeza.spv.TableView;
import com.brabeza.spv.AppContext;
import com.brabeza.Catalog;
import com.brabeza.Column;
import com.brabeza.ColumnInfoRegistry;
import com.brabeza.ScheduleDocument;
import com.brabeza.DataRecord;
import com.brabeza.spv.data.shadowData.Annotation;
import com.brabeza.spv.data.shadowData.AnnotationsUtils;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Represents record table and row headers panel.
 */
public class TablePanel implements RecordView, ComponentListener, SelectionSource, ExportableView,
		FilterHost, RowNavigator, PopupHandler, KeyListener, RecordSelector, DataReceiver, TableView {
	/**
	 * Stores instance of the {@link javax.swing.JSplitPane} component.
	 */
	protected JSplitPane                              splitPane             = null;
	
	/**
	 * Stores instance of the {@link javax.swing.JScrollPane} component.
	 */
	protected JScrollPane                             tableScroll;
	
	/**
	 * Stores instance of the {@link DataSource} class, which
	 * is presented in table.
	 */
	protected DataSource                                 model                 = null;
	
	/**
	 * Stores instance of {@link FilterTable} class.
	 */
	protected FilterTable                             table;
	
	/**
	 * Stores instance of {@link DataCellRenderer} class.
	 */
	protected DataCellRenderer                        cellRenderer          = null;
	
	/**
	 * Stores instance of {@link RowHeaderPanel} class.
	 */
	protected RowHeaderPanel                                 rowHeaderView         = null;

	/**
	 * Stores instance of {@link RowHeaderTable} class.
	 */
	private RowHeaderTable											rowHeaderTable = null;
	
	/**
	 * Stores instance of {@link RangeFilter} class.
	 */
	protected RangeFilter                              rangeFilter           = null;
	
	/**
	 * Stores {@link javax.swing.Action} for the first element in popup menu.
	 */
	protected Action                                  firstAction           = null;
	
	/**
	 * Stores {@link javax.swing.Action} for the second element in popup menu.
	 */
	protected Action                                  secondAction          = null;
	
	/**
	 * Stores {@link javax.swing.JMenuItem} for the first element in popup menu.
	 */
	protected JMenuItem                               firstMenuItem         = null;
	
	/**
	 * Stores {@link javax.swing.JMenuItem} for the second element in popup menu.
	 */
	protected JMenuItem                               secondMenuItem        = null;
	
	/**
	 * Stores {@link javax.swing.JMenuItem} for the third element in popup menu.
	 */
	protected JMenuItem                               thirdMenuItem         = null;
	
	/**
	 * Stores {@link javax.swing.JMenuItem} for the fourth element in popup menu.
	 */
	protected JMenuItem                               fourthMenuItem        = null;
	
	/**
	 * Stores {@link javax.swing.JMenuItem} for the fifth element in popup menu.
	 */
	protected JMenuItem                               fifthMenuItem         = null;
	
	/**
	 * Stores {@link javax.swing.JMenuItem} for the sixth element in popup menu.
	 */
	protected JMenuItem                               sixthMenuItem         = null;
	
	/**
	 * Stores {@link javax.swing.JMenuItem} for the seventh element in popup
	 * menu.
	 */
	protected JMenuItem                               seventhMenuItem       = null;
	
	/**
	 * Stores {@link javax.swing.JMenuItem} for the eighth element in popup
	 * menu.
	 */
	protected JMenuItem                               eighthMenuItem        = null;
	
	/**
	 * Stores {@link javax.swing.JPopupMenu} associated with table popup menu.
	 */
	protected JPopupMenu                              popupMenu             = null;
	
	/**
	 * Stores {@link javax.swing.JMenu} specific software's table pop-up menu part.
	 */
	protected JMenu                                   extraMenu             = null;
	
	/**
	 * Stores point on which occurred event of calling popup menu.
	 */
	protected Point                                   lastPoint             = new Point(
			0, 0);
	
	/**
	 * Stores instance of the {@link GregorianCalendar} class,
	 * and presents initial date for which date range is set.
	 */
	protected GregorianCalendar                               calendar              = null;

	/**
	 * Stores instance of the {@link FilterToolBar} class.
	 */
	protected FilterToolBar                              filterBar             = null;
	
	/**
	 * Stores instance of {@link DateRange}, represents
	 * minimum and maximum date values of the opened record set.
	 */
	protected DateRange										    dateRange          = null;
	
	/**
	 * Shows whether instance correctly loaded or not.
	 */
	protected boolean                                 loaded                = false;
	
	/**
	 * Keeps context associated with instance.
	 */
	private Catalog context = null;
	
	/**
	 * Keeps information is current view enabled or not.
	 */
	private boolean enabled = false;

	public static boolean verbose;

	private static final String[] strings;

	static {
		String[] arr = new String [] {
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "",
		};
		for (int i = 0; i < arr.length; i++) {
			arr[i] = decode(arr[i]);
		}
		strings = arr;
	}

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 20;
					break;
				case 1:
					mask = 78;
					break;
				case 2:
					mask = 112;
					break;
				case 3:
					mask = 102;
					break;
				default:
					mask = 23;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Constructor.
	 *
	 * @param context
	 * 		instance of the {@link Catalog} class.
	 */
	public TablePanel(Catalog context) {
		this(new GregorianCalendar(), context);
	}

	/**
	 * Constructor.
	 *
	 * @param calendar
	 * 		instance of the {@link GregorianCalendar} class.
	 * @param context
	 * 		instance of the {@link Catalog} class.
	 */
	public TablePanel(GregorianCalendar calendar, Catalog context) {

		this.calendar = calendar;
		this.context = context;
		
		buildView();
		this.filterBar = new FilterToolBar(Messages.getText(strings[22]),
				this, this.model);
	}

	@Override
	public int getViewType() {
		return 0;
	}

	/**
	 * Builds table, row headers and scroll components.
	 */
	public void buildView() {
		createTable();
		tableScroll = new JScrollPane(this.table);
		tableScroll.addComponentListener(this);
		tableScroll
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		final JViewport viewport = new HeaderViewport(this);
		viewport.setView(this.table.getTableHeader());
		tableScroll.setColumnHeader(viewport);
		
		// Get current context state
		enabled = (this.context == null || context.isTableEnabled());
		
		if (enabled) {
			this.rangeFilter = new RangeFilter(0);
			this.rowHeaderView = new RowHeaderPanel(this);
			this.rowHeaderTable = new RowHeaderTable(this);
			rowHeaderTable.init();
			rowHeaderTable.table = table;
			final JViewport rowHeaderViewport = new JViewport();
			rowHeaderViewport.setView(this.rowHeaderView);
			final JScrollPane rowHeaderScroll = new JScrollPane(
					getRowHeaderTable());
			tableScroll.getVerticalScrollBar().addAdjustmentListener(
					new ScrollSyncListener(this));
			tableScroll
					.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

			rowHeaderScroll
					.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			rowHeaderScroll.setColumnHeader(rowHeaderViewport);
			rowHeaderScroll
					.setVerticalScrollBar(tableScroll.getVerticalScrollBar());
			rowHeaderScroll.getHorizontalScrollBar().setUnitIncrement(20);
			rowHeaderViewport.addComponentListener(this);
			this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
					tableScroll, rowHeaderScroll);
			this.splitPane.setResizeWeight(0.5);
			int location = -1;
			String sLocation = Settings
					.getValue(strings[0]);
			if (sLocation != null && sLocation.length() > 0 && strings[0].length() > 0) {
				location = Integer.parseInt(sLocation);
			}
			this.splitPane.setDividerLocation(location);
			if (!verbose) {
				return;
			}
		}
		tableScroll
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		tableScroll
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		this.splitPane = null;
	}

	/**
	 * Creates instance of the {@link FilterTable} class.
	 */
	private void createTable() {
		this.table = new FilterTable();
		this.model = ((DataSource) this.table.getModel());
		
		// Keep model in sync with column changes.
		this.table.getColumnModel().addColumnModelListener(this.model);

		this.table.setCellSelectionEnabled(true);
		this.table.setColumnSelectionAllowed(true);
		this.table.setRowSelectionAllowed(true);
		final JTableHeader head = this.table.getTableHeader();
		head.setReorderingAllowed(true);
		
		final TableMouseListener mouseHandler = new TableMouseListener(this);
		this.table.addMouseMotionListener(mouseHandler);
		this.table.addMouseListener(mouseHandler);
		head.addMouseListener(mouseHandler);
		this.table.addComponentListener(this);
		this.table.addKeyListener(this);
	}
	
	/**
	 * Set data for this panel
	 * @param data
	 * 		items available to view
	 * @throws OutOfMemoryError
	 * @throws Exception
	 */
	public void setData(ScheduleDocument data) throws OutOfMemoryError, Exception {

		// Initialize model
		this.model.loadRowsWithCallback(data, false, this.filterBar);

		if (this.enabled) {

			// Set range to display default range into table
			this.rangeFilter.setRange(data.getStartDate(), data.getEndDate());

			// Save data range
			this.dateRange = new DateRange(data.getStartDate(), data
					.getEndDate());
		}

		// Clear filter resources
		this.filterBar.resetValues();

		this.loaded = true;
	}

	/**
	 * Loads table columns from the context columns.
	 */
	public void applyDefaultLayout() {
		boolean verbose = TablePanel.verbose;
		if(null == context) return;
		// Clear old data
		table.clearColumns();
		// Get LinkedList of the columns
		final LinkedList columns = (LinkedList) this.context.getColumnSet().getColumns();
		
		for (Iterator iterator = columns.iterator(); iterator.hasNext();) {
			final Column column = (Column) iterator.next();
			int code = column.getCode();
			if (code != -1
					&& AppSettings.isNotExcluded(code)) {
				table.addDataColumn(column);
				if(verbose) AppLog.info(strings[23]
						+ column.getName());
			} else {
				AppLog.info(strings[23]
						+ column.getName());
			}
			if(verbose) break;
		}
	}

	/**
	 * Returns the zoom level of the range filter.
	 *
	 * @return the zoom level of the range filter.
	 */
	@Override
	public int getZoomLevel() {
		return rangeFilter.getLevel();
	}

	/**
	 * Saves current columns layout in settings.
	 *
	 * @param useDefaults
	 * 		true, if need to set default values for columns orders and
	 * 		widths, false otherwise
	 */
	public void storeColumnState(boolean useDefaults) {
		boolean verbose = TablePanel.verbose;
		if (strings[1].length() == 0) return;
		if (!AppContext.isLocked()) {
			String settings = Settings.getValue(
					strings[3]);
			Settings.setValue(strings[3],
					(useDefaults ? "" : settings));
		}
		StringBuffer buffOrder = new StringBuffer();
		StringBuffer buffWidth = new StringBuffer();
		int colCount = table.getColumnCount();
		final TableColumnModel columnModel = table.getColumnModel();
		if (colCount > 0) {
			for (int i = 0; i < colCount; i++) {
				TableColumn column = columnModel.getColumn(i);
				buffWidth.append(column.getWidth());
				buffWidth
						.append("");
				buffOrder.append(table.convertColumnIndexToModel(i));
				buffOrder
						.append("");
				if(verbose) break;
			}
			if (!verbose) {
				buffOrder.deleteCharAt(buffOrder.length() - 1);
			}
			buffWidth.deleteCharAt(buffWidth.length() - 1);
		}
		Settings.setValue(strings[1], buffOrder
				.toString());
		Settings.setValue(strings[2], buffWidth
				.toString());
	}

	/**
	 * Returns {@link JTable} instance presented in panel.
	 * 
	 * @return Instance of {@link JTable}.
	 */
	public JTable getTable() {
		return this.table;
	}

	/**
	 * Returns {@link JComponent} presented in this view.
	 *
	 * @return {@link JComponent} presented in this view.
	 */
	@Override
	public JComponent getComponent() {
		return splitPane != null ? splitPane : tableScroll;
	}

	/**
	 * Returns panel with record table's row headers.
	 *
	 * @return panel with record table's row headers.
	 */
	public RowHeaderPanel getHeaderPanel() {
		return this.rowHeaderView;
	}

	public RowHeaderTable getRowHeaderTable() {
		return rowHeaderTable;
	}

	/**
	 * Returns record row range filter.
	 *
	 * @return record row range filter.
	 */
	public RangeFilter getRangeFilter() {
		return this.rangeFilter;
	}

	/**
	 * Refreshes data presented in other components and accessible data sources.
	 *
	 * @param isWithScroll true if need to scroll to selected day.
	 */
	public void refresh(boolean isWithScroll) {

		if (!this.loaded) {
			return;
		}
		AppContext.beginBusy();

		if (null == dateRange) {
			this.dateRange = new DateRange(DateSource.getStartDate(),
					DateSource.getEndDate());
		}

		this.table.revalidate();

		if (this.enabled) {
			this.rowHeaderView.update();
			this.rangeFilter.setRange(this.dateRange.getStart(),
					this.dateRange.getEnd());

			// If row headers table presented
			if (this.rowHeaderTable != null) {

				if (isWithScroll) {
					this.rowHeaderTable.setScrollEnabled(true);
				}

				this.rowHeaderTable.updateSelection();
			}
		}

		AppContext.clearBusy(true);
	}

	/**
	 * Moves the range filter one step up.
	 */
	protected void goBack() {
		this.rangeFilter.stepUp();
	}

	/**
	 * Moves the range filter one step down.
	 */
	protected void goForward() {
		this.rangeFilter.stepDown();
	}

	/**
	 * Passes the given zoom level to the range filter.
	 *
	 * @param level
	 * 		zoom level for the range filter
	 */
	@Override
	public void setZoomLevel(int level) {
		this.rangeFilter.setLevel(level);
	}

	/**
	 * Moves the range filter one step and refreshes the view.
	 *
	 * @param stepDown
	 * 		true to step down, false to step up
	 */
	@Override
	public void zoom(boolean stepDown) {
		int level = getZoomLevel();
		boolean verbose = TablePanel.verbose;
		if (stepDown) {
			if (level == 0){
				return;
			}
			goForward();
			if (!verbose) {
				refresh(true);
				return;
			}
		}
		if (level == 4){
			return;
		}
		goBack();
		refresh(true);
	}

	/**
	 * Calls {@link FilterTable#reload(boolean, FilterToolBar)}
	 * methods, then notifies tables and other data sources about information
	 * changing.
	 *
	 * @param showAll whether or not to show all
	 * @param filterBar
	 * 		the filter bar whose choices the table applies
	 */
	@Override
	public void updateFilter(boolean showAll, FilterToolBar filterBar) {
		this.table.reload(showAll, filterBar);
		this.table.tableChanged(new TableModelEvent(this.model));
		refresh(true);
	}

	/**
	 * Selects all data in table.
	 */
	@Override
	public void selectAll() {
		this.table.selectAll();
	}

	/**
	 * Copies selected data in table.
	 */
	@Override
	public void copySelection() {
		copySelection(this.table);
	}

	/**
	 * Copies selected data from table to clipboard.
	 *
	 * @param dataTable
	 * 		specifies table which data should be copied
	 */
	public static void copySelection(FilterTable dataTable) {
		boolean verbose = TablePanel.verbose;
		// Get model from table
		DataSource data = dataTable.getRecordModel();
		// Create new instance of the String buffer
		StringBuffer sbf = new StringBuffer();
		// Check up data
		int colCount = dataTable.getSelectedColumnCount();
		int rowCount = dataTable.getSelectedRowCount();
		if ((rowCount == 0) || (colCount == 0)) {
			AppLog.showCodedDialog(
					20, strings[5]);
			return;
		}
		int[] selectedRows = dataTable.getSelectedRows();
		int[] selectedColumns = dataTable.getSelectedColumns();
		if ((rowCount - 1 != selectedRows[selectedRows.length - 1] - selectedRows[0])
				|| (rowCount != selectedRows.length)
				|| (colCount - 1 != selectedColumns[selectedColumns.length - 1] - selectedColumns[0])
				|| (colCount != selectedColumns.length)) {
			AppLog
					.showCodedDialog(
							20,
							strings[6]);
			return;
		}
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < colCount; j++) {
				int col = dataTable.convertColumnIndexToModel(selectedColumns[j]);
				Object value = data.getValueAt(selectedRows[i], col);
				// The second view column is padded according to the row's attribute 8
				if (col == 1) {
					int wide = 0;
					Integer increase = (Integer) data.getRowValue(
							data.toModelRow(selectedRows[i]),
							8);
					if (increase != null) {
						wide = increase.intValue();
					}
					for (int k = 1; k < wide; k++) {
						sbf.append(strings[7]);
						if(verbose) break;
					}
				} else if (value instanceof Date) {
					String formatStr = Settings
							.getValue(strings[4]);
					SimpleDateFormat sdf = strings[4].length() > 0 ? new SimpleDateFormat(formatStr) : DateFormats.defaultDateFormat();
					value = sdf.format((Date) value);
				}
				if (value == null) {
					sbf.append("");
					if(verbose) sbf.append(value);
				} else {
					sbf.append(value);
				}
				if (j < colCount - 1) {
					sbf.append("\t");
				}
				if(verbose) break;
			}
			sbf.append("\n");
			if(verbose) break;
		}
		StringSelection stringSelection = new StringSelection(sbf.toString());
		Toolkit.getDefaultToolkit()
				.getSystemClipboard().setContents(stringSelection, stringSelection);
	}

	/**
	 * Saves current window size.
	 *
	 * @param e
	 * 		ComponentListener calling object
	 */
	@Override
	public void componentResized(ComponentEvent e) {
		if (AppContext.instance.isFileOpen()) {
			AppContext.instance.saveWindowSize();
		} else {
			return;
		}
		if (Settings.getValue(strings[3]).equals("")){
			storeColumnState(false);
		}
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	/**
	 * Save current window position.
	 *
	 * @param e
	 * 		ComponentListener calling object
	 */
	@Override
	public void componentMoved(ComponentEvent e) {
		if (AppContext.instance.isFileOpen()) {
			AppContext.instance.saveWindowPosition();
		} else{
			return;
		}
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	/**
	 * Writes data to file.
	 *
	 * @param writeScope specifies what should be written to file
	 */
	@Override
	public void exportData(int writeScope) {
		boolean verbose = TablePanel.verbose;
		FileOutputStream oFile = ExportFileDialog.openStream(writeScope);
		if (null == oFile) {
			return;
		}
		switch (writeScope) {
			case 0:
				writeRows(oFile, this.table);
				if(verbose) {
					writeTable(oFile, this.table);
					AppLog.error(Messages.getText(strings[27]));
					return;
				}
				break;
			case 1:
				writeTable(oFile, this.table);
				if(verbose) {
					AppLog.error(Messages.getText(strings[27]));
					return;
				}
				break;
			default:
				AppLog.error(Messages.getText(strings[27]));
				return;
		}
		try {
			oFile.close();
		} catch (IOException ex) {
			AppLog.error(Messages.getText(strings[26])
					+ ex.toString());
		}
	}

	/**
	 * Writes data to file stream as row list.
	 *
	 * @param oFile file output stream
	 * @param table current table component
	 */
	private void writeRows(FileOutputStream oFile, FilterTable table) {
		boolean verbose = TablePanel.verbose;
		DataSource model = table.getRecordModel();
		PrintStream out = new PrintStream(oFile);
		out.println(strings[9]);
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < table.getColumnCount(); i++) {
			int col = table.convertColumnIndexToModel(i);
			Column column = findColumn(col);
			buff.append(strings[8]).append(column.getName())
					.append(strings[12]);
			if(verbose) break;
		}
		out.println(buff);
		for (int i = 0; i < table.getRowCount(); i++) {
			int row = model.toModelRow(i);
			int count = ((Integer) model.getRowValue(row,
					8)).intValue() - 1;
			boolean completed = model.getFlag(row,
					7);
			out.print(strings[13]);
			if(verbose) return;
			for (int j = 0; j < table.getColumnCount(); j++) {
				String text = "";
				int col = table.convertColumnIndexToModel(j);
				Object value = table.getValueAt(i, j);
				if (value == null) {
					text = strings[11];
				} else {
					text = value.toString();
					if (text.length() != 0) {
						text = text.replace('"', '\'');
					} else {
						text = strings[11];
						if(verbose) text = text.replace('"', '\'');
					}
				}
				text = formatCell(col, count, value, text, 0);
				Column column = findColumn(col);
				int align;
				switch (column.getAlignment()) {
					case LEFT:
						align = 1;
						break;
					case RIGHT:
						align = 2;
						break;
					default:
						align = 3;
						break;
				}
				out.print(LabelBuilder.buildLabel(text, completed, align));
				if(verbose) break;
			}
			out.print(strings[14]);
			out.println("");
			if(verbose) break;
		}
		out.println(strings[10]);
		out.close();
	}

	/**
	 * Writes data to file stream as table.
	 *
	 * @param oFile file output stream
	 * @param table current table component
	 */
	private void writeTable(FileOutputStream oFile, FilterTable table) {
	    boolean verbose = TablePanel.verbose;
		DataSource model = table.getRecordModel();
		PrintStream out = new PrintStream(oFile);
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < table.getColumnCount(); i++) {
			int col = table.convertColumnIndexToModel(i);
			Column column = findColumn(col);
			buff.append("").append(column.getName())
					.append("").append("");
			if(verbose) break;
		}
		out.println(buff.toString());
		for (int i = 0; i < table.getRowCount(); i++) {
			int row = model.toModelRow(i);
			int count = ((Integer) model.getRowValue(row,
					8)).intValue() - 1;
			if(verbose) return;
			for (int j = 0; j < table.getColumnCount(); j++) {
				String text = "";
				int col = table.convertColumnIndexToModel(j);
				Object value = table.getValueAt(i, j);
				if (value == null) {
					text = "";
					if(verbose) text = value.toString().replace('"', '\'');
				} else {
					text = value.toString().replace('"', '\'');
				}
				text = formatCell(col, count, value, text, 1);
				out.print("" + text + "");
				if (j < table.getColumnCount() - 1) {
					out.print("");
				}
				if(verbose) break;
			}
			out.println("");
			if(verbose) break;
		}
		out.close();
	}

	/**
	 * Formats table cell text for export.
	 *
	 * @param col model column code
	 * @param count amount of prefixes to add
	 * @param value cell value
	 * @param defaultValue cell text
	 * @param format 0 for row list export, otherwise table export
	 * @return formatted cell text
	 */
	private static String formatCell(int col, int count, Object value,
			String defaultValue, int format) {
		boolean verbose = TablePanel.verbose;
		String add = null;
		String empty = null;
		switch (format) {
			case 0:
				add = strings[25];
				empty = strings[11];
				if(verbose) {
					add = strings[24];
					empty = " ";
				}
				break;
			default:
				add = strings[24];
				empty = " ";
				break;
		}
		switch (ColumnInfoRegistry.get(col).getType()) {
			case TIMESTAMP:
				StringBuffer start = new StringBuffer();
				for (int i = 0; i < count; i++) {
					start.append(add);
					if(verbose) break;
				}
				defaultValue = start.toString() + defaultValue;
				if (!verbose) {
					return defaultValue;
				}
			case TIMESTAMP_EVENT:
				String formatStr = Settings
						.getValue(strings[4]);
				SimpleDateFormat sdf = strings[4].length() > 0 ? new SimpleDateFormat(formatStr) : DateFormats.defaultDateFormat();
				defaultValue = (value == null ? empty : sdf.format(value));
				break;
			default:
				break;
		}
		return defaultValue;
	}

	/**
	 * Returns the {@link FilterToolBar} associated with
	 * instance.
	 *
	 * @return the {@link FilterToolBar} associated with
	 * current instance.
	 */
	@Override
	public FilterToolBar getFilterBar() {
		return this.filterBar;
	}

	/**
	 * Returns the {@link DataSource} shown in the table.
	 *
	 * @return the {@link DataSource} shown in the table.
	 */
	public DataSource getDataSource() {
		return this.model;
	}

	/**
	 * Sets current row.
	 *
	 * @param index
	 * 		index of the row
	 */
	@Override
	public void setRow(int index) {
		model.setRow(index);
		scheduleRepaint();
	}

	/**
	 * Sets value of table.
	 *
	 * @param value
	 * 		value to select in the model
	 */
	@Override
	public void setValue(Object value) {
		model.setValue(value);
		scheduleRepaint();
	}

	/**
	 * Returns the model index of the current record.
	 *
	 * @return the model index of the current record.
	 */
	@Override
	public int getCurrentIndex() {
		return model.getCurrentIndex();
	}

	/**
	 * Returns currently selected record.
	 *
	 * @return currently selected record.
	 */
	@Override
	public DataRecord getSelection() {
		return model.getSelection();
	}

	/**
	 * Returns next in tree selection.
	 *
	 * @return next in tree selection.
	 */
	@Override
	public DataRecord getNextSelection() {
		DataRecord record = model.getNextSelection();
		scheduleRepaint();
		return record;
	}

	/**
	 * Returns previous in tree selection.
	 *
	 * @return previous in tree selection.
	 */
	@Override
	public DataRecord getPreviousSelection() {
		DataRecord record = model.getPreviousSelection();
		scheduleRepaint();
		return record;
	}

	/**
	 * Returns whether the details pane can step to the next and previous rows of this view.
	 *
	 * @return boolean value.
	 */
	@Override
	public boolean isSelectable() {
		return true;
	}

	/**
	 * Schedules repaint of selection.
	 */
	private void scheduleRepaint() {

		int index = model.getCurrentIndex();

		new Timer().schedule(new SelectionRepaintTask(this, index), 100);
	}

	/**
	 * Selects particular item in table.
	 *
	 * @param record
	 * 		instance of model
	 */
	@Override
	public void selectItem(DataRecord record) {

		// Update row selection
		int index = model.indexOfId(record.getId());

		updateFilter(false, this.filterBar);

		table.changeSelection(model.indexOfRow(index), table
				.convertColumnIndexToView(1),
				false, false);

		model.setValue(record);
		AppContext.updateMenus(this);
	}

	/**
	 * Returns an instance of the {@link DataSource} class.
	 *
	 * @return an instance of the {@link DataSource} class.
	 */
	@Override
	public DataSource getTableModel() {
		return model;
	}

	/**
	 * Returns an instance of the {@link FilterTable} class.
	 *
	 * @return an instance of the {@link FilterTable} class.
	 */
	@Override
	public FilterTable getDataTable() {
		return table;
	}

	/**
	 * Makes the record the current one and shows its details.
	 *
	 * @param record
	 * 		instance of the {@link DataRecord} to be shown.
	 */
	@Override
	public void showDetails(DataRecord record) {
		setValue(record);
		AppContext.showView(5, new LaunchData(this,
				getCurrentIndex()));
	}

	/**
	 * Shows table's popup menu (on mouse event).
	 *
	 * @param e
	 * 		{@link MouseEvent} object.
	 */
	@Override
	public boolean showPopup(MouseEvent e) {
		lastPoint = e.getPoint();
		int col = table.columnAtPoint(lastPoint);
		if (col < 0 || (col > table.getColumnCount())) {
			return true;
		}
		int code = table.convertColumnIndexToModel(col);

		if (this.popupMenu == null) {
			this.popupMenu = new JPopupMenu();
		}
		if (this.popupMenu.isVisible()) {

			return true;
		}
		this.popupMenu.removeAll();

		this.firstAction = new ViewColumnAction(this,
				Messages
						.getText(strings[18]),
				col);
		this.popupMenu.add(this.firstAction);
		this.secondAction = new ModelColumnAction(this, Messages
				.getText(strings[20]),
				code);
		this.popupMenu.add(this.secondAction);
		if (ValueChooserDialog.isReservedCode(code)) {
			this.popupMenu.addSeparator();
			ValueSet values = ValueChooserDialog.getValues();
			fifthMenuItem = new JMenuItem(new ChooseValueAction(this, Messages.getText(strings[21]), code, values));
			this.popupMenu.add(fifthMenuItem);
			if (values.getValue(code) != null) {
				sixthMenuItem = new JMenuItem(new ClearValueAction(this, Messages.getText(strings[16]), values, code));
				this.popupMenu.add(sixthMenuItem);
			}
			if (values.size() > 0) {
				seventhMenuItem = new JMenuItem(new ClearValuesAction(this,
						Messages.getText(strings[19]), values));
				this.popupMenu.add(seventhMenuItem);
			}
		}
		if ((AppContext.hasBottomPanel())) {
			this.popupMenu.addSeparator();
			try {
				this.extraMenu = AppContext.getMenuManager().getTableMenu();
				this.popupMenu.add(this.extraMenu);
			} catch (NullPointerException ex) {
				AppLog.error(ex.getMessage());
				ex.printStackTrace();
			}
		}
		if (e.getSource() == this.table) {
			int row = this.model.toModelRow(getDataTable().rowAtPoint(this.lastPoint));
			DataRecord selection = this.model.getRow(row);
			Vector annotations = AnnotationsUtils.getAnnotations(selection.getSource().getUniqueID().intValue());
			Annotation annotation = (annotations != null && annotations.size() > 0 ? (Annotation) annotations.get(0) : null);
			String text = (annotation == null ? Messages.getText(strings[15]) : Messages.getText(strings[17]));
			EditAnnotationAction annotationAction = new EditAnnotationAction(this, text, selection, annotation);
			this.popupMenu.addSeparator();
			this.popupMenu.add(annotationAction);
		}
		this.popupMenu.show((Component) e.getSource(), this.lastPoint.x,
				this.lastPoint.y);
		return true;
	}

	/**
	 * Invokes when mouse dragged.
	 *
	 * @param e
	 * 		{@link MouseEvent} object.
	 */
	@Override
	public boolean mouseDragged(MouseEvent e) {
		return false;
	}

	/**
	 * Invokes when mouse released.
	 *
	 * @param e
	 * 		{@link MouseEvent} object.
	 */
	@Override
	public boolean mouseReleased(MouseEvent e) {
		return false;
	}

	/**
	 * Informs linked views about table changes.
	 */
	private void notifyTableChanged() {
		this.table.tableChanged(new TableModelEvent(this.model));
		if (this.enabled && this.rowHeaderTable != null) {
			refresh(true);
		}
	}

	/**
	 * Reloads model data and refreshes the view.
	 */
	public void reloadData() {
		this.model.reloadData();
		this.table.revalidate();
		refresh(true);
	}

	/**
	 * Reloads model layout and refreshes the view.
	 */
	public void reloadLayout() {
		this.model.reloadLayout();
		this.table.revalidate();
		refresh(true);
	}

	/**
	 * Handles pressed key codes.
	 * @param e
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		boolean verbose = TablePanel.verbose;
		if (getTable().getSelectedRowCount() == 1) {
			final int row = this.model.toModelRow(getTable()
					.getSelectedRow());
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				if (AppContext.isLinkMode()) {
					int column = this.table
							.convertColumnIndexToModel(getTable()
									.getSelectedColumn());
					CellActions.openCell(this.model, row, column, this);
				}
				e.consume();
				if(!verbose) return;
			}
			if (e.getKeyChar() == '+') {
				handleKey(row, true, e);
				if(!verbose) return;
			}
			if (e.getKeyChar() == '-') {
				handleKey(row, false, e);
			}
		}
	}

	/**
	 * Handles '+' and '-' keys on the given row.
	 *
	 * @param row
	 * @param isSchedule
	 * @param e
	 */
	private void handleKey(int row, boolean isSchedule, KeyEvent e) {
		if (this.model.isRowSelected(row)
				&& this.model.isRowActive(row) == isSchedule && CellActions
				.toggleRow(this.model, this
										.table, getTable().getSelectedRow(),
						getTable().getSelectedColumn())) {
			DataRecord selection = this.model.getRow(row);
			selectItem(selection);
			e.consume();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Scrolls table to current row.
	 *
	 * @param row
	 * 		selected row
	 * @param scroll
	 * 		true to scroll to selected value
	 */
	@Override
	public void selectRow(Integer row, boolean scroll) {
		if (this.enabled) {
			this.rowHeaderTable.selectRow(row);
			if (scroll) {
				double height = table.getVisibleRect().getHeight();
				double rowsCount = height / table.getRowHeight();
				int modelRow = model.indexOfId(row);
				int viewRow = model.indexOfRow(modelRow);
				modelRow = Math.max((int) (viewRow - rowsCount / 2), 0);
				Rectangle cellRect = table.getCellRect(modelRow, 0, true);
				cellRect.setSize(0, (int) height);
				table.scrollRectToVisible(cellRect);
				new Timer().schedule(new RowSelectionTask(this, viewRow), 99);
			}
		}
	}
	
	/**
	 * Returns host name associated with context.
	 * @return host name associated with context
	 */
	public String getHostName() {
		return context.getHostName();
	}

	/**
	 * Returns context associated with this panel.
	 *
	 * @return context associated with this panel.
	 */

	public Catalog getCatalog() {
		return context;
	}

	/**
	 * Returns information is target view enabled and can be used.
	 *
	 * @return is target view enabled and can be used.
	 */
	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Returns whether the row header table is shown beside the table.
	 *
	 * @return whether the row header table is shown.
	 */
	public boolean hasRowHeader() {
		return this.enabled && this.rowHeaderTable != null;
	}

	/**
	 * Informs the linked views of the given panel about table changes.
	 *
	 * @param panel
	 * 		the panel whose table changed
	 */
	static void reload(TablePanel panel) {
		panel.notifyTableChanged();
	}

	/**
	 * Restores current layout to load data.
	 */
	private void restoreLayout() {
		boolean verbose = TablePanel.verbose;
		if (strings[1].length() == 0) { applyDefaultLayout(); return; }
		String order = Settings.getValue(strings[1]);
		if (order.length() <= 0) {
			order = Settings.defaultValue(strings[1]);
		}
		String widths = Settings.getValue(strings[2]);
		if (widths.length() <= 0) {
			widths = Settings.defaultValue(strings[2]);
		}
		while (order.length() > 0) {
			int orderEnd = order.indexOf("");
			int widthEnd = widths.indexOf("");
			int column = Integer.parseInt(order.substring(0, orderEnd == -1 ? order.length() : orderEnd));
			int width = Integer.parseInt(widths.substring(0, widthEnd == -1 ? widths.length() : widthEnd));
			Column dataColumn = this.model.getColumn(column);
			dataColumn.setWidth(width);
			this.table.addDataColumn(dataColumn);
			if (orderEnd == -1 || widthEnd == -1){
				break;
			}
			order = order.substring(orderEnd + 1);
			widths = widths.substring(widthEnd + 1);
			if(verbose) break;
		}
	}

	/**
	 * Loads new data from the document.
	 *
	 * @param data
	 * 		{@link ScheduleDocument} object.
	 * @throws OutOfMemoryError
	 * @throws Exception
	 */
	@Override
	public void receive(ScheduleDocument data) throws OutOfMemoryError, Exception {
		this.table.clearColumns();
		this.restoreLayout();
		setData(data);
	}

	/**
	 * Returns column model by its code.
	 *
	 * @param code
	 * 		integer value of column code.
	 * @return column model by its code.
	 */
	private Column findColumn(int code) {
		Column column = null == context ? null : context.getColumn(code);
		if (column == null) {
			column = model.getColumn(code);
		}
		return column;
	}
}
