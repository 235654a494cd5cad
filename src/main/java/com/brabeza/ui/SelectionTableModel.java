/*
 * Table model behind SelectionDialog's table, with one row per dialog record and five columns.
 * Column 0 is an editable check box; the others are read-only values from record fields 181, 1
 * (indented by field 8), 2 and 3. Ticking a box updates the dialog's checked array and passes the
 * checked records to the Dispatcher at once.
 */
package com.brabeza.ui;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

import com.brabeza.DataRecord;

/**
 * The <code>SelectionTableModel</code> shows the selected records
 * of the owner <code>SelectionDialog</code> together with their
 * checked state.
 */
public class SelectionTableModel extends AbstractTableModel {

  public SelectionTableModel(SelectionDialog owner) {
    this.owner = owner;
  }

  public int getRowCount() {
     return owner.records.size();
  }

  public int getColumnCount() {
    return 5;
  }

  public Object getValueAt(int row, int column) {
    int mode = Dispatcher.mode;
    DataRecord record;
    switch ( column )
    {
      case 0:
      {
        // checked flag
        return owner.checked[row];
      }
      case 1:
      {
        // Concatenating with STR turns any value of field 181 into a String.
        return owner.records.get(row).getValue(181) +STR;
      }
      case 2:
      {
        // title indented by its level
        record = owner.records.get(row);
        // Field 8 must hold an Integer; each level adds STR twice before the title from field 1.
        int level = ((Integer)record.getValue(8)).intValue();
        StringBuffer shift = new StringBuffer();
        for(int i = 0; i < level; i++) {
          shift.append(STR).append(STR);
          if ( mode != 0 )
          {
            return shift;
          }
        }
        return shift.append(record.getValue(1).toString());
      }
      case 3:
      {
        return DateFormats.formatWithLocalPattern(
                (Date)owner.records.get(row).getValue(2));
      }
      case 4:
      {
        return DateFormats.formatWithLocalPattern((Date)owner.records.get(row).getValue(3));
      }
      default:
      {
        break;
      }
    }
    return "";
  }

  public void setValueAt(Object value, int row, int column) {
    if(column == 0) {
      // The array changes first because collectChecked rebuilds owner.checkedRecords from it. The
      // Dispatcher then receives that same Vector with false, while the dialog's button sends a
      // copy with true.
      owner.checked[row] = ((Boolean)value).booleanValue();
      fireTableCellUpdated(row, column);
      owner.collectChecked(owner.checkedRecords);
      Dispatcher.getInstance().setVisibleRecords(owner.checkedRecords, false);
     }
  }

  public boolean isCellEditable(int row, int column) {
    return column == 0;
  }

  /**
   * Declaring Boolean for column 0 makes JTable render and edit that column as a check box.
   */
  public Class getColumnClass(int column) {
    if(column == 0)
      return Boolean.class;
    return super.getColumnClass(column);
  }

  final SelectionDialog owner;

  private static final String STR;
  // decodes the string constant
static {
    // Each char is XORed with a key that repeats every five positions; the labelled outer loop
    // runs once, so STR is assigned exactly once.
    String s0="";
    char[] ca=s0.toCharArray();
    int len=ca.length, i=0, n=len;
    f0: for (;;) {
      for(;;) {
          if(n<=i) { i=0; break;}
          else {
              char c=ca[i]; int j=i%5; i++;
              ca[i-1]=(char)(c^(j==0?0x3c:(j==1?0x17:(j==2?0x67:(j==3?0x0b:0x32)))));
      }   }
      STR=new String(ca).intern();
      break f0;
}   }
}
