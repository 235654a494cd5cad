package com.brabeza.spv;

import java.util.ArrayList;

/**
 * The navigation history: every page shown, with the position for back and forward.
 */
public class Navigator {
    private static ArrayList<PageState> pages = new ArrayList<>();
    private static int position = -1;

    public static PageState current() {
        return position >= 0 ? pages.get(position) : null;
    }

    /**
     * Records a page after the current one; pages ahead of it are dropped.
     * The current page shown again is not recorded twice.
     */
    public static void push(PageState page) {
        PageState current = current();
        if (current == page) {
            return;
        }
        if (page.isSameAs(current)) {
            pages.set(position, page);
            return;
        }
        while (pages.size() > position + 1) {
            pages.remove(pages.size() - 1);
        }
        pages.add(page);
        position++;
    }

    public static PageState back() {
        if (canGoBack()) {
            position--;
        }
        return current();
    }

    public static PageState forward() {
        if (canGoForward()) {
            position++;
        }
        return current();
    }

    public static boolean canGoBack() {
        return position > 0;
    }

    public static boolean canGoForward() {
        return position < pages.size() - 1;
    }

    public static void clear() {
        pages.clear();
        position = -1;
    }
}
