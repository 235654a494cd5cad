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
     return owner.selected.size();
  }

  public int getColumnCount() {
    return 5;
  }

  public Object getValueAt(int sp, int column) {
    int mode = Dispatcher.mode;
    DataRecord record;
    switch ( column )
    {
      case 0:
      {
        // checked flag
        return owner.checked[sp];
      }
      case 1:
      {
        return owner.selected.get(sp).getValue(181) +STR;
      }
      case 2:
      {
        // title indented by its level
        record = owner.selected.get(sp);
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
                (Date)owner.selected.get(sp).getValue(2));
      }
      case 4:
      {
        return DateFormats.formatWithLocalPattern((Date)owner.selected.get(sp).getValue(3));
      }
      default:
      {
        break;
      }
    }
    return "";
  }

  public void setValueAt(Object oo, int i, int j) {
    if(j == 0) {
      owner.checked[i] = ((Boolean)oo).booleanValue();
      fireTableCellUpdated(i, j);
      owner.collectChecked(owner.items);
      Dispatcher.getInstance().setVisibleRecords(owner.items, false);
     }
  }

  public boolean isCellEditable(int i, int j) {
    return j == 0;
  }

  public Class getColumnClass(int c) {
    if(c == 0)
      return Boolean.class;
    return super.getColumnClass(c);
  }

  final SelectionDialog owner;

  private static final String STR;
  // decodes the string constant
static {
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
