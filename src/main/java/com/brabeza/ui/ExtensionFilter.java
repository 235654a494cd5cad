package com.brabeza.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for the files with one of the given extensions.
 */
public abstract class ExtensionFilter extends FileFilter
{
    protected String[] aliases = new String[0];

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
        for (String alias : aliases)
        {
            if (lower.endsWith(alias.toLowerCase()))
                return true;
        }
        return false;
    }

    public String getExtension()
    {
        return aliases.length > 0 ? aliases[0] : "";
    }
}
