package com.brabeza.ui;

/**
 * A view shown at one of several levels of detail.
 */
public interface Zoomable
{
    int getStateCode();

    void applyState(int state);

    /**
     * @param finer true for the next finer level, false for the next coarser one
     */
    void zoom(boolean finer);
}
