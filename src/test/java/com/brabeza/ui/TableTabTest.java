package com.brabeza.ui;

import javax.swing.*;
import com.brabeza.spv.AppContext;
import com.brabeza.spv.Window;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class TableTabTest
{
   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   @Test
   public void probe() throws Exception
   {
      Window.open(folder.getRoot());
      Window.onEdt(() -> {
         TablePanel tab = AppContext.getCurrentTab();
         System.out.println("tabs " + "?" + " cur " + AppContext.currentPage.getView() + " showing " + tab.getComponent().isShowing());
         JTable t = tab.getTable();
         for (int c = 0; c < t.getColumnCount(); c++) System.out.println("COL " + c + " model " + t.convertColumnIndexToModel(c) + " id " + t.getColumnModel().getColumn(c).getIdentifier());
         for (int r = 0; r < t.getRowCount(); r++) {
            StringBuilder sb = new StringBuilder("ROW " + r + ":");
            for (int c = 0; c < t.getColumnCount(); c++) { Object v = t.getValueAt(r, c); sb.append(" | ").append(v).append(v == null ? "" : " (" + v.getClass().getSimpleName() + ")"); }
            System.out.println(sb);
         }
         FilterToolBar bar = tab.getFilterBar();
         System.out.println("combos " + bar.getStatusCombo().getItemCount() + " " + bar.getTypeCombo().getItemCount() + " " + bar.getDateCombo().getItemCount() + " " + bar.getLevelCombo().getItemCount() + " " + bar.getResourceCombo().getItemCount());
         for (int i = 0; i < bar.getResourceCombo().getItemCount(); i++) System.out.println("RES '" + bar.getResourceCombo().getItemAt(i) + "'");
         System.out.println("bar showing " + bar.isShowing() + " parent " + bar.getParent());
         return null;
      });
   }
}
