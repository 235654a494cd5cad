package com.brabeza.ui;

import java.util.Vector;

import com.brabeza.SearchHit;

/**
 * What view 7 shows: the search hits, the display mode, the column of the hits and the page (from 1).
 */
public class SearchHitsPage {
    private final Vector<SearchHit> rows;
    private final int mode;
    private final int column;
    private final int page;

    public SearchHitsPage(Vector<SearchHit> rows, int mode, int column) {
        this(rows, mode, column, 1);
    }

    public SearchHitsPage(Vector<SearchHit> rows, int mode, int column, int page) {
        this.rows = rows;
        this.mode = mode;
        this.column = column;
        this.page = page;
    }

    public Vector<SearchHit> getRows() {
        return rows;
    }

    public int getMode() {
        return mode;
    }

    public int getColumn() {
        return column;
    }

    public int getPage() {
        return page;
    }
}
