package com.brabeza.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;

import com.brabeza.spv.AppContext;

/**
 * Asks for the file a table is exported to (0 = marked-up table, 1 = delimited text).
 */
public class ExportFileDialog
{
    private static File lastDirectory = null;

    /**
     * Shows a save dialog and opens the chosen file.
     *
     * @return the opened stream, or null when cancelled or the file cannot be written
     */
    public static FileOutputStream openStream(int scope)
    {
        JFileChooser chooser = new JFileChooser();
        if (null != lastDirectory)
            chooser.setCurrentDirectory(lastDirectory);
        if (chooser.showSaveDialog(AppContext.instance) != JFileChooser.APPROVE_OPTION)
            return null;
        File file = chooser.getSelectedFile();
        lastDirectory = file.getParentFile();
        try
        {
            return new FileOutputStream(file);
        }
        catch (FileNotFoundException e)
        {
            AppLog.error(e.getMessage());
            return null;
        }
    }
}
