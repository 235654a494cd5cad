package com.brabeza.spv;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

import com.brabeza.Align;
import com.brabeza.CellStatus;
import com.brabeza.Dependency;
import com.brabeza.DependencyList;
import com.brabeza.Column;
import com.brabeza.ColumnInfoRegistry;
import com.brabeza.ColumnType;
import com.brabeza.Amount;
import com.brabeza.ScheduleDocument;
import com.brabeza.DataRecord;
import com.brabeza.ResourceRecord;
import com.brabeza.ActivityStatus;
import com.brabeza.ui.AppLog;
import com.brabeza.ui.AppSettings;
import com.brabeza.ui.CheckTree;
import com.brabeza.ui.Duration;
import com.brabeza.ui.Messages;

/**
 * Table model that holds the rows, the row selections
 * and the column infos used to fill the rows and columns of a table.
 * @see CheckTree
 */
public class DataSource extends AbstractTableModel implements TableColumnModelListener, RowNavigator, RowListener {

	
	public DataSource() {
		super();
		rows = new Vector<DataRecord>();
		idToIndex = new HashMap<Integer, Integer>();
		initColumns();
		RowNotifier.getInstance().addListener(this);
	}
	
    /**
     * Create the columns info
     * @see Column
     */
    public void initColumns() {
    	int nCols = 220;
        columns = new Vector<Column>(nCols);
        for (int i = 0; i < nCols; i++) {
        	int width = 60;
        	Align align = Align.RIGHT;
            switch (i) {
                case 0:
                	width = 25;
                    break;
                case 1:
                	width = 280;
                	align = Align.LEFT;
                	break;
                case 6:
                	width = 210;
                	align = Align.LEFT;
                	break;
                case 150:
                case 151:
                case 152:
                case 153:
                case 154:
                case 155:
                case 156:
                case 157:
                case 158:
                case 159:
                case 160:
                case 161:
                case 162:
                case 163:
                case 164:
                case 165:
                case 166:
                case 167:
                case 168:
                case 169:
                case 170:
                case 171:
                case 172:
                case 173:
                case 174:
                case 175:
                case 176:
                case 177:
                case 178:
                case 179:
                case 184:
                	width = 150;
                	align = Align.LEFT;
                	break;
            	default:
                	break;
            }
            // in display mode 1 all column widths are scaled
            if (AppSettings.getLaunchMode() == 1) 
            	width = (int) AppSettings.scaleBy(width);
            columns.add(new Column(i, align, width));
        }
    }
    
