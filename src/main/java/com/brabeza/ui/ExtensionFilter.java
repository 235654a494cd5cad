/*
 * Accepts directories, so the chooser can still navigate, and files whose names end with one of
 * the subclass's extensions, compared case-insensitively.
 */
package com.brabeza.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for the files with one of the given extensions.
 */
public abstract class ExtensionFilter extends FileFilter
{
    protected String[] extensions = new String[0];

    @Override
    public boolean accept(File file)
    {
        return file.isDirectory() || hasExtension(file.getName());
    }

    @Override
    public String getDescription()
    {
        return "";
    }

    public boolean hasExtension(String path)
    {
        String lower = path.toLowerCase();
        for (String extension : extensions)
        {
            if (lower.endsWith(extension.toLowerCase()))
                return true;
        }
        return false;
    }

    public String getExtension()
    {
        // First extension, or an empty string when the subclass set none.
        return extensions.length > 0 ? extensions[0] : "";
    }
}
