/*
 * Draws a polygon outline from integer coordinate arrays on a Graphics2D and can log its vertices.
 * A static block fills a private string table used for the log message.
 */
package com.brabeza.ui;

import java.awt.Graphics2D;
import java.util.Arrays;

class PolygonShape extends DrawableBase {

  public PolygonShape(DrawContext host, int[] xs, int[] ys, int pointCount) {
    this.host = host;
    // Stores the caller's array references, so later changes to those arrays change what is drawn.
    this.xs = xs;
    this.ys = ys;
    this.pointCount = pointCount;
  }

  @Override
  void draw(Graphics2D g) {
    // Only the first pointCount entries of each array are used, and the outline closes back to the
    // first point.
    g.drawPolygon(xs, ys, pointCount);
  }

  @Override
  void logState(Graphics2D g) {
    AppLog.info(STR[0]+Arrays.toString(xs)+STR[2]+Arrays.toString(ys)+STR[1]+pointCount);
  }

  int[]   xs, ys;

  int     pointCount;

  final DrawContext host;

  private static final String[] STR;
  // decodes the string table
static {
    // Three slots are filled in switch order, 0 then 1 then 2, before STR is assigned.
    String[] str=new String[3];
    int i1=0;String s0="";
    f1: for(int i0=-1;;) {
      char[] ca=s0.toCharArray();
      int len=ca.length, i=0, n=len;
      f0: for (;;) {
        for(;;) {
            if(n<=i) { i=0; break;}
            else {
                char c=ca[i]; int j=i%5; i++;
                ca[i-1]=(char)(c^(j==0?0x7b:(j==1?0x6a:(j==2?0x64:(j==3?0x6a:0x6c)))));
        }   }
        String S=new String(ca).intern();
        switch(i0) {
        case 0: str[i1]=S; i1=2; s0=""; i0=1; break f0;
        case 1: str[i1]=S; STR=str; break f1;
        default: str[i1]=S; i1=1; s0=""; i0=0; break f0;
}   }   }   }
}
