/*
 * Builds the menu bar once and keeps references to its items. Every item click goes through one
 * actionPerformed, which compares the event source with those references and calls the current
 * page's view through the interface that view implements. The enabling and selection methods all
 * need createMenuBar to have run first, since it sets the bar and the items. Two panels at the
 * right of the bar switch between a plain and a link selection mode, and the raised border marks
 * the active one.
 */
package com.brabeza.spv;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

import com.brabeza.ui.ActivityDetailsPanel;
import com.brabeza.ui.AppSettings;
import com.brabeza.ui.BorderToggleAction;
import com.brabeza.ui.CriticalPredecessorAction;
import com.brabeza.ui.DetailsLayout;
import com.brabeza.ui.RefreshAction;
import com.brabeza.ui.TablePrintable;
import com.brabeza.ui.Zoomable;

/**
 * The menu manager: builds the menu bar and enables its items for the current view and document.
 */
public class MenuManager implements ActionListener {
    /**
     * Each type here gets one radio item in the View menu, in this order, and the same array maps
     * a clicked item back to its type.
     */
    private static final int[] VIEW_TYPES = { 0, 1, 2, 3, 4, 9, 10, 11 };
    private AppContext app;
    private JMenuBar menuBar;
    private JMenu recentMenu;
    private JMenuItem openItem;
    private JMenuItem pageSetupItem;
    private JMenuItem exitItem;
    private JMenuItem filterResetItem;
    private HashMap<Integer, JRadioButtonMenuItem> viewItems = new HashMap<>();
    private ButtonGroup viewGroup = new ButtonGroup();
    /**
     * These fields are public, so other classes can reach the items. Some hold submenus or the
     * components returned for actions, hence the Component type.
     */
    public Component printItem;
    public Component printPreviewItem;
    public Component copyItem;
    public Component selectAllItem;
    public Component copyPictureItem;
    public Component firstZoomItem;
    public Component secondZoomItem;
    public Component htmlExportItem;
    public Component csvExportItem;
    public Component exportMenuItem;
    public Component firstFilterItem;
    public Component secondFilterItem;
    public Component thirdFilterItem;
    public Component fourthFilterItem;
    public Component hideBottomPanelItem;
    public Component backItem;
    public Component forwardItem;
    public Component validDocumentItem;
    /**
     * Set when the link panel is clicked; reset copies toggled into it.
     */
    public boolean linkMode;
    public boolean toggled;
    public JPanel plainModePanel;
    public JPanel linkModePanel;
    private BorderToggleAction toggleAction;

    public JMenuBar createMenuBar(AppContext app) {
        this.app = app;
        menuBar = new JMenuBar();

        JMenu fileMenu = new JMenu("");
        openItem = addItem(fileMenu, "");
        recentMenu = new JMenu("");
        fileMenu.add(recentMenu);
        fileMenu.addSeparator();
        validDocumentItem = addItem(fileMenu, "");
        JMenu exportMenu = new JMenu("");
        exportMenuItem = exportMenu;
        htmlExportItem = addItem(exportMenu, "");
        csvExportItem = addItem(exportMenu, "");
        fileMenu.add(exportMenu);
        fileMenu.addSeparator();
        pageSetupItem = addItem(fileMenu, "");
        printItem = addItem(fileMenu, "");
        printPreviewItem = addItem(fileMenu, "");
        fileMenu.addSeparator();
        // The settings item is built from an action that the application supplies, so its clicks
        // bypass actionPerformed.
        fileMenu.add(new JMenuItem(app.createSettingsAction()));
        fileMenu.addSeparator();
        exitItem = addItem(fileMenu, "");
        menuBar.add(fileMenu);

        JMenu editMenu = new JMenu("");
        copyItem = addItem(editMenu, "");
        selectAllItem = addItem(editMenu, "");
        copyPictureItem = addItem(editMenu, "");
        menuBar.add(editMenu);

        JMenu viewMenu = new JMenu("");
        // One radio item per view type; all of them report here, and the fallback branch of
        // actionPerformed finds the type.
        for (int viewType : VIEW_TYPES) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem("");
            item.addActionListener(this);
            viewGroup.add(item);
            viewItems.put(viewType, item);
            viewMenu.add(item);
        }
        viewMenu.addSeparator();
        backItem = addItem(viewMenu, "");
        forwardItem = addItem(viewMenu, "");
        hideBottomPanelItem = addItem(viewMenu, "");
        firstZoomItem = addItem(viewMenu, "");
        secondZoomItem = addItem(viewMenu, "");
        viewMenu.addSeparator();
        JMenu filterMenu = new JMenu("");
        // The filter submenu itself stands as the fourth filter item, and the reset item is also
        // the first, so a click on it reaches the filter branch.
        fourthFilterItem = filterMenu;
        filterResetItem = addItem(filterMenu, "");
        firstFilterItem = filterResetItem;
        secondFilterItem = addItem(filterMenu, "");
        // JMenu.add(Action) returns the item built for the action, whose clicks go to the
        // RefreshAction, not to this listener.
        thirdFilterItem = filterMenu.add(new RefreshAction(app, "", null));
        viewMenu.add(filterMenu);
        menuBar.add(viewMenu);

