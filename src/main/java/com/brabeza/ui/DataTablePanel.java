/*
 * Wraps a JTable over a ColumnSpecs model in a scroll pane and restores the column order and
 * widths saved in Settings. It writes them back whenever a mouse button is released over the
 * header. It copies a rectangular selection to the clipboard as tab-separated text, exports all
 * rows to HTML or CSV, and opens a resource view when column 1 is clicked or Enter is pressed in
 * link mode. The table and model are static, so the static click handlers act on the table built
 * most recently, and buildTable must run before any other method.
 */
package com.brabeza.ui;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import com.brabeza.DataRecord;
import com.brabeza.ResourceRecord;
import com.brabeza.ScheduleDocument;
import com.brabeza.spv.AppContext;
import com.brabeza.spv.DataReceiver;
import com.brabeza.spv.ExportableView;
import com.brabeza.spv.MenuSource;
import com.brabeza.spv.TableView;

 public class DataTablePanel implements MenuSource, TableView, ExportableView, MouseListener, MouseMotionListener, KeyListener,
 	DataReceiver {
 
 	private  JScrollPane scrollPane = null;
 	/**
 	 * Static, so shared by every instance and by handleClick and openRecord; each buildTable call
 	 * replaces it.
 	 */
 	private static ColumnSpecs tableModel;
 	private static JTable table;
 	private TableColumn column = null;
 	DefaultTableColumnModel columnModel;
 
 	@Override
	public int getViewType() { return 1; }
 	
 	/**
 	 * Columns are added by hand because automatic creation from the model is turned off; one cell
 	 * renderer serves every column and also receives the table's mouse events.
 	 */
 	public void buildTable() {
 
 		tableModel = new ColumnSpecs();
 		table = new JTable();
 

 		table.setAutoCreateColumnsFromModel(false);
 		table.setModel(tableModel);
 		table.setRowHeight(19);
 		table.setGridColor(AppSettings.lightGrayColor);
 		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
 		table.setCellSelectionEnabled(true);
 		table.setColumnSelectionAllowed(true);
 		table.setRowSelectionAllowed(true);
 	
 		ClickableCellRenderer cellRenderer = new ClickableCellRenderer(tableModel);

 		String storedModelIndexes;		
 		String storedColumnWidths;
 		// restore the saved column order and widths; on any failure fall back to the default columns
 		try {
 			storedModelIndexes = Settings.getValue(strings[4]);     		
 			storedColumnWidths = Settings.getValue(strings[3]);
 			// An empty stored order jumps straight to the default columns in the catch block.
 			if (storedModelIndexes.length() == 0) throw new NumberFormatException();
 			int i = 0;
    		// Splits both stored strings in step, one column per pass: the text before the next
    		// separator is one model index and one width; the loop ends when either string has no
    		// further separator.
    		while (i != -1) {
 				i = storedModelIndexes.indexOf("");
 				int j = storedColumnWidths.indexOf("");
 				if (storedModelIndexes.length() > 0) {
 					int modelIndex = Integer.parseInt(storedModelIndexes.substring(0, (i != -1) ? i
 									: storedModelIndexes.length()));
 					int colWidth = Integer.parseInt(storedColumnWidths.substring(0, (j != -1) ? j
 									: storedColumnWidths.length()));       					

 					column = new TableColumn(modelIndex, colWidth, cellRenderer, null);
 					column.setHeaderRenderer(AppContext.instance.getDefaultRenderer());
 					table.addColumn(column);
 					if (i == -1 || j == -1)
 						break;
 					storedModelIndexes = storedModelIndexes.substring(i + 1);
 					storedColumnWidths = storedColumnWidths.substring(j + 1);
 					// When ColumnResources.eventCells is set, only the first column is built and
 					// AppContext.toggleState is flipped.
 					if (ColumnResources.eventCells) {
 						AppContext.toggleState = !AppContext.toggleState;
 						break;
 					}
 				}
 			}
 		} catch (Exception ex) {
 			for (int idx = 0; idx < 10; idx++)  {
 				ColumnResources res = tableModel.columnAt(idx);
 				column = new TableColumn(res.modelIndex, res.width, cellRenderer, null);
 				column.setHeaderRenderer(AppContext.instance.getDefaultRenderer());				
 				column.setHeaderValue(ColumnResources.columnNames[idx]);
 				column.setIdentifier(ColumnResources.columnNames[idx]);   
 				table.addColumn(column);
 			}
 		}
 		table.getTableHeader().setReorderingAllowed(false);

 		// The header is shown through its own transparent viewport, set as the scroll pane's
 		// column header.
 		scrollPane = new JScrollPane(table);
 		JViewport jv = new JViewport();
 		jv.setView(table.getTableHeader());
 		jv.setOpaque(false);
 		scrollPane.setColumnHeader(jv);
 
 		table.addMouseListener(cellRenderer);
 		table.addMouseMotionListener(this);
 		table.addKeyListener(this);

 		// Tooltips stay up for 60000 ms, one minute, and registering the table makes its tooltips
 		// appear.
 		ToolTipManager.sharedInstance().setDismissDelay(60000);
 		ToolTipManager.sharedInstance().registerComponent(table);
 		JTableHeader jth = table.getTableHeader();
 		// This panel listens on the header rather than the table for presses and releases, so a
 		// release after resizing a column triggers saveColumnLayout.
 		jth.addMouseMotionListener(this);
 		jth.addMouseListener(this);
 		// Kept for saveColumnLayout, which reads the columns from it.
 		columnModel = (DefaultTableColumnModel) table.getColumnModel();
 
 	}
 	
 	/**
 	 * Writes the model indexes in view order, plus the widths, under the same settings keys that
 	 * buildTable reads, so the next build restores this layout. The last character of each buffer
 	 * is dropped before storing; with no columns the buffers are empty and deleteCharAt throws.
 	 * When ColumnResources.eventCells is set it returns after the first column without saving.
 	 */
 	private void saveColumnLayout(MouseEvent e) {
 
 		StringBuffer storedValues = new StringBuffer();
 		StringBuffer columnWidth = new StringBuffer();
 		int totalColumns = table.getColumnCount();
 			for (int j = 0; j < totalColumns; j++) {
 				column = columnModel.getColumn(j);
 
 				columnWidth.append(column.getWidth());
 				columnWidth.append("");
 				storedValues.append(table.convertColumnIndexToModel(j));
 				storedValues.append("");	
 				if (ColumnResources.eventCells)
 					return;			
 			}	
 			
 			storedValues.deleteCharAt(storedValues.length() - 1);
 			columnWidth.deleteCharAt(columnWidth.length() - 1);
 			Settings.setValue(strings[4], storedValues.toString());
 			Settings.setValue(strings[3], columnWidth.toString());

 	}

 	public void setData(ScheduleDocument data) {
 		tableModel.setData(data);
 	}
 	
 	@Override
 	public void selectAll() {
 		table.selectAll();
 	}
 	
 	@Override
 	public void copySelection() {
 		
 		StringBuffer sbf = new StringBuffer();
 		
 		int numcols = table.getSelectedColumnCount();
 		int numrows = table.getSelectedRowCount();
 		
 		// An empty selection shows coded dialog 20 and copies nothing.
 		if (numrows == 0 || numcols == 0) {
 			AppLog.showCodedDialog(20, strings[2]);
 			return;
 		}
 		
 		int[] rowsselected = table.getSelectedRows();
 		int[] colsselected = table.getSelectedColumns();
 
 		// Accepts only an unbroken block. For rows {2,3,4}, 3-1 equals 4-2, so the block passes.
 		// For rows {2,4}, 2-1 differs from 4-2, so coded dialog 20 is shown instead.
 		if (!((numrows - 1 == rowsselected[rowsselected.length - 1]
 				- rowsselected[0]) && (numrows == rowsselected.length)
 				&& (numcols - 1 == colsselected[colsselected.length - 1]
 						- colsselected[0]) && (numcols == colsselected.length))) {
 
 			AppLog.showCodedDialog(20, strings[0]);
 			return;
 		}
 
 		for (int i = 0; i < numrows; i++) {
 			for (int j = 0; j < numcols; j++) {
 				// Selected columns are view indexes and are converted before reading the model;
 				// row indexes are used as they are.
 				int column = table.convertColumnIndexToModel(colsselected[j]);
 				Object cell = tableModel.getValueAt(rowsselected[i], column);
 				// Dates are formatted with the pattern stored under the strings[1] key; null cells
 				// become empty text.
 				if (cell instanceof Date) {
 	    		cell = new SimpleDateFormat(Settings.getValue(strings[1])).format((Date)cell);
 	    		}
 				if (cell == null)
 					sbf.append("");
 				else
 					sbf.append(cell);
 				if (j < numcols - 1)
 					sbf.append("\t");
 			}
 			sbf.append("\n");
 		}
 		// The selection is also passed as its own clipboard owner.
 		StringSelection stsel = new StringSelection(sbf.toString());
 		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel,
 						stsel);
 
 	}

 	@Override
 	public JComponent getComponent() {
		return scrollPane;
	}
	
	public JTable getTable() {
		return table;
	}

 	@Override
 	public void exportData(int fileType) {
 		
 		FileOutputStream stream = ExportFileDialog.openStream(fileType);
 		if (null == stream) return;
 		
 		switch (fileType) {
 		case 0:
 			writeHtml(stream);
 			break;
 		case 1:
 			writeCsv(stream);
 			break;
 		default:
 			AppLog.error(Messages.getText(strings[14]));
 			return;  
 		}
 		
 		// Each writer already closes its PrintStream, which also closes this stream; an
 		// IOException here is only logged.
 		try {
 			stream.close();
 		} catch (IOException e) {
 			AppLog.error(Messages.getText(strings[13]) + e.toString());
 		}
 	}


 	/**
 	 * Header cells hold model titles in view order, each between strings[8] and strings[12]. Each
 	 * row starts with strings[10] and ends with strings[6], and strings[11] and strings[9] bracket
 	 * the whole output.
 	 */
 	private void writeHtml(FileOutputStream stream) {
 		
 		PrintStream ps = new PrintStream(stream);
 		ps.println(strings[11]);
 		StringBuffer sbf = new StringBuffer();
 		for (int i = 0; i < table.getColumnCount(); i++) {
 			int colIndex = table.convertColumnIndexToModel(i);
 			sbf.append(strings[8]);
 			sbf.append(tableModel.columnAt(colIndex).title);
 			sbf.append(strings[12]);
 			if (ColumnResources.eventCells)
 				break;
 		}
 		ps.println(sbf);
 		for (int j = 0; j < table.getRowCount(); j++) {
 			ps.print(strings[10]);
 			if (ColumnResources.eventCells)
 				return; 
 			for (int k = 0; k < table.getColumnCount(); k++) {
 				int colIndex = table.convertColumnIndexToModel(k);
 				// getValueAt takes view indexes, while the alignment kind is looked up by the
 				// converted model index.
 				Object item = table.getValueAt(j, k);
 				if (ColumnResources.eventCells)
 					break;
 				String text;
 				// Null or empty cells become strings[7]; other text has its double quotes turned
 				// into single quotes.
 				if (item == null)
 					text = strings[7];
 				else {
 					text = item.toString();
 					if (text.length() == 0) {
 						text = strings[7];
 						if (ColumnResources.eventCells)
 							text = text.replace('"', '\'');    					
 					} else
 						text = text.replace('"', '\'');
 				}
 				// Kind 0 maps to alignment 2 and kind 2 maps to 1; any other kind keeps 3. The
 				// value goes to LabelBuilder.buildLabel together with false.
 				int alignFlags = 3;
 				switch(tableModel.columnAt(colIndex).kind) {
 				case 0:
 					alignFlags = 2;
 					break;
 				case 2:
 					alignFlags = 1;
 					break;  				    				
 				}
 				ps.print(LabelBuilder.buildLabel(text, 
 						false, alignFlags)); 
 			}		
 			ps.print(strings[6]);
 			ps.println("");
 		}
 		ps.println(strings[9]);
 
 		ps.close();
 	}
 	
 	/**
 	 * Same traversal as writeHtml without the markup: each header title is followed by strings[5],
 	 * and every non-empty cell has its double quotes replaced by single quotes.
 	 */
 	private void writeCsv(FileOutputStream stream) {
 		
 		PrintStream ps = new PrintStream(stream);
 		StringBuffer sbf = new StringBuffer();
 		for (int i = 0; i < table.getColumnCount(); i++) {
 			int colIndex = table.convertColumnIndexToModel(i);
 			sbf.append("");
 			sbf.append(tableModel.columnAt(colIndex).title);
 			sbf.append(strings[5]);
 			if (ColumnResources.eventCells)
 				break;
 		}
 		ps.println(sbf.toString());
 		for (int j = 0; j < table.getRowCount(); j++) {
 			for (int k = 0; k < table.getColumnCount(); k++) {
 				Object item = table.getValueAt(j, k);
 				if (ColumnResources.eventCells)
 					break;
 				String text = (item == null) ? "" : item.toString();
 				if (text.length() == 0) {
 					text = "";
 					if (ColumnResources.eventCells)
 						text = text.replace('"', '\'');    					
 				} else
 					text = text.replace('"', '\'');
 				ps.print("" + text + "");
 				if (k < table.getColumnCount() - 1) {
 					ps.print("");
 				}
 			}
 			ps.println("");
 		}
 		ps.close();    		
 
 	}
 	
 	/**
 	 * Resolves the view row and column under the pointer and hands them to openRecord.
 	 */
 	public static void handleClick(MouseEvent e) {
		Point currentPoint = e.getPoint();		
		openRecord(table.rowAtPoint(currentPoint), table.columnAtPoint(currentPoint));

 	}
 
 	/**
 	 * Only view column 1 opens anything, and the column is compared without conversion to a model
 	 * index; the row's ResourceRecord, when not null, is shown in view 2.
 	 */
 	public static void openRecord(int row, int column) {
 		
 		if (1 != column)
 			return;
 		
 		ResourceRecord resource = tableModel.rowAt(row);
 		if (null != resource) 
	 		AppContext.showView(2, resource);
 
 	}
 
 	/**
 	 * Registered on both table and header, and acts only when AppContext.isLinkClick accepts the
 	 * event. Over a column whose model kind is a link kind it shows the hand cursor and returns;
 	 * elsewhere it calls AppContext.clearBusy(true). Any exception is swallowed.
 	 */
 	@Override
 	public void mouseMoved(MouseEvent e) {
 			
 			if (!AppContext.isLinkClick(e)) return;
 			
 			try {
 				Point currentPoint = e.getPoint();
 				int viewColumn = table.columnAtPoint(currentPoint);
 				int modelColumn = table.convertColumnIndexToModel(viewColumn);
 				if (Config.isLinkKind(ColumnResources.kindOf(modelColumn))) {
 					AppContext.showHandCursor();
 					if (!ColumnResources.eventCells)
 						return;    				
 				}
 				AppContext.clearBusy(true);
 			} catch (Exception ex) {};

 	}
 	
 	@Override
 	public void mouseExited(MouseEvent e) { 
 		AppContext.clearBusy(true); 
 	}
 
 	/**
 	 * Fires only for releases over the header, since the table's own mouse listener is the cell
 	 * renderer.
 	 */
 	@Override
 	public void mouseReleased(MouseEvent e) { saveColumnLayout(e); }
 
 	/**
 	 * Consuming Enter stops JTable's own Enter binding, which would move the selection to the next
 	 * row.
 	 */
 	@Override
 	public void keyPressed(KeyEvent e) {
 		int keyCode = e.getKeyCode();
 		if (AppContext.isLinkMode())
 			if (keyCode == KeyEvent.VK_ENTER) {
 				openRecord(table.getSelectedRow(), table.getSelectedColumn());
 				e.consume();
 			}
 	}
 
 	/**
 	 * Replaces the model's data with the received document.
 	 */
 	@Override
 	public void receive(ScheduleDocument document) throws OutOfMemoryError, Exception {
 		setData(document);
 	}
 	
 	public void onNotification(DataRecord record) { }
 
 	@Override
 	public void mouseDragged(MouseEvent e) { }
 
 	@Override
 	public void mouseClicked(MouseEvent e) { }
 
 	@Override
 	public void mouseEntered(MouseEvent e) { }
 
 	@Override
 	public void mousePressed(MouseEvent e) { }
 
 	@Override    
 	public void keyReleased(KeyEvent e) { }
 
 	@Override    
 	public void keyTyped(KeyEvent e) { } 
 	

 /**
  * Filled once at class load and read by index throughout the class; index 4 is the column-order
  * settings key, 3 the widths key and 1 the date-pattern key.
  */
 private static final String[] strings;
 
 static {
 	String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
 	String[] workArray = new String[encoded.length];
 	for (int idx = 0; idx < encoded.length; idx++) {
 		char[] array = encoded[idx].toCharArray();
 		int length = array.length;
 		int i = 0;
 		// each character is XORed with a repeating five-value key
 		while (i < length) {
 			int shift;
 			switch (i % 5) {
 			case 0:
 				shift = 6;
 				break;
 			case 1:
 				shift = 43;
 				break;
 			case 2:
 				shift = 24;
 				break;
 			case 3:
 				shift = 51;
 				break;
 			default:
 				shift = 49;
 				break;
 			}
 			array[i] = (char) (array[i] ^ shift);
 			i = i + 1;
 		}
 		// Interned, so equal entries share one String instance.
 		workArray[idx] = (new String(array)).intern();
 	}
 	strings = workArray;
 }
}
