package com.brabeza.spv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;

import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.MethodSorters;

/**
 * Switching views with the View menu, then going back and forward through the history with its back/forward items.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HistoryTest
{
    /** One main window for the class (the program makes one per run); the first test starts on its fresh history. */
    @ClassRule
    public static TestRule window = Window.openedForTheClass();

    /** Clicks a menu item (the View menu's first items follow the view types 0, 1, 2, 3, 4, 9, 10, 11). */
    private static int click(Object item) throws Exception
    {
        return Window.onEdt(() -> {
            ((AbstractButton) item).doClick();
            MenuSource view = AppContext.currentPage.getView();
            assertTrue(view.getComponent().isShowing());
            return Integer.valueOf(view.getViewType());
        }).intValue();
    }

    private static boolean enabled(Object item)
    {
        return ((AbstractButton) item).isEnabled();
    }

    @Test
    public void backAndForwardFollowTheViewsShown() throws Exception
    {
        MenuManager menus = AppContext.getMenus();
        JMenu viewMenu = AppContext.instance.getJMenuBar().getMenu(2);
        assertFalse(enabled(menus.backItem));
        assertEquals(1, click(viewMenu.getItem(1)));
        assertEquals(1, click(viewMenu.getItem(1)));
        assertEquals(10, click(viewMenu.getItem(6)));
        assertFalse(enabled(menus.forwardItem));

        assertEquals(1, click(menus.backItem));
        assertEquals(0, click(menus.backItem));
        assertFalse(enabled(menus.backItem));
        assertEquals(1, click(menus.forwardItem));
        assertEquals(10, click(menus.forwardItem));
        assertFalse(enabled(menus.forwardItem));

        // a view shown after going back drops the pages ahead
        assertEquals(1, click(menus.backItem));
        assertTrue(enabled(menus.forwardItem));
        assertEquals(11, click(viewMenu.getItem(7)));
        assertFalse(enabled(menus.forwardItem));
        assertEquals(1, click(menus.backItem));
        assertEquals(11, click(menus.forwardItem));
    }

    @Test
    public void clickingACatalogButtonTwiceRecordsOnePage() throws Exception
    {
        JButton catalog = Window.onEdt(() -> {
            for (JButton button : Window.find(AppContext.instance, JButton.class))
            {
                if (button.getAction() instanceof BookmarkAction)
                {
                    return button;
                }
            }
            throw new AssertionError();
        });
        assertEquals(1, click(AppContext.instance.getJMenuBar().getMenu(2).getItem(1)));
        assertEquals(0, click(catalog));
        assertEquals(0, click(catalog));
        assertEquals(1, click(AppContext.getMenus().backItem));
    }
}
