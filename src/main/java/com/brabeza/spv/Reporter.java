/*
 * Keeps one shared progress window, built lazily on the event dispatch thread at the first show
 * and reused after that. show and hide are both queued there with invokeLater, so a hide posted
 * after a show runs after it.
 */
package com.brabeza.spv;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * The progress window shown while a large file loads.
 */
public class Reporter {
    private static JWindow window;
    private static JProgressBar progressBar;

    public static void show(final Frame owner) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (window == null) {
                    window = new JWindow(owner);
                    progressBar = new JProgressBar(0, 100);
                    // The bar stays indeterminate until setProgress gives it a first value.
                    progressBar.setIndeterminate(true);
                    window.getContentPane().add(progressBar, BorderLayout.CENTER);
                    window.setSize(300, 30);
                }
                window.setLocationRelativeTo(owner);
                window.setVisible(true);
            }
        });
    }

    public static void setProgress(int progress) {
        // Before the first show has run there is no bar, and the value is dropped.
        if (progressBar != null) {
            progressBar.setIndeterminate(false);
            progressBar.setValue(progress);
        }
    }

    public static void hide() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (window != null) {
                    window.setVisible(false);
                }
            }
        });
    }
}