        EmptyBorder plain = new EmptyBorder(2, 2, 2, 2);
        BevelBorder raised = (BevelBorder) BorderFactory.createBevelBorder(BevelBorder.RAISED);
        plainModePanel = new JPanel();
        linkModePanel = new JPanel();
        plainModePanel.setBorder(raised);
        linkModePanel.setBorder(plain);
        toggleAction = new BorderToggleAction(this, "", null, plain, raised);
        plainModePanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                reset();
            }
        });
        linkModePanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!toggled) {
                    toggled = true;
                    linkMode = true;
                    plainModePanel.setBorder(plain);
                    linkModePanel.setBorder(raised);
                }
            }
        });
        menuBar.add(Box.createHorizontalGlue());
        menuBar.add(plainModePanel);
        menuBar.add(linkModePanel);

        // Everything tied to a document or to the history starts disabled;
        // setViewMenusEnabled(false) turns the view items off whatever the document state.
        backItem.setEnabled(false);
        forwardItem.setEnabled(false);
        hideBottomPanelItem.setEnabled(false);
        validDocumentItem.setEnabled(false);
        setViewMenusEnabled(false);
        updateFileItems();
        return menuBar;
    }

    /**
     * Every plain item built here reports to this listener, which tells items apart by reference,
     * so their labels may repeat.
     */
    private JMenuItem addItem(JMenu menu, String label) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(this);
        menu.add(item);
        return item;
    }

    /**
     * The menu of the table popup shown while a bottom panel is open.
     */
    public JMenu getTableMenu() {
        // Builds a new menu on each call. The hide and layout items carry their own listeners and
        // the rest are actions, so none of its clicks pass through actionPerformed.
        JMenu tableMenu = new JMenu("");
        JMenuItem hideItem = new JMenuItem("");
        hideItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AppContext.hideBottomPanel();
            }
        });
        tableMenu.add(hideItem);
        tableMenu.add(new CriticalPredecessorAction(this, ""));
        // One item per listed layout; the final loop variable lets each listener pass its own
        // layout to ActivityDetailsPanel.setMode.
        for (final DetailsLayout layout : new DetailsLayout[] { DetailsLayout.RESOURCE_PREDECESSOR, DetailsLayout.PREDECESSOR_SUCCESSOR }) {
            JMenuItem layoutItem = new JMenuItem("");
            layoutItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    ActivityDetailsPanel.setMode(layout);
                }
            });
            tableMenu.add(layoutItem);
        }
        tableMenu.add(new RefreshAction(app, "", null));
        return tableMenu;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // The view is null when no page is shown, so each branch that needs a view checks for it,
        // either through instanceof or directly.
        MenuSource view = AppContext.currentPage != null ? AppContext.currentPage.getView() : null;
        if (source == openItem) {
            openFile(chooseFile(app));
        } else if (source == validDocumentItem) {
            AppSettings.exportToFile();
        } else if (source == htmlExportItem || source == csvExportItem) {
            // HTML export passes 0 and CSV export passes 1, the file types that ExportableView
            // expects.
            if (view instanceof ExportableView) {
                ((ExportableView) view).exportData(source == htmlExportItem ? 0 : 1);
            }
        } else if (source == firstZoomItem || source == secondZoomItem) {
            if (view instanceof Zoomable) {
                ((Zoomable) view).zoom(source == firstZoomItem);
            }
        } else if (source == pageSetupItem) {
            AppContext.getPageSetup().show(app);
        } else if (source == printItem) {
            print();
        } else if (source == printPreviewItem) {
            if (view != null) {
                // The whole bar is disabled before the preview starts; TablePrintable is
                // constructed without keeping the reference.
                setEnabled(false);
                new TablePrintable(true, view);
            }
        } else if (source == exitItem) {
            // Posting a closing event makes the window run its normal close handling, as if the
            // user had closed it.
            app.dispatchEvent(new WindowEvent(app, WindowEvent.WINDOW_CLOSING));
        } else if (source == copyItem) {
            if (view instanceof TableView) {
                ((TableView) view).copySelection();
            }
        } else if (source == selectAllItem) {
            if (view instanceof TableView) {
                ((TableView) view).selectAll();
            }
        } else if (source == copyPictureItem) {
            if (view instanceof PictureView) {
                ((PictureView) view).copyToClipboard();
            }
        } else if (source == backItem) {
            replay(Navigator.back());
        } else if (source == forwardItem) {
            replay(Navigator.forward());
        } else if (source == hideBottomPanelItem) {
            AppContext.hideBottomPanel();
        } else if (source == firstFilterItem || source == secondFilterItem) {
            if (view instanceof FilterView) {
                FilterView filterView = (FilterView) view;
                // The reset item clears the filter bar first; both items then apply the bar with
                // showAll true.
                if (source == firstFilterItem) {
                    filterView.getFilterBar().reset();
                }
                filterView.updateFilter(true, filterView.getFilterBar());
            }
        } else {
            // Any other source is looked up among the view radio items. A match shows that view
            // with no data, and an unmatched source is ignored.
            for (int viewType : VIEW_TYPES) {
                if (viewItems.get(viewType) == source) {
                    AppContext.showView(viewType, null);
                    return;
                }
            }
        }
    }

    /**
     * Navigator.back and forward return the page that is now current, which stays the same at
     * either end of the history; null comes only from an empty history.
     */
    private void replay(PageState page) {
        if (page != null) {
            // The busy state spans the switch: the current tab is flushed before the stored page
            // becomes current, and then the radio item follows the page's type.
            AppContext.beginBusy();
            AppContext.flushTab();
            AppContext.setCurrentView(page);
            selectView(page.getViewType());
            AppContext.clearBusy(true);
        }
    }

    private void openFile(String path) {
        if (path != null) {
            // The path is first run through resolveFilePath, which may give null; only a non-null
            // result becomes the current file and starts a load.
            path = app.resolveFilePath(path);
            if (path != null) {
                AppContext.setCurrentFile(path);
                app.startFileLoad();
            }
        }
    }

    /**
     * Lets the user pick a file of the formats the program opens.
     * @return the path, or null if none was picked.
     */
    String chooseFile(AppContext owner) {
        JFileChooser chooser = new JFileChooser();
        String current = AppContext.getCurrentPath();
        if (current != null && current.length() > 0) {
            // The chooser opens in the current file's folder. For a bare file name the parent is
            // null, and JFileChooser falls back to its default folder.
            chooser.setCurrentDirectory(new File(current).getParentFile());
        }
        // The format handler doubles as the chooser's filter, showing folders and files with
        // accepted endings.
        chooser.setFileFilter(AppContext.getFormatHandler(owner));
        if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile().getAbsolutePath();
        }
        return null;
    }

    /**
     * Prints the current view.
     */
    public void print() {
        if (AppContext.currentPage != null && AppContext.currentPage.getView() != null) {
            // With no page or no view shown this does nothing, and the menus stay enabled.
            setEnabled(false);
            new TablePrintable(false, AppContext.currentPage.getView());
        }
    }

    /**
     * Enables or disables the whole menu bar, e.g. while printing.
     */
    public void setEnabled(boolean enabled) {
        for (int index = 0; index < menuBar.getMenuCount(); index++) {
            // getMenu returns null for bar components that are not menus, such as the glue and the
            // two mode panels, so those are skipped.
            if (menuBar.getMenu(index) != null) {
                menuBar.getMenu(index).setEnabled(enabled);
            }
        }
    }

    /**
     * Enables or disables the items that switch views.
     */
    public void setViewMenusEnabled(boolean enabled) {
        boolean loaded = AppContext.getDocument() != null;
        for (JRadioButtonMenuItem item : viewItems.values()) {
            // A view item is enabled only when asked and a document is loaded, so enabling before
            // any load leaves them all off.
            item.setEnabled(enabled && loaded);
        }
    }

    /**
     * Marks the item of the view shown.
     */
    public void selectView(int viewType) {
        JRadioButtonMenuItem item = viewItems.get(viewType);
        if (item != null) {
            item.setSelected(true);
        } else {
            // A type without an item, such as one not in VIEW_TYPES, clears the group so that no
            // view is marked.
            viewGroup.clearSelection();
        }
    }

    /**
     * Rebuilds the recent files menu.
     */
    public void updateFileItems() {
        // The menu is rebuilt from scratch from FileHistory, newest first and at most eight
        // entries, and each item's listener keeps its own path.
        recentMenu.removeAll();
        for (final String path : FileHistory.getFiles()) {
            JMenuItem item = new JMenuItem(path);
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    openFile(path);
                }
            });
            recentMenu.add(item);
        }
        recentMenu.setEnabled(recentMenu.getItemCount() > 0);
    }

    /**
     * Enables the view items once a document is loaded and marks the view shown.
     */
    public void updateViewItems() {
        setViewMenusEnabled(true);
        if (AppContext.currentPage != null && AppContext.currentPage.getView() != null) {
            selectView(AppContext.currentPage.getView().getViewType());
        }
    }

    /**
     * Returns to the plain selection mode.
     */
    public void reset() {
        // The action receives the plain panel as its source; linkMode then takes whatever toggled
        // holds after it.
        toggleAction.actionPerformed(new ActionEvent(plainModePanel, ActionEvent.ACTION_PERFORMED, ""));
        linkMode = toggled;
    }
}
