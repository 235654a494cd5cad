package com.brabeza.ui;

import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;

/**
 * Keyboard selection of the links of a page: the selected link is highlighted and scrolled into view.
 */
public class LinkNavigator {
    private final Vector<LinkEntry> links;
    private int index = 0;

    public LinkNavigator(Vector<LinkEntry> links) {
        this.links = links;
    }

    public Vector<LinkEntry> getLinks() {
        return links;
    }

    public int getIndex() {
        return index;
    }

    /** Selects the link at the text offset, or the one before it. */
    public void select(JEditorPane pane, int offset) {
        for (int i = 0; i < links.size(); i++) {
            if (links.get(i).getStart() <= offset) {
                index = i;
            }
        }
        focus(pane);
    }

    public void moveNext(JEditorPane pane) {
        if (index < links.size() - 1) {
            index++;
        }
        focus(pane);
    }

    public void movePrevious(JEditorPane pane) {
        if (index > 0) {
            index--;
        }
        focus(pane);
    }

    /** Highlights the selected link and scrolls it into view. */
    public void focus(JEditorPane pane) {
        if (links.size() == 0) {
            return;
        }
        LinkEntry link = links.get(index);
        ((ColorHighlighter) pane.getHighlighter()).mark(link.getStart(), link.getEnd());
        try {
            Rectangle area = pane.modelToView(link.getStart());
            if (area != null) {
                pane.scrollRectToVisible(area);
            }
        }
        catch (BadLocationException e) {
            AppLog.error(e.getMessage());
        }
        pane.requestFocusInWindow();
    }
}
