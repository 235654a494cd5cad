package com.brabeza.ui;

import java.awt.event.KeyEvent;
import javax.swing.*;
import com.brabeza.spv.AppContext;
import com.brabeza.spv.Window;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class TableTabTest
{
   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   static void rows(String what) throws Exception {
      Window.onEdt(() -> {
         JTable t = AppContext.getCurrentTab().getTable();
         StringBuilder sb = new StringBuilder(what + ":");
         for (int r = 0; r < t.getRowCount(); r++) sb.append(" ").append(t.getValueAt(r, 1));
         System.out.println(sb + "   sel=" + AppContext.getCurrentTab().getFilterBar().getSelections());
         return null;
      });
   }

   static void key(int row, char c) throws Exception {
      Window.onEdt(() -> {
         JTable t = AppContext.getCurrentTab().getTable();
         t.changeSelection(row, 1, false, false);
         t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, c == '-' ? KeyEvent.VK_MINUS : KeyEvent.VK_PLUS, c));
         return null;
      });
      Window.settle();
   }

   @Test
   public void probe() throws Exception
   {
      Window.open(folder.getRoot());
      rows("start");
      key(0, '-');
      rows("after -");
      key(0, '+');
      rows("after +");
      key(0, '-');
      rows("after -");
      key(0, '+');
      rows("after +");
      FilterToolBar bar = AppContext.getCurrentTab().getFilterBar();
      Window.onEdt(() -> { bar.getTypeCombo().setSelectedIndex(3); return null; });
      Window.settle();
      rows("type 3");
      Window.onEdt(() -> { bar.getTypeCombo().setSelectedIndex(0); return null; });
      rows("type 0");
      Window.onEdt(() -> { bar.getResourceCombo().setSelectedIndex(1); return null; });
      rows("alice");
      Window.onEdt(() -> { bar.getResourceCombo().setSelectedIndex(2); return null; });
      rows("bob");
      Window.onEdt(() -> { bar.getTypeCombo().setSelectedIndex(1); return null; });
      rows("bob+summary");
      for (int i = 0; i < 4; i++) {
         Window.onEdt(() -> { ((AbstractButton) AppContext.getMenus().backItem).doClick(); return null; });
         Window.settle();
         rows("back " + i + " enabled " + AppContext.getMenus().backItem.isEnabled());
      }
   }
}
