package com.brabeza.spv;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The file formats the program opens, by file name ending; also the file chooser's filter.
 */
public abstract class FormatHandler extends FileFilter {
    protected String[] choices = new String[0];

    /**
     * Tells whether a lower-case path has one of the endings.
     */
    public boolean accepts(String path) {
        for (String choice : choices) {
            if (path.endsWith(choice)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || accepts(file.getName().toLowerCase());
    }
}
