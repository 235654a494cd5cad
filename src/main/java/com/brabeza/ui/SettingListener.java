package com.brabeza.ui;

/**
 * Told by Settings when a setting changes.
 */
public interface SettingListener
{
    void settingChanged(String key, String newValue, String oldValue);
}
