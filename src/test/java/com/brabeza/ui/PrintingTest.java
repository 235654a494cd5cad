package com.brabeza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import com.brabeza.spv.AppContext;
import com.brabeza.spv.Window;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Print preview, page setup and print of the view shown: the File menu items of the menu manager (MenuManager),
 * the preview window's page navigator and the page setup window.
 */
public class PrintingTest
{
    /** The navigator's buttons, top to bottom: print, page setup, next, previous, first, last, settings, close. */
    private static final int NEXT = 2, PREVIOUS = 3, FIRST = 4, LAST = 5, CLOSE = 7;
    private static final int WHITE = Color.WHITE.getRGB();

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /** The host has no printer; the print test puts a PostScript "printer" writing into memory here. */
    static volatile StreamPrintService printer;

    /** One window for the class: a second main window in the same JVM is no path of the program. */
    @BeforeClass
    public static void open() throws Exception
    {
        PrintServiceLookup.registerServiceProvider(new PrinterLookup());
        Window.open(folder.getRoot());
        // the window's size is read back from the settings' one shared entry (blank keys), which may hold any number:
        // give it the program's first-start size, as a user would
        Window.onEdt(() -> {
            AppContext.instance.setSize(750, 550);
            AppContext.instance.validate();
            return null;
        });
        Window.settle();
    }

    @Test
    public void tablePreviewCountsThePagesAndPagesThrough() throws Exception
    {
        TablePrintable printable = preview(0);
        TablePanel view = (TablePanel) AppContext.currentPage.getView();
        JTable table = view.getTable();
        PageSetupDialog setup = AppContext.getPageSetup();
        // the four tasks fit one page tall; the columns and the Gantt chart beside them need pages side by side
        int tall = table.getTableHeader().getHeight() + table.getRowCount() * table.getRowHeight();
        assertEquals(4, table.getRowCount());
        assertTrue(tall < setup.getBottomMargin());
        int pages = pagesWide(view);
        assertTrue(pages > 1);
        assertEquals(pages, printable.getTotalPages());

        // each page paints, none past the last; the first shows the header and the four rows below the top margin
        for (int index = 0; index < pages; index++)
        {
            assertNotNull(ink(page(printable, index)));
        }
        assertNull(page(printable, pages));
        BufferedImage first = page(printable, 0);
        Rectangle shownRows = ink(first.getSubimage(0, 0, first.getWidth(), (int) (setup.getTopMargin() + setup.getBottomMargin()) - TablePrintable.getLineSpacing()));
        assertEquals(setup.getTopMargin() + tall, shownRows.getMaxY(), 2);

        List<ToolButton> buttons = Window.find(AppContext.printPreview, ToolButton.class);
        click(buttons.get(NEXT));
        assertEquals(1, printable.getPageIndex());
        click(buttons.get(LAST));
        assertEquals(pages - 1, printable.getPageIndex());
        assertFalse(buttons.get(NEXT).isEnabled());
        // the preview shows the current page
        BufferedImage shown = Window.onEdt(() -> {
            PrintPanel panel = Window.find(AppContext.printPreview, PrintPanel.class).get(0);
            BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            panel.paint(graphics);
            graphics.dispose();
            return image;
        });
        BufferedImage last = page(printable, pages - 1);
        assertEquals(pixels(last, 0, 0, last.getWidth(), last.getHeight()), pixels(shown, 20, 20, last.getWidth(), last.getHeight()));
        click(buttons.get(PREVIOUS));
        assertEquals(pages - 2, printable.getPageIndex());
        click(buttons.get(FIRST));
        assertEquals(0, printable.getPageIndex());
        assertFalse(buttons.get(PREVIOUS).isEnabled());

        click(buttons.get(CLOSE));
        assertFalse(AppContext.printPreview.isVisible());
        assertTrue(menusEnabled());
    }

    @Test
    public void timelinePreviewIsTheTimelineOnOnePage() throws Exception
    {
        TablePrintable printable = preview(11);
        TimelineView view = (TimelineView) AppContext.currentPage.getView();
        PageSetupDialog setup = AppContext.getPageSetup();
        // the timeline is laid out for a page: one page, showing the timeline at the margins
        assertEquals(1, printable.getTotalPages());
        BufferedImage page = page(printable, 0);
        assertNull(page(printable, 1));
        BufferedImage drawn = Window.onEdt(() -> {
            BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            view.paint(graphics);
            graphics.dispose();
            return image;
        });
        assertNotNull(ink(drawn));
        assertEquals(pixels(drawn, 0, 0, drawn.getWidth(), drawn.getHeight()),
            pixels(page, (int) setup.getLeftMargin(), (int) setup.getTopMargin(), drawn.getWidth(), drawn.getHeight()));
        // no page after the only one
        List<ToolButton> buttons = Window.find(AppContext.printPreview, ToolButton.class);
        click(buttons.get(NEXT));
        assertEquals(0, printable.getPageIndex());
        click(buttons.get(CLOSE));
    }

