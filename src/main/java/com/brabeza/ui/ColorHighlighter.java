/*
 * Keeps at most one highlighted range in the text component it is installed on, painted in the
 * colour given at construction; each mark call replaces what was highlighted before.
 */
package com.brabeza.ui;

import java.awt.Color;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

/**
 * Highlighter that marks one text range (the selected link) in one colour.
 */
public class ColorHighlighter extends DefaultHighlighter {
    private final DefaultHighlighter.DefaultHighlightPainter painter;

    public ColorHighlighter(Color color) {
        painter = new DefaultHighlighter.DefaultHighlightPainter(color);
    }

    public void mark(int start, int end) {
        // Clearing first means earlier marks never pile up; a range outside the document is logged
        // and leaves nothing highlighted.
        removeAllHighlights();
        try {
            addHighlight(start, end, painter);
        }
        catch (BadLocationException e) {
            AppLog.error(e.getMessage());
        }
    }
}
