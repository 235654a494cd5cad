/*
 * Checks that GanttBarRenderStyle reads an MPXJ bar style: the middle colour, shape size and
 * alignment, and which task field labels each side. It also checks that an exception style with
 * nothing set falls back to black and to the default size and alignment.
 */
package com.brabeza;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import net.sf.mpxj.TaskField;
import net.sf.mpxj.mpp.ChartPattern;
import net.sf.mpxj.mpp.GanttBarMiddleShape;
import net.sf.mpxj.mpp.GanttBarStyle;
import net.sf.mpxj.mpp.GanttBarStyleException;

import org.junit.Test;

public class GanttBarRenderStyleTest
{
    @Test
    public void rendersAnMpxjBarStyle()
    {
        GanttBarStyle bar = new GanttBarStyle();
        bar.setMiddleColor(Color.RED);
        bar.setMiddleShape(GanttBarMiddleShape.MIDDLETHINROUNDED);
        bar.setMiddlePattern(ChartPattern.CHECKERED);
        bar.setRightText(TaskField.NAME);
        bar.setLeftText(TaskField.COST);
        GanttBarRenderStyle style = new GanttBarRenderStyle(bar);

        assertEquals(Color.RED, style.getMiddleColor());
        // The thin rounded middle shape maps to a size of 4 with centred alignment.
        assertEquals(4, style.getMiddleShapeSize());
        assertEquals(BarAlignment.CENTER, style.getMiddleAlignment());
        // Text fields come back as BarTextField ids.
        assertEquals(BarTextField.NAME.getId(), style.getRightTextField());
        // a field with no bar text, and a missing one, show nothing
        assertEquals(0, style.getLeftTextField());
        assertEquals(0, style.getTopTextField());
    }

    @Test
    public void automaticColourIsBlackAndUnknownShapeKeepsDefaults()
    {
        GanttBarStyleException bar = new GanttBarStyleException();
        GanttBarRenderStyle style = new GanttBarRenderStyle(bar);
        // An exception style with no colour set renders black, and the unset shape keeps the size
        // of 10 and the default alignment.
        assertEquals(GanttBarRenderStyle.BLACK, style.getMiddleColor());
        assertEquals(10, style.getMiddleShapeSize());
        assertEquals(GanttBarRenderStyle.DEFAULT_VERTICAL_ALIGN, style.getMiddleAlignment());
    }
}
