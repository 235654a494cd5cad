/*
 * Print preview frame that puts a page navigator on the left and a scrollable PrintPanel in the
 * centre, both built from the same TablePrintable. Page changes go to the navigator, and a new
 * printable goes to both parts. Several methods are just other names that route to setPage,
 * reapplyPage or updateView.
 */
package com.brabeza.ui;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.brabeza.spv.AppContext;

/**
 * Print preview window: the page navigator beside the current page.
 */
public class PreviewDialog extends JFrame
{
    private PrintPanel printPanel;
    private PageNavigatorPanel navigator;

    public PreviewDialog(String title, TablePrintable printable)
    {
        super(title);
        setIconImage(new ImageIcon(AppSettings.getLogoImage()).getImage());
        printPanel = new PrintPanel(printable);
        navigator = new PageNavigatorPanel(printable);
        JPanel content = new JPanel(new BorderLayout());
        content.add(navigator, BorderLayout.WEST);
        content.add(new JScrollPane(printPanel), BorderLayout.CENTER);
        setContentPane(content);
        // Scales the 800 by 700 base size by the UI scale, so a scale of 1.5 gives 1200 by 1050.
        setSize((int)(800.0F * AppSettings.getUiScale()), (int)(700.0F * AppSettings.getUiScale()));
        // Centres the frame on the application window.
        setLocationRelativeTo(AppContext.instance);
    }

    public void setPrintable(TablePrintable printable)
    {
        // Gives the new printable to both parts so that the page shown and the navigator's state
        // stay in step.
        printPanel.setPrintable(printable);
        navigator.setModel(printable);
    }

    public void setPage(int page)
    {
        navigator.setPage(page);
    }

    /**
     * Same as setPage.
     */
    public void setCurrentPage(int page)
    {
        setPage(page);
    }

    public void update()
    {
        navigator.reapplyPage();
    }

    /**
     * Same as update, which reapplies the navigator's current page.
     */
    public void rebuildPages()
    {
        update();
    }

    public void refresh()
    {
        navigator.updateView();
        // The navigator's view is updated first, then the print panel is revalidated so its layout
        // is recomputed.
        printPanel.revalidate();
    }

    public void updateView()
    {
        refresh();
    }
}
