package com.brabeza.ui;

/**
 * A link of an HTML page: its text range and its target.
 */
public class LinkEntry {
    private final int start;
    private final int end;
    private final String target;

    public LinkEntry(int start, int end, String target) {
        this.start = start;
        this.end = end;
        this.target = target;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getTarget() {
        return target;
    }
}
