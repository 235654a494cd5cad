package com.brabeza.ui;

/**
 * Told by Settings when a setting changes.
 */
public interface ChangeListener2
{
    void settingChanged(String key, String newValue, String oldValue);
}
