package com.brabeza.ui;

/**
 * Header and footer bands of a printed page: a header of three cells, a footer of three rows of three labels,
 * and the page's place in the print job. The bands are printed only when they have something to show;
 * nothing in this program fills them, so they are empty and off.
 */
public class HeaderFooter
{
    private static final CellContent emptyCell = new CellContent(1, "", "");
    private static final LabelContent emptyLabel = new LabelContent("", "");
    private int totalPages;
    private int page;

    public boolean isEnabled()
    {
        return hasHeader() || hasFooter() || hasWatermark();
    }

    public boolean hasHeader()
    {
        return false;
    }

    public int getHeaderHeight()
    {
        return 0;
    }

    public boolean hasFooter()
    {
        return false;
    }

    public int getFooterHeight()
    {
        return 0;
    }

    public boolean hasWatermark()
    {
        return false;
    }

    public int getWatermarkHeight()
    {
        return 0;
    }

    public CellContent headerLeft()
    {
        return emptyCell;
    }

    public CellContent headerCenter()
    {
        return emptyCell;
    }

    public CellContent headerRight()
    {
        return emptyCell;
    }

    public LabelContent footerTopLeft()
    {
        return emptyLabel;
    }

    public LabelContent footerTopCenter()
    {
        return emptyLabel;
    }

    public LabelContent footerTopRight()
    {
        return emptyLabel;
    }

    public LabelContent footerMiddleLeft()
    {
        return emptyLabel;
    }

    public LabelContent footerMiddleCenter()
    {
        return emptyLabel;
    }

    public LabelContent footerMiddleRight()
    {
        return emptyLabel;
    }

    public LabelContent footerBottomLeft()
    {
        return emptyLabel;
    }

    public LabelContent footerBottomCenter()
    {
        return emptyLabel;
    }

    public LabelContent footerBottomRight()
    {
        return emptyLabel;
    }

    public void setPageInfo(int totalPages, int page)
    {
        this.totalPages = totalPages;
        this.page = page;
    }
}
