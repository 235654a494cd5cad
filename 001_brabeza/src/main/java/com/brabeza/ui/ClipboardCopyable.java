package com.brabeza.ui;

/**
 * A view that can put its content on the clipboard.
 */
public interface ClipboardCopyable
{
   void copyToClipboard();
}
