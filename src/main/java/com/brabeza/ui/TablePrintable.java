/*
 * Prints a Swing view by cutting a scaled table, its header and a companion body component into a
 * grid of page tiles, with optional header and footer bands. The constructor picks the components
 * by the source's view type, lays out page 0, builds the printer page format, then opens either
 * the preview dialog or the system print dialog. Each print call lays out again for the requested
 * page, which sets the current tile column and row, then translates and clips the graphics so only
 * that tile of each component shows. Layout fields are instance state written by computePageLayout
 * and updateScale and read by print; the band heights are static and are written while drawing.
 */
package com.brabeza.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterIOException;
import java.awt.print.PrinterJob;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.RepaintManager;

import com.brabeza.spv.AppContext;
import com.brabeza.spv.MenuSource;

/**
 * Page numbers map onto the tile grid column by column: page n is column n / pageRows and row n %
 * pageRows, so with 3 page rows page 4 is column 1, row 1.
 */
public class TablePrintable implements Printable
{

    /**
     * Filled once by the static initializer and read by index for settings keys, message keys and
     * drawn labels.
     */
    private static final String strings[];
    /**
     * The three band heights are written by drawHeaderBands and read by computePageLayout to
     * shrink drawableHeight; they are static, so they are shared by every instance and keep the
     * values from the last band drawn.
     */
    private static int headerHeight = 0;
    private static int footerHeight = 0;
    private static int watermarkHeight = 0;
    /**
     * Counts every print call across all instances; the count is logged when a page past the end
     * is asked for.
     */
    static long pageCounter = 0L;
    /**
     * Page the preview shows, moved by the increment and decrement methods; the layout code does
     * not read it.
     */
    private int pageIndex;
    JTable table;
    JPanel headerComponent;
    JComponent bodyComponent;
    private PrinterJob printerJob;
    private PageSetupDialog pageSetup;
    /**
     * pageRows times pageColumns gives totalPages.
     */
    private int pageRows;
    private int pageColumns;
    private int totalPages;
    /**
     * Set when a settings value is empty; with a table it drops the row-header width from the
     * layout, and for view type 0 it keeps the body from printing.
     */
    private boolean suppressTitle;
    /**
     * When set, column headers are painted on every page row instead of only on row 0.
     */
    private boolean repeatHeaders;
    /**
     * The height and width come from the page setup's bottom and right margin values, which this
     * class uses as the size of the printable area.
     */
    private double printableHeight;
    private double printableWidth;
    private int currentColumn;
    private int currentRow;
    /**
     * Number of whole page widths the scaled table fills; body pages start at this column.
     */
    private int fixedColumnPages;
    private double scaledTableWidth;
    private double scaledRowHeaderWidth;
    private double scaledRowHeight;
    /**
     * Number of table rows that fit on one page below the scaled header; scaledBlockHeight is this
     * count times the scaled row height.
     */
    private int rowsPerBlock;
    private float scaleX;
    private float scaleY;
    /**
     * Width of the table's part on its last, partly filled page; the body is shifted right by this
     * much so it starts where the table ends.
     */
    private int scrollOffset;
    double tableWidth;
    double rowHeight;
    private int textLineHeight;
    double tableHeaderHeight;
    private HeaderFooter headerFooter;
    private double scaledHeaderHeight;
    private double scaledBlockHeight;
    double drawableHeight;
    double rowHeaderWidth;
    double bodyHeight;
    boolean hasBody;
    boolean hasTable;
    private int sourceKind;
    /**
     * True when the printable width is zero; the layout then collapses to one page as wide as the
     * content.
     */
    boolean emptyContent;
    /**
     * Set only for view type 9, whose body is painted by drawPageBody beside a title box.
     */
    private boolean isCustomBody;
    private HistogramPanel titleSource;

