package com.brabeza.spv;

/**
 * Told the maximum rank once rows are loaded.
 */
public interface ResultCallback {
    void onComplete(int maxRank);
}
