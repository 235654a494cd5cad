// Stand-in for com.brabeza.mfa.MacFileAssociation, the macOS open-document hook (the files the Finder
// asks the application to open). This host sends no such events: no file name is ever given and
// the listeners are never called.
package com.brabeza.mfa;

import java.awt.event.ActionListener;
import java.util.Vector;

public class MacFileAssociation {
    private final Vector<ActionListener> listeners = new Vector<>();
    private String fileName;

    public MacFileAssociation() {
    }

    /**
     * Registers a listener told of each open-document event; the event's command is the file path.
     */
    public void addFileOpenListener(ActionListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns the file of the last open-document event, or null.
     */
    public String getFileName() {
        return fileName;
    }
}
