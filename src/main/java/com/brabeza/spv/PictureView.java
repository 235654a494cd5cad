package com.brabeza.spv;

/**
 * A view that copies its picture to the clipboard (the Edit menu's copy picture item).
 */
public interface PictureView {
    void copyToClipboard();
}
