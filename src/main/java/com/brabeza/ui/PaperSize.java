package com.brabeza.ui;

/**
 * A paper size of the page setup's paper list (size in points).
 */
public class PaperSize {
    private final String countries;
    private final String name;
    private final int width;
    private final int height;

    public PaperSize(String countries, String name, int width, int height) {
        this.countries = countries;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
