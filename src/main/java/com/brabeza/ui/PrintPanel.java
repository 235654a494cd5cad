/*
 * Shows a print preview of one page: it paints a white sheet the size of the paper from the shared
 * page setup on a light grey field, then has the TablePrintable draw its current page onto it. The
 * size and painting both read the paper size each time, so changes to the page setup show on the
 * next layout or repaint.
 */
package com.brabeza.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PrinterException;

import javax.swing.JPanel;

import com.brabeza.spv.AppContext;

public class PrintPanel extends JPanel {

  public PrintPanel(TablePrintable printable) {
    this.printable = printable;
    setOpaque(true);
    setDoubleBuffered(false);
  }

  public Dimension getPreferredSize() {
    PageSetupDialog pageSetup = AppContext.getPageSetup();
    double width = pageSetup.getPaperWidth();
    double height = pageSetup.getPaperHeight();
    // Adds a 20-pixel margin on each side, so a 600 by 800 paper gives a preferred size of 640 by
    // 840.
    return new Dimension(40 + (int)width, 40 + (int)height);
  }

  /**
   * Minimum and maximum equal the preferred size, so a layout cannot stretch or shrink the panel.
   */
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  protected synchronized void paintComponent(Graphics g) {
    Graphics2D g2d = (Graphics2D)g;

    super.paintComponent(g2d);

    setBackground(Color.LIGHT_GRAY);

    PageSetupDialog pageSetup = AppContext.getPageSetup();
    double width = pageSetup.getPaperWidth();
    double height = pageSetup.getPaperHeight();
    g2d.setPaint(Color.WHITE);
    // The clip keeps the printable from drawing outside the sheet. The translate puts its origin
    // at the sheet's top-left corner.
    g2d.fillRect(20, 20, (int)width, (int)height);
    g2d.setClip(20, 20, (int)width, (int)height);
    g2d.translate(20, 20);
    try {
      // A null PageFormat is passed, and the page to draw comes from the printable itself.
      printable.print(g2d, null, printable.getPageIndex());
    }
    catch(PrinterException e) {
      // A print failure is shown as a message, so painting still finishes.
      AppLog.showMessage(Messages.getText(STR) + e.toString());

    }
    // Moves the origin back after drawing.
    g2d.translate(-20, -20);
  }

  public void setPrintable(TablePrintable printable) {
    this.printable = printable;
  }
  TablePrintable         printable = null;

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
              ca[i-1]=(char)(c^(j==0?0x4a:(j==1?0x75:(j==2?0x02:(j==3?0x2f:0x53)))));
      }   }
      STR=new String(ca).intern();
      break f0;
}   }
}
