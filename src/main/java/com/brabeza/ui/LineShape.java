/*
 * Draws a straight line segment between two float endpoints on a Graphics2D and can log those
 * endpoints. A static block fills a private string table that the log message is built from.
 */
package com.brabeza.ui;

import java.awt.Graphics2D;

class LineShape extends DrawableBase {

  public LineShape(DrawContext host, float x1, float y1, float x2, float y2) {
    this.host = host;
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
  }

  @Override
  void draw(Graphics2D g) {
    // Each float is cast to int, so any fraction is dropped: an endpoint at (10.9, 3.2) is drawn
    // at (10, 3).
    g.drawLine((int)x1, (int)y1, (int)x2, (int)y2);
  }

  @Override
  void logState(Graphics2D g) {
    // Joins the four raw float coordinates with entries from the string table into a single log
    // line.
    AppLog.info(STR[1]+x1+STR[3]+y1+STR[2]+x2+STR[0]+y2);
  }

  float   x1, y1;

  float   x2, y2;

  final DrawContext host;

  private static final String[] STR;
  // decodes the string table
static {
    String[] str=new String[4];
    int i1=0;String s0="";
    f1: for(int i0=-1;;) {
      char[] ca=s0.toCharArray();
      int len=ca.length, i=0, n=len;
      f0: for (;;) {
        for(;;) {
            if(n<=i) { i=0; break;}
            else {
                char c=ca[i]; int j=i%5; i++;
                // Each character is XORed with one of five constants chosen by its position modulo
                // 5.
                ca[i-1]=(char)(c^(j==0?0x08:(j==1?0x78:(j==2?0x6d:(j==3?0x75:0x21)))));
        }   }
        String S=new String(ca).intern();
        switch(i0) {
        case 0: str[i1]=S; i1=2; s0=""; i0=1; break f0;
        case 1: str[i1]=S; i1=3; s0=""; i0=2; break f0;
        case 2: str[i1]=S; STR=str; break f1;
        default: str[i1]=S; i1=1; s0=""; i0=0; break f0;
}   }   }   }
}