    static
    {
        String encoded[] = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", ""
        };
        // Every entry is decoded once, when the class loads, so later lookups are plain array
        // reads.
        strings = new String[encoded.length];
        for(int index = 0; index < encoded.length; index++)
            strings[index] = decodeString(encoded[index]);
    }

    // Removes the XOR mask from an entry of the string table.
    private static String decodeString(String encoded)
    {
        char chars[] = encoded.toCharArray();
        for(int index = 0; index < chars.length; index++)
        {
            int mask;
            // The mask is chosen by index % 5, so it repeats every five characters; XOR is its own
            // inverse, so masking a result again gives back the input.
            switch(index % 5)
            {
            case 0:
                mask = 104;
                break;

            case 1:
                mask = 117;
                break;

            case 2:
                mask = 82;
                break;

            case 3:
                mask = 104;
                break;

            default:
                mask = 7;
                break;
            }
            chars[index] = (char)(chars[index] ^ mask);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * The printing system may call this more than once for the same page, so the method keeps no
     * per-page progress; it works everything out from page_number and returns NO_SUCH_PAGE once
     * the grid runs out.
     */
    @Override
    public int print(Graphics graphics, PageFormat pageformat, int page_number)
        throws PrinterException
    {
        boolean debug_mode = PageSetupDialog.debugFlag;
        pageCounter++;
        Graphics2D g2d = (Graphics2D)graphics;
        // Line height plus descent is used as the baseline step for the text in header and footer
        // cells.
        textLineHeight = g2d.getFontMetrics().getHeight() + g2d.getFontMetrics().getDescent();
        // Layout runs again on every call because currentColumn and currentRow come from
        // page_number, and any changes to the scaling settings made in the preview take effect
        // here.
        computePageLayout(page_number);
        if(page_number >= totalPages)
        {
            AppLog.info(strings[23] + pageCounter);
            return Printable.NO_SUCH_PAGE;
        }
        // Moves the origin to the top-left corner of the margins; all later coordinates are
        // relative to it.
        g2d.translate(pageSetup.getLeftMargin(), pageSetup.getTopMargin());
        g2d.setColor(Color.black);
        drawHeaderBands(g2d);
        // The page number is drawn in the line that computePageLayout reserves below the printable
        // area, 35 units left of center, only when the title setting is empty.
        if(!emptyContent && isNoTitle())
            g2d.drawString(Messages.getText(strings[22]) + (page_number + 1), (int)printableWidth / 2 - 35, (int)(printableHeight + getLineSpacing() + 10));
        if(isCustomBody)
            drawPageBody(page_number, graphics);
        // The table tile is drawn on columns up to and including fixedColumnPages, the page where
        // the table ends and the body may begin.
        if(currentColumn <= fixedColumnPages)
            if(hasTable)
            {
                g2d.translate(0.0D, scaledHeaderHeight);
                // Shifts the table so that the tile starting at (currentColumn * printableWidth,
                // currentRow * scaledBlockHeight) lands at the origin, below the header band.
                g2d.translate(-currentColumn * printableWidth, -currentRow * scaledBlockHeight);
                int clip_x;
                int clip_width;
                // On the last column the clip is narrowed to the table width that remains: with a
                // scaled width of 1300 and page width 500, column 2 clips from 1000 with width
                // 300.
                if(currentColumn + 1 == pageColumns)
                {
                    clip_x = (int)(currentColumn * printableWidth);
                    clip_width = (int)Math.ceil(scaledTableWidth - currentColumn * printableWidth);
                    if(debug_mode)
                    {
                        clip_x = (int)(currentColumn * printableWidth);
                        clip_width = (int)Math.ceil(printableWidth);
                    }
                } else
                {
                    clip_x = (int)(currentColumn * printableWidth);
                    clip_width = (int)Math.ceil(printableWidth);
                }
                int clip_y;
                int clip_height;
                // On the last page row only the remaining rows are clipped: with 95 rows and 40
                // per block, row 2 has 80 rows before it and clips 15 scaled rows.
                if(currentRow + 1 == pageRows)
                {
                    clip_y = (int)(currentRow * scaledBlockHeight);
                    int rows_passed = rowsPerBlock * currentRow;
                    int rows_remaining = table.getRowCount() - rows_passed;
                    clip_height = (int)Math.ceil(scaledRowHeight * rows_remaining);
                    if(debug_mode)
                    {
                        clip_y = (int)(currentRow * scaledBlockHeight);
                        clip_height = (int)Math.ceil(scaledBlockHeight);
                    }
                } else
                {
                    clip_y = (int)(currentRow * scaledBlockHeight);
                    clip_height = (int)Math.ceil(scaledBlockHeight);
                }
                // The clip is set before scaling, so its values are in scaled page units, matching
                // scaledBlockHeight and printableWidth.
                g2d.setClip(clip_x, clip_y, clip_width, clip_height);
                g2d.scale(scaleX, scaleY);
                paintUnbuffered(table, g2d);
                // Undoes the scale, then the two translations, in reverse order, so the origin is
                // back at the margin corner before the header is painted.
                g2d.scale(1.0F / scaleX, 1.0F / scaleY);
                g2d.translate(currentColumn * printableWidth, currentRow * scaledBlockHeight);
                g2d.translate(0.0D, -scaledHeaderHeight);
                // The header goes on the first page row, or on every row when repeatHeaders is
                // set; it uses the same horizontal clip as the table tile.
                if(repeatHeaders || currentRow == 0)
                {
                    g2d.translate(-currentColumn * printableWidth, 0.0D);
                    g2d.setClip(clip_x, 0, clip_width, (int)Math.ceil(scaledHeaderHeight));
                    g2d.scale(scaleX, scaleY);
                    paintUnbuffered(table.getTableHeader(), g2d);
                    g2d.scale(1.0F / scaleX, 1.0F / scaleY);
                    g2d.translate(currentColumn * printableWidth, 0.0D);
                }
            }
        // The body is drawn on pages at or right of fixedColumnPages; for view type 0 with
        // suppressTitle set it is skipped.
        if(hasBody && !isCustomBody && (sourceKind != 0 || !suppressTitle) && currentColumn >= fixedColumnPages)
        {
            g2d.translate(0.0D, scaledHeaderHeight);
            int body_x = 0;
            int body_y = 0;
            // Worked example: a scaled table width of 1300 on pages 500 wide gives
            // fixedColumnPages 2 and scrollOffset 300; on column 2 the body is moved right by 300
            // and clipped to the 200 units right of the table.
            body_x -= (int)((currentColumn - fixedColumnPages) * printableWidth);
            body_x += scrollOffset;
            if(hasTable)
            {
                // With a table, body rows step by scaledBlockHeight so they line up with the table
                // rows on the same page; without one they step by drawableHeight.
                body_y -= (int)(currentRow * scaledBlockHeight);
                if(debug_mode)
                    body_y -= (int)(currentRow * drawableHeight);
            } else
            {
                body_y -= (int)(currentRow * drawableHeight);
            }
            int clip_x;
            int clip_width;
            if(currentColumn == fixedColumnPages)
            {
                clip_x = 0;
                clip_width = (int)(printableWidth - scrollOffset);
                if(debug_mode)
                {
                    clip_x = (int)((currentColumn - fixedColumnPages) * printableWidth);
                    clip_x -= scrollOffset;
                    clip_width = (int)Math.ceil(printableWidth);
                }
            } else
            {
                // On pages after the shared one the clip offset cancels body_x, so the clip always
                // covers the full page width from its left edge.
                clip_x = (int)((currentColumn - fixedColumnPages) * printableWidth);
                clip_x -= scrollOffset;
                clip_width = (int)Math.ceil(printableWidth);
            }
            int clip_y;
            int clip_height;
            if(currentRow + 1 == pageRows)
                if(hasTable)
                {
                    int rows_passed = rowsPerBlock * currentRow;
                    int rows_remaining = table.getRowCount() - rows_passed;
                    clip_y = (int)(currentRow * scaledBlockHeight);
                    clip_height = (int)Math.ceil(rows_remaining * scaledRowHeight);
                    if(debug_mode)
                    {
                        clip_y = (int)(currentRow * drawableHeight);
                        clip_height = (int)Math.ceil(drawableHeight);
                    }
                } else
                {
                    clip_y = (int)(currentRow * drawableHeight);
                    // Without a table the last row clips to the body height left after the earlier
                    // page rows.
                    clip_height = (int)(bodyHeight - currentRow * drawableHeight);
                    if(debug_mode)
                        clip_height = (int)Math.ceil(drawableHeight);
                }
            else
            if(hasTable)
            {
                clip_y = (int)(currentRow * scaledBlockHeight);
                clip_height = (int)Math.ceil(scaledBlockHeight);
                if(debug_mode)
                {
                    clip_y = (int)(currentRow * drawableHeight);
                    clip_height = (int)Math.ceil(drawableHeight);
                }
            } else
            {
                clip_y = (int)(currentRow * drawableHeight);
                clip_height = (int)Math.ceil(drawableHeight);
            }
            // Translate, clip, scale and paint, then undo the scale and translation in reverse
            // order so the header panel below starts from the margin corner.
            g2d.translate(body_x, body_y);
            g2d.setClip(clip_x, clip_y, clip_width, clip_height);
            g2d.scale(scaleX, scaleY);
            if(hasBody)
                paintUnbuffered(bodyComponent, g2d);
            g2d.scale(1.0F / scaleX, 1.0F / scaleY);
            g2d.translate(-body_x, -body_y);
            g2d.translate(0.0D, -scaledHeaderHeight);
            // The header panel is painted above the body on the same page-row condition as the
            // table header.
            if(headerComponent != null && (repeatHeaders || currentRow == 0))
            {
                g2d.translate(body_x, 0);
                g2d.setClip(clip_x, 0, clip_width, (int)Math.ceil(scaledHeaderHeight));
                g2d.scale(scaleX, scaleY);
                paintUnbuffered(headerComponent, g2d);
                g2d.scale(1.0F / scaleX, 1.0F / scaleY);
                g2d.translate(-body_x, 0);
            }
        }
        return Printable.PAGE_EXISTS;
    }

    /**
     * Used for view type 9; page 0 also gets the title box, and the body is shifted 250 units
     * right to leave room for it, which matches the 250 that computePageLayout adds to the body
     * width.
     */
    private void drawPageBody(int page_number, Graphics graphics)
    {
        Graphics2D g2d = (Graphics2D)graphics;
        if(page_number == 0)
            drawTitleBox(graphics);
        int fixed_width = 250;
        g2d.translate(0.0D, scaledHeaderHeight);
        int body_x = 0;
        int body_y = 0;
        int clip_y = body_y;
        int clip_height = (int)bodyHeight;
        int clip_width = (int)printableWidth;
        int clip_x;
        if(page_number == 0)
        {
            // The two offsets are opposite: page n shows body x from n * printableWidth - 250,
            // while the clip always starts at the page's left edge.
            body_x -= (int)(page_number * printableWidth) - fixed_width;
            clip_x = (int)(page_number * printableWidth) - fixed_width;
            if(PageSetupDialog.debugFlag)
            {
                body_x = body_x - (int)(page_number * printableWidth) + fixed_width;
                clip_x = (int)(page_number * printableWidth) - fixed_width;
            }
        } else
        {
            body_x = body_x - (int)(page_number * printableWidth) + fixed_width;
            clip_x = (int)(page_number * printableWidth) - fixed_width;
        }
        g2d.translate(body_x, body_y);
        g2d.setClip(clip_x, clip_y, clip_width, clip_height);
        g2d.scale(scaleX, scaleY);
        if(hasBody)
            paintUnbuffered(bodyComponent, g2d);
        g2d.scale(1.0F / scaleX, 1.0F / scaleY);
        g2d.translate(-body_x, -body_y);
        g2d.translate(0.0D, -scaledHeaderHeight);
        // currentRow comes from the last layout, so the header appears on every page of a single
        // page row.
        if(headerComponent != null && (repeatHeaders || currentRow == 0))
        {
            g2d.translate(body_x, 0);
            g2d.setClip(clip_x, 0, clip_width, (int)Math.ceil(scaledHeaderHeight));
            g2d.scale(scaleX, scaleY);
            paintUnbuffered(headerComponent, g2d);
            g2d.scale(1.0F / scaleX, 1.0F / scaleY);
            g2d.translate(-body_x, 0);
        }
    }

    /**
     * Draws the title, truncated to 25 characters and then fitted to 170 units (5 * 34), inside a
     * raised box at x 10, y 250 that is 170 wide and 70 tall, with the legend below the title.
     */
    private void drawTitleBox(Graphics graphics)
    {
        String legend_title = titleSource.getControlPanel().getTitle();
        byte wrap_width = 25;
        byte width = 5;
        byte height = 50;
        byte margin = 10;
        int gap = 20;
        int panel_baseline = 250;
        // A flagged title is drawn in bold 12-point red.
        if(titleSource.getControlPanel().isFlagged())
        {
            graphics.setColor(Color.RED);
            graphics.setFont(new Font(graphics.getFont().getFontName(), Font.BOLD, 12));
            if(PageSetupDialog.debugFlag)
                graphics.setColor(Color.BLACK);
        } else
        {
            graphics.setColor(Color.BLACK);
        }
        if(legend_title.length() > wrap_width)
            legend_title = legend_title.substring(0, wrap_width);
        graphics.drawString(fitText(graphics, legend_title, width * 34, graphics.getFont()), gap, panel_baseline + 20);
        graphics.setColor(Color.BLACK);
        drawLegend(graphics, gap, panel_baseline, 20);
        graphics.setColor(Color.black);
        graphics.draw3DRect(margin, panel_baseline, width * 34, height + margin + 10, true);
    }

    /**
     * Draws two labels at top + 40 and top + 60, each with a swatch 80 units to the right,
     * box_width wide and 15 high: pink with a red border, then light blue with a blue border.
     */
    private void drawLegend(Graphics graphics, int left, int top, int box_width)
    {
        byte offset_x = 80;
        graphics.setFont(new Font(strings[3], Font.PLAIN, 12));
        graphics.drawString(strings[2], left, top + 40);
        graphics.drawString(strings[4], left, top + 60);
        graphics.setColor(new Color(255, 200, 200));
        graphics.fillRect(left + offset_x, top + 30, box_width, 15);
        graphics.setColor(Color.RED);
        graphics.drawRect(left + offset_x, top + 30, box_width, 15);
        graphics.setColor(new Color(200, 200, 255));
        graphics.fillRect(left + offset_x, top + 50, box_width, 15);
        graphics.setColor(Color.BLUE);
        graphics.drawRect(left + offset_x, top + 50, box_width, 15);
    }

    /**
     * Returns the text unchanged if it fits; otherwise it tries prefixes from longest to shortest
     * and keeps the first one strictly narrower than width. Setting i to -1 ends the loop, and if
     * no prefix qualifies the whole text is returned.
     */
    private String fitText(Graphics graphics, String text, int width, Font font)
    {
        boolean debug_mode = PageSetupDialog.debugFlag;
        String fit_string = text;
        Rectangle2D bounds = graphics.getFontMetrics(font).getStringBounds(text, graphics);
        if((int)bounds.getWidth() <= width)
            return text;
        for(int i = text.length(); i >= 0; i--)
        {
            bounds = graphics.getFontMetrics(font).getStringBounds(text, 0, i, graphics);
            if((int)bounds.getWidth() < width)
            {
                fit_string = text.substring(0, i);
                i = -1;
            }
            if(debug_mode)
                break;
        }

        return fit_string;
    }

    /**
     * The preview dialog is created once and stored in AppContext; on first creation it is built
     * around this printable and shown at once, while later calls rebind it to this printable, go
     * back to page 0 and refresh before showing it.
     */
    private void showPreview()
    {
        AppContext.beginBusy();
        if(AppContext.printPreview == null)
        {
            AppContext.printPreview = new PreviewDialog(Messages.getText(strings[1]), this);
            AppContext.printPreview.addWindowListener(new PreviewCloseListener(this));
            if(!PageSetupDialog.debugFlag)
            {
                AppContext.clearBusy(true);
                AppContext.printPreview.setVisible(true);
                return;
            }
        }
        AppContext.printPreview.setPrintable(this);
        AppContext.printPreview.setPage(0);
        AppContext.printPreview.update();
        AppContext.printPreview.refresh();
        AppContext.clearBusy(true);
        AppContext.printPreview.setVisible(true);
    }

    public int getPageIndex()
    {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

    /**
     * Revalidates and repaints the preview, if one exists, so it picks up a changed page or
     * layout.
     */
    public void refreshPreview()
    {
        if(AppContext.printPreview != null)
        {
            AppContext.printPreview.validate();
            AppContext.printPreview.repaint();
        }
    }

    public void incrementPageIndex()
    {
        pageIndex++;
    }

    public void decrementPageIndex()
    {
        pageIndex--;
    }

    public int getTotalPages()
    {
        return totalPages;
    }

    public int getPageRows()
    {
        return pageRows;
    }

    public int getPageColumns()
    {
        return pageColumns;
    }

    /**
     * allow_preview chooses the preview dialog over the print dialog. The fields are reset first,
     * then components are picked by view type, and the job is set up only when the view type is
     * supported.
     */
    public TablePrintable(boolean allow_preview, MenuSource source)
    {
        boolean debug_mode = PageSetupDialog.debugFlag;
        pageIndex = 0;
        table = null;
        headerComponent = null;
        bodyComponent = null;
        printerJob = null;
        pageSetup = null;
        pageRows = 1;
        pageColumns = 1;
        totalPages = 0;
        suppressTitle = false;
        repeatHeaders = false;
        printableHeight = 0.0D;
        printableWidth = 0.0D;
        currentColumn = 0;
        currentRow = 0;
        fixedColumnPages = 0;
        scaledTableWidth = 0.0D;
        scaledRowHeaderWidth = 0.0D;
        scaledRowHeight = 0.0D;
        rowsPerBlock = 0;
        scaleX = 1.0F;
        scaleY = 1.0F;
        scrollOffset = 0;
        tableWidth = 0.0D;
        rowHeight = 0.0D;
        textLineHeight = 0;
        tableHeaderHeight = 0.0D;
        headerFooter = null;
        scaledHeaderHeight = 0.0D;
        scaledBlockHeight = 0.0D;
        drawableHeight = 0.0D;
        rowHeaderWidth = 0.0D;
        bodyHeight = 0.0D;
        hasBody = false;
        hasTable = false;
        isCustomBody = false;
        titleSource = null;
        AppContext.beginBusy();
        sourceKind = source.getViewType();
        emptyContent = false;
        // Each case sets which of the table and the body exist and where they come from; when the
        // debug flag is clear, each case ends at its break.
        switch(sourceKind)
        {
        case 0:
            TablePanel panel = (TablePanel)source;
            hasTable = true;
            table = panel.getTable();
            // A TablePanel without a row header prints the table alone.
            if(!panel.hasRowHeader())
                break;
            hasBody = true;
            headerComponent = panel.getHeaderPanel();
            bodyComponent = panel.getRowHeaderTable();
            if(!debug_mode)
                break;

        case 10:
            hasTable = false;
            hasBody = true;
            bodyComponent = ((ViewPanel)source).getView();
            if(!debug_mode)
                break;

        case 2:
            hasTable = true;
            hasBody = true;
            ResourceUsagePanel result_panel = (ResourceUsagePanel)source;
            table = result_panel.getTable();
            headerComponent = result_panel.getHeaderPanel();
            bodyComponent = result_panel.getBodyComponent();
            if(!debug_mode)
                break;

        case 3:
            hasTable = true;
            hasBody = true;
            SearchPanel search_panel = (SearchPanel)source;
            table = search_panel.getTable();
            headerComponent = search_panel.getHeaderPanel();
            bodyComponent = search_panel.getBodyComponent();
            if(!debug_mode)
                break;

        case 1:
            hasTable = true;
            hasBody = false;
            table = ((DataTablePanel)source).getTable();
            headerComponent = null;
            bodyComponent = null;
            if(!debug_mode)
                break;

        case 9:
            isCustomBody = true;
            hasTable = false;
            hasBody = true;
            titleSource = (HistogramPanel)source;
            headerComponent = titleSource.getMainTable();
            bodyComponent = titleSource.getRowPanel();
            if(!debug_mode)
                break;

        case 4:
            hasTable = false;
            hasBody = true;
            ProjectSummaryPanel summary_panel = (ProjectSummaryPanel)source;
            table = null;
            headerComponent = null;
            bodyComponent = summary_panel.getEntryList();
            if(!debug_mode)
                break;

        case 11:
            hasTable = false;
            hasBody = true;
            table = null;
            headerComponent = null;
            bodyComponent = ((TimelineView)source).asComponent();
            if(!debug_mode)
                break;

        // Unsupported view types log an error and return before any printer job exists, so the
        // menus are never disabled for them.
        case 5:
        case 6:
        case 7:
        case 8:
        default:
            AppLog.error(strings[25]);
            AppContext.clearBusy(true);
            return;
        }
        // Clears the selection so no highlighted rows are printed.
        if(hasTable)
            table.clearSelection();
        // Menus stay disabled while printing or previewing; hidePreview, reportError or the end of
        // the direct print path enable them again.
        AppContext.getMenuManager().setEnabled(false);
        printerJob = PrinterJob.getPrinterJob();
        printerJob.setJobName(strings[24] + AppContext.instance.getFileName());
        AppContext.beginBusy();
        pageSetup = AppContext.getPageSetup();
        // Layout for page 0 must run before configurePage, which reads emptyContent, tableWidth
        // and rowHeaderWidth.
        computePageLayout(0);
        AppContext.beginBusy();
        PageFormat page_format = printerJob.defaultPage();
        configurePage(page_format);
        printerJob.setPrintable(this, page_format);
        // Created after the first layout, so that layout does not pass page info; a disabled
        // header and footer is dropped, which makes drawHeaderBands skip the bands.
        headerFooter = new HeaderFooter();
        if(!headerFooter.isEnabled())
            headerFooter = null;
        if(allow_preview)
        {
            showPreview();
            return;
        } else
        {
            printWithDialog();
            AppContext.getMenuManager().setEnabled(true);
            AppContext.clearBusy(true);
            return;
        }
    }

    /**
     * Shows the heading as a warning, logs it with the detail message, and enables the menus again
     * after a failed print.
     */
    public void reportError(String heading, String msg)
    {
        AppLog.showWarning(heading);
        AppLog.info(heading + strings[0] + msg);
        AppContext.getMenuManager().setEnabled(true);
    }

    /**
     * Prints only if the user confirms the dialog. The more specific PrinterIOException and
     * PrinterAbortException must be caught before their parent PrinterException, or those handlers
     * would never run.
     */
    public void printWithDialog()
    {
        if(printerJob.printDialog())
            try
            {
                printerJob.print();
            }
            catch(PrinterIOException e)
            {
                reportError(Messages.getText(strings[18]), e.getMessage());
            }
            catch(PrinterAbortException e)
            {
                reportError(Messages.getText(strings[17]), e.getMessage());
            }
            catch(PrinterException e)
            {
                reportError(Messages.getText(strings[16]), e.getMessage());
            }
    }

    /**
     * Derives the scale, per-page sizes, grid size and current tile for page_number from the
     * settings, the page setup and the component sizes.
     */
    public void computePageLayout(int page_number)
    {
        boolean debug_mode = PageSetupDialog.debugFlag;
        float content_scale = 1.0F;
        scaleX = content_scale;
        scaleY = content_scale;
        boolean scale_by_percent = false;
        float scale_percent = 0.0F;
        boolean scale_by_width = false;
        boolean scale_by_height = false;
        int target_fit_width = 0;
        int target_fit_height = 0;
        suppressTitle = false;
        repeatHeaders = false;
        // If any read or parse throws, percentage scaling is turned off; flags already set by
        // earlier lines keep their values, and later ones stay false.
        try
        {
            scale_by_percent = Settings.getValue(strings[9]).equals(Messages.getText(strings[15]));
            // A stored value of 80, for example, gives a factor of 0.8.
            scale_percent = Integer.parseInt(Settings.getValue(strings[13])) / 100F;
            scale_by_width = Settings.getValue(strings[9]).equals(strings[5]);
            target_fit_width = Integer.parseInt(Settings.getValue(strings[10]));
            scale_by_height = Settings.getValue(strings[9]).equals(strings[12]);
            target_fit_height = Integer.parseInt(Settings.getValue(strings[14]));
            if(Settings.getValue(strings[8]).equals(""))
                suppressTitle = true;
            if(Settings.getValue(strings[6]).equals(Messages.getText(strings[11])))
                repeatHeaders = true;
        }
        catch(Exception ex)
        {
            scale_by_percent = false;
        }
        // When the title setting is empty, 30 units are taken from the height to leave room for
        // the page-number line.
        printableHeight = pageSetup.getBottomMargin() - (isNoTitle() ? getLineSpacing() : 0);
        printableWidth = pageSetup.getRightMargin();
        emptyContent = printableWidth == 0.0D;
        drawableHeight = printableHeight - headerHeight - footerHeight - watermarkHeight;
        double content_height = 0.0D;
        if(hasTable)
        {
            tableWidth = table.getColumnModel().getTotalColumnWidth();
            rowHeight = table.getRowHeight();
            tableHeaderHeight = table.getTableHeader().getHeight();
            // Example: a header 20 high plus 100 rows of 16 gives a content height of 1620.
            content_height = tableHeaderHeight + table.getRowCount() * rowHeight;
        }
        if(!hasTable || debug_mode)
        {
            tableWidth = 0.0D;
            rowHeight = 0.0D;
            tableHeaderHeight = 0.0D;
            content_height = 0.0D;
        }
        rowHeaderWidth = 0.0D;
        bodyHeight = 0.0D;
        if(hasBody)
        {
            if(bodyComponent != null)
            {
                rowHeaderWidth = bodyComponent.getWidth();
                bodyHeight = bodyComponent.getHeight();
                // The custom body takes its header height from the header component and adds 250
                // to its width for the title-box column.
                if(isCustomBody)
                    tableHeaderHeight = headerComponent.getHeight();
                if(isCustomBody)
                    rowHeaderWidth += 250;
            }
            if(hasTable && suppressTitle)
                rowHeaderWidth = 0.0D;
        }
        if(!emptyContent)
        {
            if(scale_by_percent)
            {
                scaleX = scale_percent;
                scaleY = scale_percent;
            }
            // Fit to width: the page width times the page count, divided by the total content
            // width. 500 * 2 / 1250 gives 0.8; results above 1 are reset to 1, so content is never
            // enlarged.
            if(scale_by_width)
            {
                scaleX = (float)(printableWidth * target_fit_width / (tableWidth + rowHeaderWidth));
                scaleY = scaleX;
                if(scaleX > 1.0F)
                {
                    scaleX = content_scale;
                    scaleY = content_scale;
                }
            }
            if(scale_by_height)
            {
                if(hasTable)
                {
                    // Fit to height: first estimate, then take one scaled row off the drawable
                    // height and work it out again to leave slack. With drawable height 700, one
                    // page and height 1620, 0.432 becomes about 0.428.
                    scaleY = (float)(drawableHeight * target_fit_height / content_height);
                    double adjusted_height = scaleY * rowHeight;
                    scaleY = (float)((drawableHeight - adjusted_height) * target_fit_height / content_height);
                    if(debug_mode)
                        scaleY = (float)(drawableHeight * target_fit_height / bodyHeight);
                } else
                {
                    scaleY = (float)(drawableHeight * target_fit_height / bodyHeight);
                }
                scaleX = scaleY;
                if(scaleY > 1.0F)
                {
                    scaleY = content_scale;
                    scaleX = content_scale;
                    if(debug_mode && content_height > printableHeight)
                        scaleY = Math.max(0.0F, (float)(printableHeight / content_height));
                }
            }
        } else
        if(content_height > printableHeight)
        {
            // With an empty printable width the content is only scaled down vertically, and only
            // when it is taller than the page.
            scaleY = Math.max(0.0F, (float)(printableHeight / content_height));
        }
        // Page counts below use the scaled sizes, so they must be worked out first.
        updateScale();
        if(emptyContent)
        {
            pageRows = 1;
            pageColumns = 1;
            // The single page becomes exactly as wide as the unscaled content; configurePage sizes
            // the paper from the same sum.
            printableWidth = tableWidth + rowHeaderWidth;
        }
        if(!emptyContent || debug_mode)
        {
            if(hasTable)
                pageRows = Math.max(1, (int)Math.ceil((double)table.getRowCount() / rowsPerBlock));
            if(!hasTable || debug_mode)
            {
                if(hasBody)
                {
                    // Body-only views split the body's height by the drawable height.
                    pageRows = Math.max(1, (int)Math.ceil(bodyComponent.getHeight() / drawableHeight));
                    if(debug_mode)
                        pageRows = 1;
                } else
                {
                    pageRows = 1;
                }
            }
            // Example: a scaled width of 1000 plus 250 on pages 500 wide gives 3 page columns.
            pageColumns = (int)Math.ceil((scaledTableWidth + scaledRowHeaderWidth) / printableWidth);
        }
        if(!emptyContent)
        {
            // If rounding gives more pages than asked for, the count is clamped to the target and
            // the scale is cut by 0.1% and applied again.
            if(scale_by_width && pageColumns > target_fit_width)
            {
                pageColumns = target_fit_width;
                scaleX = (float)(scaleX * 0.999D);
                scaleY = scaleX;
                updateScale();
            }
            if(scale_by_height && pageRows > target_fit_height)
            {
                pageRows = target_fit_height;
                scaleY = (float)(scaleY * 0.999D);
                scaleX = scaleY;
                updateScale();
            }
        }
        totalPages = pageRows * pageColumns;
        // Integer division of the truncated widths; scrollOffset is the remainder of the table
        // width after those whole pages.
        fixedColumnPages = (int)scaledTableWidth / (int)printableWidth;
        scrollOffset = (int)(scaledTableWidth - fixedColumnPages * printableWidth);
        // Column-major mapping of the page number onto the grid.
        currentColumn = page_number / pageRows;
        currentRow = page_number % pageRows;
        if(null != headerFooter)
            headerFooter.setPageInfo(totalPages, page_number);
        if(AppContext.autoStart)
            PageSetupDialog.debugFlag = !debug_mode;
    }

    /**
     * Applies the current scale factors to the raw sizes. For tables it also fits whole rows into
     * the drawable height after the header, keeping 10 units of slack: (700 - 16 - 10) / 12.8
     * gives 52 rows and a block of 665.6. Without a table the row count and block height are 0.
     */
    private void updateScale()
    {
        scaledTableWidth = scaleX * tableWidth;
        scaledRowHeaderWidth = scaleX * rowHeaderWidth;
        scaledHeaderHeight = scaleY * tableHeaderHeight;
        scaledRowHeight = scaleY * rowHeight;
        if(hasTable)
        {
            rowsPerBlock = Math.max(1, (int)Math.floor((drawableHeight - scaledHeaderHeight - 10) / scaledRowHeight));
            scaledBlockHeight = rowsPerBlock * scaledRowHeight;
            if(!PageSetupDialog.debugFlag)
                return;
        }
        rowsPerBlock = 0;
        scaledBlockHeight = 0.0D;
    }

    /**
     * Hides the preview and enables the menus again.
     */
    public void hidePreview()
    {
        if(AppContext.printPreview != null)
            AppContext.printPreview.setVisible(false);
        AppContext.getMenuManager().setEnabled(true);
    }

    /**
     * Builds the paper from the page setup. In landscape the paper width and height are swapped,
     * and the top and left margins become the x and y of the printable area.
     */
    private void configurePage(PageFormat page_format)
    {
        int page_orientation = pageSetup.getOrientation();
        page_format.setOrientation(page_orientation);
        Paper paper = new Paper();
        double page_width;
        double page_height;
        double area_x;
        double area_y;
        double area_width;
        double area_height;
        switch(page_orientation)
        {
        case PageFormat.LANDSCAPE:
            page_width = pageSetup.getPaperHeight();
            page_height = pageSetup.getPaperWidth();
            area_x = pageSetup.getTopMargin();
            area_y = pageSetup.getLeftMargin();
            area_width = pageSetup.getBottomMargin();
            area_height = pageSetup.getRightMargin();
            if(!PageSetupDialog.debugFlag)
                break;

        default:
            page_width = pageSetup.getPaperWidth();
            page_height = pageSetup.getPaperHeight();
            area_x = pageSetup.getLeftMargin();
            area_y = pageSetup.getTopMargin();
            area_width = pageSetup.getRightMargin();
            area_height = pageSetup.getBottomMargin();
            break;
        }
        // For empty content the printable area is as wide as the content, and the left margin is
        // added on both sides to give the paper width.
        if(emptyContent)
        {
            area_width = tableWidth + rowHeaderWidth;
            page_width = area_width + area_x + area_x;
        }
        paper.setSize(page_width, page_height);
        paper.setImageableArea(area_x, area_y, area_width, area_height);
        page_format.setPaper(paper);
    }

    /**
     * Updates the static band heights, then draws the header as three cells, each a third of the
     * width. The header translation leaves the origin moved down by the header height for the rest
     * of the page; the footer sits drawableHeight plus the scaled header height below that, and
     * its translation is undone.
     */
    private void drawHeaderBands(Graphics2D graphics)
    {
        if(null == headerFooter)
            return;
        headerHeight = headerFooter.hasHeader() ? headerFooter.getHeaderHeight() : 0;
        footerHeight = headerFooter.hasFooter() ? headerFooter.getFooterHeight() : 0;
        watermarkHeight = headerFooter.hasWatermark() ? headerFooter.getWatermarkHeight() : 0;
        int band_width = (int)printableWidth / 3;
        if(headerHeight > 0)
        {
            graphics.drawRect(0, 0, (int)printableWidth, headerHeight - 1);
            drawCell(graphics, headerFooter.headerLeft(), band_width, 0);
            graphics.translate(band_width, 0);
            drawCell(graphics, headerFooter.headerCenter(), band_width, 1);
            graphics.translate(band_width, 0);
            drawCell(graphics, headerFooter.headerRight(), band_width, 2);
            graphics.translate(-(band_width * 2), headerHeight);
        }
        if(footerHeight > 0)
        {
            double total_top = drawableHeight + scaledHeaderHeight;
            graphics.translate(0.0D, total_top);
            graphics.drawRect(0, 0, (int)printableWidth, footerHeight);
            drawLabel(graphics, headerFooter.footerTopLeft(), 1, band_width, 0);
            drawLabel(graphics, headerFooter.footerTopCenter(), 2, band_width, 0);
            drawLabel(graphics, headerFooter.footerTopRight(), 3, band_width, 0);
            graphics.translate(band_width, 0);
            drawLabel(graphics, headerFooter.footerMiddleLeft(), 1, band_width, 1);
            drawLabel(graphics, headerFooter.footerMiddleCenter(), 2, band_width, 1);
            drawLabel(graphics, headerFooter.footerMiddleRight(), 3, band_width, 1);
            graphics.translate(band_width, 0);
            drawLabel(graphics, headerFooter.footerBottomLeft(), 1, band_width, 2);
            drawLabel(graphics, headerFooter.footerBottomCenter(), 2, band_width, 2);
            drawLabel(graphics, headerFooter.footerBottomRight(), 3, band_width, 2);
            graphics.translate(-(band_width * 2), -total_top);
        }
    }

    /**
     * Kind 1 draws aligned text. Kind 2 draws the image at (4, 4) only if it loads with a height
     * of at least 1 and fits in 120 by 24; otherwise a message string is drawn instead. Other
     * kinds draw nothing.
     */
    private void drawCell(Graphics2D g2, CellContent content, int cell_width, int alignment)
    {
        boolean debug_mode = PageSetupDialog.debugFlag;
        switch(content.kind())
        {
        case 1:
            int text_width = g2.getFontMetrics().stringWidth(content.text());
            int text_offset = alignOffset(text_width, cell_width, alignment);
            g2.drawString(content.text(), text_offset, textLineHeight);
            if(!debug_mode)
                return;

        case 2:
            ImageIcon image_tile = new ImageIcon(content.getImagePath());
            int tile_height = image_tile.getIconHeight();
            int tile_width = image_tile.getIconWidth();
            if(tile_height < 1)
            {
                g2.drawString(strings[21], 4, textLineHeight);
                if(!debug_mode)
                    return;
            }
            if(tile_height > 24 || tile_width > 120)
            {
                g2.drawString(strings[20], 4, textLineHeight);
                if(!debug_mode)
                    return;
            }
            g2.drawImage(image_tile.getImage(), 4, 4, image_tile.getImageObserver());
            break;

        default:
            return;
        }
    }

    /**
     * Joins a non-empty prefix, a separator and the text, then draws the result on the given text
     * line, each line being textLineHeight apart.
     */
    private void drawLabel(Graphics2D g2, LabelContent content, int row, int cell_width, int alignment)
    {
        String prefix = content.prefix();
        if(prefix.length() > 0)
            prefix = prefix + strings[0];
        String full_text = prefix + content.text();
        int width = g2.getFontMetrics().stringWidth(full_text);
        int offset = alignOffset(width, cell_width, alignment);
        g2.drawString(full_text, offset, textLineHeight * row);
    }

    /**
     * Alignment 1 centers, 2 right-aligns with 4 units of padding, and anything else starts 4
     * units in. Content that is empty or wider than the cell also starts at 4. Example: a 60-wide
     * text in a 166 cell gives 53 centered and 102 right-aligned.
     */
    private int alignOffset(int content_width, int cell_width, int alignment)
    {
        int offset = 4;
        switch(alignment)
        {
        case 1:
            if(content_width > 0 && content_width <= cell_width)
                offset = (cell_width - content_width) / 2;
            break;

        case 2:
            if(content_width > 0 && content_width <= cell_width)
                offset = (cell_width - 4) - content_width;
            break;

        default:
            offset = 4;
            break;
        }
        return offset;
    }

    /**
     * Turns off Swing double buffering while painting, so the component draws straight onto the
     * printer graphics instead of an offscreen buffer; the previous setting is restored
     * afterwards.
     */
    public static void paintUnbuffered(Component component, Graphics2D graphics)
    {
        RepaintManager repaint_manager = RepaintManager.currentManager(component);
        boolean was_double_buffered = repaint_manager.isDoubleBufferingEnabled();
        repaint_manager.setDoubleBufferingEnabled(false);
        component.paint(graphics);
        repaint_manager.setDoubleBufferingEnabled(was_double_buffered);
    }

    /**
     * True when the title setting is empty; layout then reserves a line for the page number, and
     * print draws it there.
     */
    public static boolean isNoTitle()
    {
        return Settings.getValue(strings[19]).equals("");
    }

    /**
     * Height in units of the page-number line that computePageLayout takes from the printable
     * height.
     */
    public static int getLineSpacing()
    {
        return 30;
    }

}
