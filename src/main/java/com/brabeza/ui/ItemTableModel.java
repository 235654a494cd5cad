package com.brabeza.ui;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.brabeza.DataRecord;
import com.brabeza.Dependency;
import com.brabeza.DependencyList;
import com.brabeza.spv.AppContext;
import com.brabeza.spv.DataSource;

public class ItemTableModel extends AbstractTableModel {
    private String[] columnNames = { strings[4], strings[6], strings[5] };
	private Vector<Vector> rows = null;

	public ItemTableModel(ActivityDetailsPanel detailsPanel) {
		super();
int calledMethodDepth = ActivityDetailsPanel.suppressDepth;
		this.addTableModelListener(detailsPanel);
		rows = new Vector<Vector>(); // initial (default) capacity...
if (AppContext.autoStart) {
	ActivityDetailsPanel.suppressDepth = calledMethodDepth + 1;
}		
	}
	
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return rows.size();
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int row, int column) {
		Vector nextRow = rows.elementAt(row);
		return nextRow.elementAt(column);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	@Override
	public Class getColumnClass(int column) {
		return getValueAt(0, column).getClass();
	}

	/**
	 * Refreshes the table model to correspond to the child items of the passed
	 * DataRecord
	 * 
	 * @param record
	 *            the new data record whose children should be displayed
	 */
	public void loadItems(DataRecord record) {
int calledMethodDepth = ActivityDetailsPanel.suppressDepth;
		clearRows();

		if (null != record) { // then load row and populate
			DependencyList predecessors = (DependencyList) record.getValue(9);
			if (null != predecessors) {
				Iterator i = predecessors.getEntries().iterator();
				while (i.hasNext()) {
					Dependency next = (Dependency) i.next();
if (calledMethodDepth != 0) return;
					Object isOpen = next.getRecord().getValue(189);
					if (isOpen.equals(Boolean.TRUE)) {
						Integer id = next.getId();
						Vector row = new Vector(); // initial (default) capacity...
						row.add(id); // row id
						DataSource source = AppContext.getCurrentTab()
								.getDataSource();
						// the ID of the linked record:
						Integer activityId = next.getId();
						int recordIndex = source.indexOfId(activityId);
						if (recordIndex > -1) {
							row.add(source.getRow(recordIndex).getValue(1));
							// label depending on the entry type
							if (next.getType() == Dependency.FINISH_FINISH) {
								row.add(strings[1]);
							} else if (next.getType() == Dependency.FINISH_START) {
								row.add(strings[0]);
							} else if (next.getType() == Dependency.START_START) {
								row.add(strings[3]);
if (calledMethodDepth != 0)
								row.add(strings[2]);
							} else
								row.add(strings[2]);
							
							// linked record id
							 row.add(activityId);
							// add the new row:
							rows.add(row);
						} // end if recordIndex found OK
					}
				} // end while
			} // end if
		} // end if

		// now notify the listeners:
		fireTableDataChanged();
	} // end loadItems

	void clearRows() {
		rows.clear();
	}

	private static final String[] strings;
	static {
		String[] localStrings = new String[] { "", "", "", "", "", "", "" };
		for (int index = 0; index < localStrings.length; index++) {
			char[] ac = localStrings[index].toCharArray();
			for (int k = 0; k < ac.length; k++) {
				char c = ac[k];
				switch (k % 5) {
				case 0:
					ac[k] = (char) (c ^ 56);
					break;

				case 1:
					ac[k] = (char) (c ^ 81);
					break;

				case 2:
					ac[k] = (char) (c ^ 57);
					break;

				case 3:
					ac[k] = (char) (c ^ 17);
					break;

				default:
					ac[k] = (char) (c ^ 16);
					break;
				}
			}
			localStrings[index] = (new String(ac)).intern();
		}

		strings = localStrings;
	}
}
