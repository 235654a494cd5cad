package com.brabeza.spv;

import com.brabeza.ui.Messages;

/**
 * The file formats opened in the alternate (licensed feature) mode.
 */
public class XmlFormatHandler extends FormatHandler {
    private static final String[] strings = { "", "" };

    public XmlFormatHandler() {
        choices = new String[] { strings[0] };
    }

    @Override
    public String getDescription() {
        return Messages.getText(strings[1]);
    }
}
