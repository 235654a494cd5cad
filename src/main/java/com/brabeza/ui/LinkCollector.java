/*
 * Walks an HTML document's anchor runs in document order and collects each run that has an href as
 * a LinkEntry of its start offset, end offset and target text.
 */
package com.brabeza.ui;

import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Lists the links of an HTML document in text order.
 */
public class LinkCollector {

    public static Vector<LinkEntry> collect(HTMLDocument document) {
        Vector<LinkEntry> links = new Vector<LinkEntry>();
        for (HTMLDocument.Iterator it = document.getIterator(HTML.Tag.A); it.isValid(); it.next()) {
            AttributeSet attributes = it.getAttributes();
            Object href = attributes.getAttribute(HTML.Attribute.HREF);
            // Anchors without an href, such as named targets, are skipped.
            if (href != null) {
                links.add(new LinkEntry(it.getStartOffset(), it.getEndOffset(), href.toString()));
            }
        }
        return links;
    }
}
