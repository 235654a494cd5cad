/*
 * Text field for a count whose width is pinned to its preferred size. It takes any text until
 * setRange installs a document filter. From then on, every insert, replace or remove is first
 * applied to a copy of the current text, and the edit goes through only if the resulting text is
 * empty or all digits and no larger than the maximum.
 */
package com.brabeza.ui;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text field for a count; once given a range it takes only digits up to the range's maximum.
 */
public class NumberField extends JTextField
{
    /**
     * No limit applies until setRange is called, because the filter is only installed there.
     */
    private int max = Integer.MAX_VALUE;

    public NumberField(String text, int columns)
    {
        super(text, columns);
        // Pins the maximum to the preferred size so a BoxLayout parent does not stretch the field.
        setMaximumSize(getPreferredSize());
    }

    void setRange(int minimum, int maximum)
    {
        max = maximum;
        ((AbstractDocument) getDocument()).setDocumentFilter(new DigitFilter());
    }

    private boolean accepts(String text)
    {
        // Empty text is accepted so that the user can clear the field before typing a new value.
        if (text.length() == 0)
            return true;
        for (int i = 0; i < text.length(); i++)
        {
            if (!Character.isDigit(text.charAt(i)))
                return false;
        }
        // Allowing at most 9 digits keeps the parse well inside long range; with a maximum of 999,
        // "999" passes and "1000" is rejected.
        return text.length() < 10 && Long.parseLong(text) <= max;
    }

    private class DigitFilter extends DocumentFilter
    {
        @Override
        public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException
        {
            // An insert is handled as a replace of zero characters, so it goes through the same
            // check.
            replace(fb, offset, 0, text, attr);
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
        {
            String current = fb.getDocument().getText(0, fb.getDocument().getLength());
            // Builds the text as it would be after the edit; a null replacement counts as nothing
            // inserted.
            String next = current.substring(0, offset) + (text == null ? "" : text) + current.substring(offset + length);
            if (accepts(next))
                fb.replace(offset, length, text, attrs);
        }

        @Override
        public void remove(FilterBypass fb, int offset, int length) throws BadLocationException
        {
            // A removal is checked as a replace with an empty string.
            replace(fb, offset, length, "", null);
        }
    }
}