    @Test
    public void printingTheHistogramPrintsEveryDayOfTheResource() throws Exception
    {
        HistogramPanel view = Window.onEdt(() -> {
            AppContext.showView(9, null);
            return (HistogramPanel) AppContext.currentPage.getView();
        });
        Window.settle();
        // the File menu offers no print for the histogram (AppContext.updateMenus): page setup's print button prints it
        assertFalse(AppContext.getMenus().printItem.isEnabled());
        String postScript = printed(() -> clickAndAnswer(buttons(pageSetup()).get(3)) != null);
        HashMap<?, ?> days = Window.onEdt(() -> (HashMap<?, ?>) view.getPageEntries().get(view.getCurrentPage()));
        // the bars of the resource shown (a fill in the bar colour from x) as far as the clip set after each translation
        // (a rectangle from x to x) shows them, over all pages: each day with work is one bar
        Color bar = RowPanel.barColor;
        Matcher drawn = Pattern.compile("concat\nN\n([-0-9.]+) [-0-9.]+ M\n([-0-9.]+) |"
            + (bar.getRed() / 255f + " " + bar.getGreen() / 255f + " " + bar.getBlue() / 255f) + "  SC\nN\n([-0-9.]+) ").matcher(postScript);
        double left = 0, right = 0, shown = 0;
        while (drawn.find())
        {
            if (null == drawn.group(3))
            {
                left = Double.parseDouble(drawn.group(1));
                right = Double.parseDouble(drawn.group(2));
            }
            else
            {
                double x = Double.parseDouble(drawn.group(3));
                shown += Math.max(0, Math.min(right, x + RowPanel.COLUMN_WIDTH - 6) - Math.max(left, x));
            }
        }
        assertTrue(days.size() > 1);
        assertEquals(days.size() * (RowPanel.COLUMN_WIDTH - 6), shown, 0.5);
    }

    @Test
    public void pageSetupTurnsThePageAndThePreviewFollows() throws Exception
    {
        TablePrintable printable = preview(0);
        TablePanel view = (TablePanel) AppContext.currentPage.getView();
        PageSetupDialog setup = AppContext.getPageSetup();
        double width = setup.getPaperWidth();
        double height = setup.getPaperHeight();
        double printableWidth = setup.getRightMargin();
        int portrait = printable.getTotalPages();
        click(Window.find(AppContext.printPreview, ToolButton.class).get(NEXT));

        // File > Page Setup: landscape, the first button (apply), then the third (apply and close)
        JFrame dialog = pageSetup();
        click(Window.find(dialog, JRadioButton.class).get(3));
        click(buttons(dialog).get(0));
        click(buttons(dialog).get(2));
        assertFalse(dialog.isVisible());
        assertEquals(PageFormat.LANDSCAPE, setup.getOrientation());
        assertEquals(height, setup.getPaperWidth(), 0);
        assertEquals(width, setup.getPaperHeight(), 0);
        assertTrue(setup.getRightMargin() > printableWidth);
        // the open preview is laid out again from its first page: a landscape sheet, fewer pages side by side
        assertEquals(0, printable.getPageIndex());
        assertEquals(pagesWide(view), printable.getTotalPages());
        assertTrue(printable.getTotalPages() < portrait);
        PrintPanel panel = Window.find(AppContext.printPreview, PrintPanel.class).get(0);
        assertTrue(panel.getPreferredSize().width > panel.getPreferredSize().height);
        assertTrue(ink(page(printable, 0)).getMaxX() > setup.getLeftMargin() + printableWidth);

        // and back: page setup reads its values again from the settings (one shared entry under the blank keys, now
        // holding the last number it wrote, which is no page), landscape, apply, portrait, apply and close
        dialog = pageSetup();
        click(Window.find(dialog, JRadioButton.class).get(3));
        click(buttons(dialog).get(0));
        click(Window.find(dialog, JRadioButton.class).get(2));
        click(buttons(dialog).get(2));
        assertEquals(PageFormat.PORTRAIT, setup.getOrientation());
        assertEquals(width, setup.getPaperWidth(), 0);
        assertEquals(printableWidth, setup.getRightMargin(), 0);
        assertEquals(portrait, printable.getTotalPages());
        click(Window.find(AppContext.printPreview, ToolButton.class).get(CLOSE));
    }