    /**
     * Recomputes the visible rows from the selection states.
     */
    public void updateVisibleRows() {
    	selected = selection.getSelectionStates();
    	int[] used = new int[selected.length];
    	int nvis = 0;
    	for (int i = 0; i < selected.length; i++) {
    		if (selected[i]) used[nvis++] = i;
    	}
    	rowCount = nvis;
    	visibleRows = new int[rowCount];
    	System.arraycopy(used, 0, visibleRows, 0, rowCount);
    	dirty = false; 
    }
    
    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
    	if (dirty)
    		updateVisibleRows();
        return rowCount;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        return columns.size();
    }
    
    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int column) {
        return getColumn(column).getName();
    }

    /**
     * @return the column info at the given index
     */
    public Column getColumn(int column) {
        return columns.elementAt(column);
    }
        
    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int row, int col) {
        if (dirty)
        	updateVisibleRows();
    	if (row >= 0 && row < visibleRows.length && col >= 0 && col < columns.size()) {
    		return getRowValue(visibleRows[row], getColumn(col).getId());
    	}
    	else {
    		return "";
    	}
    }

    /**
     * @param row 
     * @return value at the given identifier in the row
     */
    public Object getRowValue(int row, int identifier) {
    	if (row >= 0 && row < rows.size()) {
    		return formatValue(identifier, rows.elementAt(row));
    	}
    	else {
    		return "";
    	}
    }

    private static final String[] S = new String[] {
    	decode(unmask("")), 
    	decode(unmask("")), 
    	decode(unmask("")), 
    	decode(unmask("")), 
    	decode(unmask("")), 
    	decode(unmask("")), 
    	decode(unmask("")), 
    	decode(unmask("")), 
    	decode(unmask("")), 
    	decode(unmask("")),
    	decode(unmask("")), 
        decode(unmask("")), 
        decode(unmask("")), 
        decode(unmask("")), 
        decode(unmask("")), 
        decode(unmask("")), 
        decode(unmask("")), 
        decode(unmask("")), 
        decode(unmask(""))
    };
    static final String trueText = Messages.getText(decode(unmask("")));
    static final String falseText = Messages.getText(decode(unmask("")));

    private Object formatValue(int columnKey, DataRecord row) {
    	if (columnKey >= 220) {
    		AppLog.error(Messages.getText(S[7]));
    		return "";
    	}
    	if (ColumnInfoRegistry.get(columnKey).getType() == ColumnType.DURATION) {
    		return new Duration((Amount)row.getValue(columnKey));
    	}
        switch (columnKey)
        {
	        case 1:
	        case 6:
	            {
	            	String ret = (String)(row.getValue(columnKey));
	            	if (null == ret) return ""; else return ret;
	            }
            case 7:
            case 11:
            case 60:
            case 61:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 96:
            case 139:
            case 189:
            case 191:
                {
                	return ((Boolean)row.getValue(columnKey)).booleanValue() ? trueText : falseText;
                }
            case 9:
                {
                	DependencyList predecessors = (DependencyList)row.getValue(9);
                	String text = "";
                	if (null != predecessors) {
						for (Iterator iter = predecessors.getEntries().iterator(); iter.hasNext();) {
							DataRecord predecessor = ((Dependency) iter.next()).getRecord();
							text += predecessor.getValue(0);
							text += "";
						}
					}
					if (text.length() > 1)
						text = text.substring(0, text.length() - 1);
                	return text;
                }
            case 25:
	            {
                	CellStatus status = (CellStatus)row.getValue(columnKey);
                	if (null == status) return "";
                	else {
	                	switch(status) {
	                	case UNKNOWN_NON_ACTIVE: return Messages.getText(S[9]);
	                	case UNKNOWN_ACTIVE: return Messages.getText(S[10]);
	            		case ROLLUP: return Messages.getText(S[8]);
	            		case OK: return Messages.getText(S[6]);
	            		case ERROR: return Messages.getText(S[13]);
	            		case WARNING: return Messages.getText(S[11]);
	            		case COMPLETE: return Messages.getText(S[14]);
	            		case EXCLUDED: return Messages.getText(S[12]);
	                	default: return "";
	                	}
	                }
	            }
            case 180: 
            {
            	ActivityStatus status = (ActivityStatus)row.getValue(columnKey);
            	switch(status) {
            	case COMPLETE:
            		return Messages.getText(S[4]);
            	case IN_PROGRESS:
            		return Messages.getText(S[3]);
            	default: return Messages.getText(S[5]);
            	}
            }
            case 182:
            	{
            		String outlineNumber = (String)row.getValue(columnKey);
            		if (null == outlineNumber)
            			outlineNumber = (String)(row.getValue(10));
            		return outlineNumber;
            	}
            case 185:
            	{
            		String ret = (String)row.getValue(columnKey);
            		if (null != ret && ret.length() > 0) {
	            		if (ret.equals(S[15])) 
	            			return null;
	            		StringBuffer sb = new StringBuffer(ret);
	            		int start = sb.indexOf(S[15]);
	            		if (start == 0) {
	            			sb.delete(start, S[15].length());
	            		}
	            		if (ret.endsWith(""))
	            			sb.deleteCharAt(sb.length() - 1);
	            		ret = sb.toString();
            		}
            		return ret;
            	}
            case 186:
            	{
            		String text = (String)row.getValue(columnKey);
            		if (null == text || text.length() < 1 || text.equals(S[15])) {
            			text = (String)getField(row, 185);
	            		if (null != text && text.length() >= 1 && !text.equals(S[15]))
	            			return text;
            			else {
            				return null;
            			}
            		} else 
	            		return text;

            	}
            case 188:
            	{
            		LinkedList slaveList = row.getSuccessorIds();
            		if (null == slaveList || slaveList.size() == 0) return "";
            		else {
            			String buf = "";
            			for (Iterator iter = slaveList.iterator(); iter.hasNext();) {
    						Integer slaveId = (Integer) iter.next();
    						DataRecord slave = AppContext.getDocument().getRecord(slaveId);
    						if (null != slave) {
	    						buf += slave.getValue(0);
	    						buf += "";
    						}
            			}
						if (buf.length() > 1)
							buf = buf.substring(0, buf.length() - 1);
						return buf;
            		}
            	}
            case 190:
            	{
            		return null;
            	}
            default:
            	{
            		return row.getValue(columnKey);
            	}
         }
    }

    public boolean hasText(int row, int columnKey) {
    	Object rowValue = null;
    	String value = null;
    	try {
	    	rowValue = getRowValue(row, columnKey);
	    	if (rowValue != null)
	    		value = (String)rowValue;
	    } catch (ClassCastException e) {
	    	AppLog.error(S[17] + rowValue);
	    }
    	return null != value && Messages.isAffirmative(value);
    }
    
    /**
     * Puts the rows of the given document in memory for displaying.
     * @param document
     * @throws OutOfMemoryError
     * @throws Exception
     * @see #loadRowsWithCallback
     */
    public void loadRows(ScheduleDocument document) throws OutOfMemoryError, Exception {
    	loadRowsWithCallback(document, false, null);
    }

    /**
     * Loads the rows just like <code>loadRows</code> and passes the
     * maximum rank to the callback when loading is complete.
     * @param document
     * @param isSlave true to skip the callback
     * @param resultCallback
     * @throws OutOfMemoryError
     * @throws Exception
     */
    public void loadRowsWithCallback(ScheduleDocument document, boolean isSlave,
    	ResultCallback resultCallback) throws OutOfMemoryError, Exception {
    	maxRank = 0;
        try
        {
            LinkedList newRows = document.getRecords();
            if (0 == newRows.size()) return;
            for (Iterator iter = newRows.iterator(); iter.hasNext();) {
				DataRecord row = (DataRecord) iter.next();
				Integer id = (Integer)row.getValue(0);
				if (id == 0) {
					newRows.remove(row);
					break;
				}
			}
            rows = new Vector<DataRecord>(newRows.size());
            selection = new CheckTree();
            selected = new boolean[newRows.size()];
            visibleRows = new int[newRows.size()];
            int itemCount = 0;
            rowCount = 0;
            for (Iterator iter = newRows.iterator(); iter.hasNext();) {
				DataRecord row = (DataRecord) iter.next();
				selection.add(row, row.isParent().booleanValue());
				rows.add(row);
				itemCount = Math.max(itemCount, ((Integer)row.getValue(0)).intValue());
				selected[rowCount] = true;
				visibleRows[rowCount] = rowCount;
				maxRank = Math.max(maxRank, ((Integer)row.getValue(8)).intValue());
				rowCount++;
			}
            dirty = false;
            rebuildIndex();
        }
        catch(Exception ex) {
        	AppLog.error( S[18] + ex.getMessage());
        	ex.printStackTrace();
        	return;
        }
        if (!isSlave && resultCallback != null)
        	resultCallback.onComplete(maxRank);
    }
    
    private void rebuildIndex() {
    	int r = 0;
    	idToIndex.clear();
    	for (Iterator iter = rows.iterator(); iter.hasNext();) {
    		DataRecord row = (DataRecord) iter.next();
    		idToIndex.put(row.getId(), r++);
    	}
    }
    
    /**
     * Changes the checked state.
     * @param id
     * @param value
     */
    public void setSelected(Integer id, Boolean value) {
    	selection.setChecked(id, value.booleanValue());
    	markDirty();
    }
    
    /**
     * @param id
     * @return true if the item is selected
     */
    public boolean isSelected(Integer id) {
    	int r = indexOfId(id);
    	return r > -1 && r < selected.length && selected[r];
    }
    
    /**
     * Finds the row with the given name. The text match must be exact.
     * @param name the item name to search for
     * @return the item that matched. If no match, returns null
     */
	public DataRecord findRowByName(String name) {
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			DataRecord item = (DataRecord)iter.next();
			if (name.equals(item.getName()))
				return item;
		}
		return null;
	}

	/**
	 * @param id
	 * @return the index of the row in the table that matches the given id.
	 */
	public int indexOfId(Integer id) {
		Integer index = idToIndex.get(id);
		return index != null ? index.intValue() : -1;
	}
    	
    /**
     * @param row 
     * @return the row converted to a model row index that refers to a row in the
     * original unfiltered dataset
     */
    public int toModelRow(int row) {
    	if (row < 0) row = 0;
    	if (dirty)
			updateVisibleRows();
    	return visibleRows[row];
    }
    
    /**
     * @param row index of the row 
     * @return The row instance for the given <code>row</code> index.
     * If the index is out of bounds, returns null and logs the error.
     */
    public DataRecord getRow(int row) {
       	try {
	        return rows.elementAt(row);
	    } catch (IndexOutOfBoundsException ex) {
	    	AppLog.error(S[1] + row + S[0] + rows.size());
	    	ex.printStackTrace();
	    	return null;
	    }
    }
    
    /**
     * @param row index of the row 
     * @return the id of the row at the given index, or 1 if no row.
     */
	public Integer getRowId(int row) {
		row = toModelRow(row);
		if (rows.size() > row) {
			DataRecord rec = rows.elementAt(row);
	        if (rec != null) {
	        	return rec.getId();
	        }
		}
        return 1;
	}
	
	private void markDirty() {
		dirty = true;
	}
	
	public void selectAll() {
		if (selection != null) {
			selection.selectAll();
			markDirty();
		}
	}

	public void deselectAll() {
		if (selection != null) {
			selection.deselectAll();
			markDirty();
		}
	}
    
    /**
     * Toggles the selected state of the row with the given id.
     * @param rowId id of the row 
     */
    public void selectRow(Integer rowId) {
    	if (rowId != null)
    		selection.toggle(rowId);
		markDirty();
    }
    
	/**
     * Sets the selection of the given row to the given check state
     * and updates the visible rows.
     * @param rowId id of the row
     */
    public void updateSelection(Integer rowId, boolean isChecked) {
    	if (rowId != null)
    		selection.setSelected(rowId, isChecked);
    	markDirty();
		updateVisibleRows();
    }

    /**
     * Returns true if the item at the row is not tagged as selected.
     * @param row
     */
    public boolean isRowActive(int row) {
    	DataRecord item = getRow(row);
    	if (null == item) {
    		AppLog.error(S[2] + row);
    		return true;
    	}
		return !selection.isSelected(item.getId());
	}
    
    /**
     * Returns true if the given item is not tagged as selected.
     * @param item
     */
    public boolean isActive(DataRecord item) {
    	int row = indexOfId(item.getId());
    	return isRowActive(row);
	}
    
    /**
     * Returns true if the item at the row is tagged for selection as member.
     * @param row
     */
    public boolean isRowSelected(int row) {
    	DataRecord item = getRow(row);
    	return selection.hasChildren(item.getId());
    }
    
    /**
     * @return the count of all items including hidden rows
     */
    public int totalRowCount() {
		return rows.size();
	}
    
	/**
	 * Unused
	 */
	@Override
	public void columnMoved(TableColumnModelEvent e) { }

	/**
	 * Unused
	 */
	@Override
	public void columnAdded(TableColumnModelEvent e) { }

	/**
	 * Unused
	 */
	@Override
	public void columnRemoved(TableColumnModelEvent e) { }

	/**
	 * Unused
	 */
	@Override
	public void columnMarginChanged(ChangeEvent e) { }

	/**
	 * Unused
	 */
	@Override
	public void columnSelectionChanged(ListSelectionEvent e) { }
	
    public DependencyList getPredecessors(int row) {
    	DataRecord item = rows.elementAt(row);
    	if (null != item)
    		return (DependencyList) item.getValue(9);
    	else return null;
    }
    
	@Override
	public void setValue(Object row) {
		if (row instanceof DataRecord) {
			int iRow = rows.indexOf(row);
			if (iRow > -1) 
				selectedIndex = iRow;
			else AppLog.info(S[16]);
		}
	}
	
	@Override
	public void setRow(int row) {
		if (row > -1) {
			selectedIndex = row;
		}
	}

    /**
     * @see RowNavigator#getCurrentIndex()
     */
    @Override
    public int getCurrentIndex() {
    	return selectedIndex;
    }
    
    /**
     * @see RowNavigator#getSelection()
     */
    @Override
    public DataRecord getSelection() {
    	if (selectedIndex > -1)
    		return rows.elementAt(selectedIndex);
    	else return null;
    }

	/**
	 * @see RowNavigator#getNextSelection()
	 */
	@Override
	public DataRecord getNextSelection() {
		int rowIndex = indexOfRow(selectedIndex);
		if (rowIndex != -1) {
			if (++rowIndex < visibleRows.length) 
				setRow(toModelRow(rowIndex));
			else --rowIndex;
			return rows.elementAt(visibleRows[rowIndex]);
		} else {
			setRow(++selectedIndex);
			return rows.elementAt(selectedIndex);
		}
	}

	/**
	 * @see RowNavigator#getPreviousSelection()
	 */
	@Override
	public DataRecord getPreviousSelection() {
		int rowIndex = indexOfRow(selectedIndex);
		if (rowIndex != -1) {
			if (--rowIndex > -1)
				setRow(toModelRow(rowIndex));
			else ++rowIndex;
			return rows.elementAt(visibleRows[rowIndex]);
		} else {
			setRow(--selectedIndex);
			return rows.elementAt(selectedIndex);
		}
	}

	/**
	 * @see RowNavigator#isSelectable()
	 */
	@Override
	public boolean isSelectable() {
		return true;
	}
    
    public int indexOfRow(int row) {
    	for (int i = 0; i < visibleRows.length; i++) {
    		if (row == visibleRows[i])
    			return i;
    	}
    	return -1;
    }

	public int selectedViewIndex() {
		for (int i = 0; i < visibleRows.length; i++) {
    		if (selectedIndex == visibleRows[i])
    			return i;
    	}
    	return -1;
	}
	
    public Object getField(DataRecord row, int columnKey) {
    	return row.getValue(columnKey);
    }
    
    	
	public boolean isExpandable(int row) {
		DataRecord rec = getRow(row);
		if (rec != null)
			return (rec.isParent() || rec.getChildren() != null);
		return false;
	}
	
    @Override
    protected Object clone() throws CloneNotSupportedException {
    	Object copy = super.clone();
    	DataSource ret = null;
    	if (copy instanceof DataSource) 
    		ret = (DataSource)copy;
    	return ret;
	}
	
	/**
	 * Unused
	 * @see RowListener#onStart()
	 */
	@Override
	public void onStart() { }

	/**
	 * Unused
	 * @see RowListener#onStop()
	 */
	@Override
	public void onStop() { }

    private void addRowTree(DataRecord row) {
    	selection.add(row);
    	maxRank = Math.max(maxRank, ((Integer)row.getValue(8)).intValue());
    	if (row.getChildren() != null) {
    		for (Iterator iter = row.getChildren().iterator(); iter.hasNext();) {
    			DataRecord child = (DataRecord) iter.next();
				addRowTree(child);
			}
    	}
    }
    
	@Override
	public void addWithChildren(DataRecord row, List<DataRecord> children) {
		maxRank = 0;
		if (selection != null) {
			addRowTree(row);
			if (null != children && !rows.contains(children.get(0))) {
				rows.addAll(rows.indexOf(row) + 1, children);
	        }
			rebuildIndex();
			updateVisibleRows();
		}
	}
	
	/**
	 * Unused
	 * @param rows
	 * @see RowListener#onResourcesAdded(java.util.List)
	 */
	@Override
	public void onResourcesAdded(List<ResourceRecord> resources) { } 
	
	public int getMaxRank() {
		return maxRank;
	}

	/**
	 * Shows the rows anew.
	 */
	public void reloadData() {
		if (selection != null)
			markDirty();
		fireTableDataChanged();
	}

	/**
	 * Rebuilds the column infos.
	 */
	public void reloadLayout() {
		initColumns();
		fireTableStructureChanged();
	}

	/**
	 * @return true if the yes/no value of the record at the model row is set
	 */
	public boolean getFlag(int row, int columnKey) {
		DataRecord item = getRow(row);
		return null != item && Boolean.TRUE.equals(item.getValue(columnKey));
	}

	/**
	 * @return true if the record is one of the rows
	 */
	public boolean containsRecord(DataRecord record) {
		return rows.contains(record);
	}

	/**
	 * Sets the selection of the row with the given id.
	 */
	public void selectRow(Integer rowId, boolean isChecked) {
		updateSelection(rowId, isChecked);
	}
	

    private static char[] unmask(String s) {
    	char[] chars = s.toCharArray();
    	if (chars.length == 1)
    		chars[0] ^= 0x28;
    	return chars;
    }

    private static String decode(char[] chars) {
    	for (int i = 0; i < chars.length; i++) {
    		int key;
    		switch (i % 5) {
    			case 0: key = 98; break;
    			case 1: key = 120; break;
    			case 2: key = 76; break;
    			case 3: key = 64; break;
    			default: key = 40; break;
    		}
    		chars[i] = (char) (chars[i] ^ key);
    	}
    	return new String(chars).intern();
    }

    /**
     * All rows, including hidden ones.
     */
    private Vector<DataRecord> rows = null;
    private int rowCount = 0;
    private boolean dirty = false;
    private boolean[] selected;
    private CheckTree selection = null;
    private int[] visibleRows; 
    private HashMap<Integer, Integer> idToIndex; 

    /**
     * Column infos
     */
    private Vector<Column> columns = null;

    /**
     * Identifies the currently selected row (or -1 if none)
     */
    private int selectedIndex = -1;
    
    private int maxRank = 0;
    
}