    @Test
    public void aPageHoldsOnlyTheRowsThatFitItsHeight() throws Exception
    {
        TablePanel view = Window.onEdt(() -> {
            AppContext.showView(0, null);
            return (TablePanel) AppContext.currentPage.getView();
        });
        Window.settle();
        JTable table = view.getTable();
        PageSetupDialog setup = AppContext.getPageSetup();
        // File > Page Setup: a bottom margin that leaves the header, the gap of 10 below it and a row and a twentieth
        JFrame dialog = pageSetup();
        double room = table.getTableHeader().getHeight() + 10 + 1.05 * table.getRowHeight();
        setup.printableHeightField.setText(Double.toString((setup.getPaperHeight() - setup.getTopMargin() - room) / 72));
        click(buttons(dialog).get(2));
        TablePrintable printable = preview(0);
        double printableHeight = setup.getBottomMargin() - (TablePrintable.isNoTitle() ? TablePrintable.getLineSpacing() : 0);
        int pages = printable.getTotalPages(), pagesWide = pagesWide(view);
        double end = setup.getTopMargin() + printableHeight;
        BufferedImage first = page(printable, 0);
        Rectangle shown = ink(first.getSubimage(0, 0, first.getWidth(), (int) end + 15));
        // back: File > Page Setup again reads its first values (the settings' one shared entry holds no page), apply and close
        click(Window.find(AppContext.printPreview, ToolButton.class).get(CLOSE));
        click(buttons(pageSetup()).get(2));
        assertTrue(setup.getBottomMargin() > room);

        // one row a page: the four rows take four pages tall, and the first page's rows end within its printable height
        assertEquals(room, printableHeight, 0.01);
        assertEquals(4 * pagesWide, pages);
        assertTrue(shown.getMaxY() <= end);
    }

    @Test
    public void printSendsThePagesThroughThePrintDialog() throws Exception
    {
        TablePanel view = Window.onEdt(() -> {
            AppContext.showView(0, null);
            return (TablePanel) AppContext.currentPage.getView();
        });
        Window.settle();
        // File > Print: the print dialog comes up; print
        String postScript = printed(() -> clickAndAnswer((JMenuItem) AppContext.getMenus().printItem) instanceof JDialog);
        PageSetupDialog setup = AppContext.getPageSetup();
        // the printer got the pages of the preview on the page setup's paper
        Matcher size = Pattern.compile("/PageSize \\[([0-9.]+) ([0-9.]+)\\]").matcher(postScript);
        assertTrue(size.find());
        double[] paper = {Double.parseDouble(size.group(1)), Double.parseDouble(size.group(2))};
        Arrays.sort(paper);
        assertEquals(Math.min(setup.getPaperWidth(), setup.getPaperHeight()), paper[0], 1);
        assertEquals(Math.max(setup.getPaperWidth(), setup.getPaperHeight()), paper[1], 1);
        Matcher page = Pattern.compile("(?m)^%%Page: ").matcher(postScript);
        int pages = 0;
        while (page.find())
        {
            pages++;
        }
        assertEquals(pagesWide(view), pages);
        assertTrue(menusEnabled());
    }

    /**
     * Takes the steps (true when they reached the print dialog) with the test's printer, a PostScript one writing into
     * memory: what it printed.
     */
    private static String printed(Callable<Boolean> steps) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        printer = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
            DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType())[0].getPrintService(out);
        try
        {
            assertTrue(steps.call());
            return out.toString("ISO-8859-1");
        }
        finally
        {
            printer = null;
        }
    }

    @Test
    public void withoutAPrinterPrintSaysSoAndGivesTheMenusBack() throws Exception
    {
        Window.onEdt(() -> {
            AppContext.showView(0, null);
            return null;
        });
        Window.settle();
        Dialog message = clickAndAnswer((JMenuItem) AppContext.getMenus().printItem);
        assertNotNull(message);
        assertTrue(menusEnabled());
    }

    /** Pages side by side for the table view: its columns and the Gantt chart, at the page setup's printable width. */
    private static int pagesWide(TablePanel view) throws Exception
    {
        return Window.onEdt(() -> {
            double width = view.getTable().getColumnModel().getTotalColumnWidth() + view.getRowHeaderTable().getWidth();
            return (int) Math.ceil(width / AppContext.getPageSetup().getRightMargin());
        });
    }

    /** Shows the view, then File > Print Preview. */
    private static TablePrintable preview(int viewType) throws Exception
    {
        Window.onEdt(() -> {
            AppContext.showView(viewType, null);
            return null;
        });
        Window.settle();
        click((JMenuItem) AppContext.getMenus().printPreviewItem);
        Window.settle();
        assertTrue(AppContext.printPreview.isVisible());
        return printable();
    }

    private static TablePrintable printable()
    {
        return Window.find(AppContext.printPreview, PrintPanel.class).get(0).printable;
    }

    /** File > Page Setup (the item above Print): its window. */
    private static JFrame pageSetup() throws Exception
    {
        Window.onEdt(() -> {
            JMenu file = AppContext.instance.getJMenuBar().getMenu(0);
            List<Component> items = Arrays.asList(file.getMenuComponents());
            ((JMenuItem) items.get(items.indexOf(AppContext.getMenus().printItem) - 1)).doClick();
            return null;
        });
        Window.settle();
        for (java.awt.Window window : java.awt.Window.getWindows())
        {
            if (window.isVisible() && window instanceof JFrame && window != AppContext.instance && window != AppContext.printPreview)
            {
                return (JFrame) window;
            }
        }
        throw new AssertionError("no page setup window");
    }

    /** The page setup's buttons: apply, cancel, apply and close, print. */
    private static List<JButton> buttons(JFrame dialog)
    {
        List<JButton> buttons = new ArrayList<>();
        for (JButton button : Window.find(dialog, JButton.class))
        {
            if (!(button.getParent() instanceof JComboBox))
            {
                buttons.add(button);
            }
        }
        return buttons;
    }

    /**
     * Clicks an item that waits in a modal dialog (the print dialog or the JDK's "no print service" message); answers it
     * with its default button, or closes it, and waits until the click is done.
     * @return the dialog, or null if none came
     */
    private static Dialog clickAndAnswer(AbstractButton item) throws Exception
    {
        List<java.awt.Window> before = Arrays.asList(java.awt.Window.getWindows());
        AtomicBoolean done = new AtomicBoolean();
        SwingUtilities.invokeLater(() -> {
            item.doClick();
            done.set(true);
        });
        Dialog dialog = null;
        long end = System.currentTimeMillis() + 20000;
        while (!done.get() && System.currentTimeMillis() < end)
        {
            for (java.awt.Window window : java.awt.Window.getWindows())
            {
                if (window instanceof Dialog && window.isVisible() && (dialog == null || window != dialog) && !before.contains(window))
                {
                    dialog = (Dialog) window;
                    Dialog answer = dialog;
                    SwingUtilities.invokeLater(() -> {
                        JButton ok = answer instanceof JDialog ? ((JDialog) answer).getRootPane().getDefaultButton() : null;
                        if (ok != null)
                        {
                            ok.doClick();
                        }
                        else
                        {
                            answer.dispatchEvent(new WindowEvent(answer, WindowEvent.WINDOW_CLOSING));
                        }
                    });
                }
            }
            Thread.sleep(50);
        }
        assertTrue(done.get());
        Window.settle();
        return dialog;
    }

    private static boolean menusEnabled() throws Exception
    {
        return Window.onEdt(() -> AppContext.instance.getJMenuBar().getMenu(0).isEnabled());
    }

    private static void click(AbstractButton button) throws Exception
    {
        Window.onEdt(() -> {
            button.doClick();
            return null;
        });
    }

    /** Paints a page as the preview does (on white, no page format); null when the printable says there is none. */
    private static BufferedImage page(TablePrintable printable, int index) throws Exception
    {
        return Window.onEdt(() -> {
            PageSetupDialog setup = AppContext.getPageSetup();
            BufferedImage image = new BufferedImage((int) setup.getPaperWidth(), (int) setup.getPaperHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            int result = printable.print(graphics, null, index);
            graphics.dispose();
            assertTrue(result == Printable.PAGE_EXISTS || result == Printable.NO_SUCH_PAGE);
            return result == Printable.PAGE_EXISTS ? image : null;
        });
    }

    /** The bounds of what is painted (not white), or null. */
    private static Rectangle ink(BufferedImage image)
    {
        Rectangle bounds = null;
        for (int y = 0; y < image.getHeight(); y++)
        {
            for (int x = 0; x < image.getWidth(); x++)
            {
                if (image.getRGB(x, y) != WHITE)
                {
                    bounds = bounds == null ? new Rectangle(x, y, 1, 1) : bounds.union(new Rectangle(x, y, 1, 1));
                }
            }
        }
        return bounds;
    }

    private static List<Integer> pixels(BufferedImage image, int x, int y, int width, int height)
    {
        List<Integer> pixels = new ArrayList<>();
        for (int row = y; row < y + height; row++)
        {
            for (int column = x; column < x + width; column++)
            {
                pixels.add(image.getRGB(column, row));
            }
        }
        return pixels;
    }


    /** Offers the test's printer, while there is one, as the default print service. */
    public static class PrinterLookup extends PrintServiceLookup
    {
        @Override
        public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes)
        {
            return getPrintServices();
        }

        @Override
        public PrintService[] getPrintServices()
        {
            return printer == null ? new PrintService[0] : new PrintService[]{printer};
        }

        @Override
        public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes)
        {
            return new MultiDocPrintService[0];
        }

        @Override
        public PrintService getDefaultPrintService()
        {
            return printer;
        }
    }
}
