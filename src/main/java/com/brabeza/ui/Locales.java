package com.brabeza.ui;

import java.util.Locale;

/**
 * The locales the program knows: those with their own bundle, help folder and locale-file value,
 * and those that need their own font.
 */
public class Locales
{
    public static final Locale reencodedLocale = Locale.JAPAN;

    public static final Locale french = Locale.FRENCH;
    public static final Locale france = Locale.FRANCE;
    public static final Locale canadaFrench = Locale.CANADA_FRENCH;
    public static final Locale german = Locale.GERMAN;
    public static final Locale germany = Locale.GERMANY;
    public static final Locale italian = Locale.ITALIAN;

    public static final Locale japanese = Locale.JAPANESE;
    public static final Locale japan = Locale.JAPAN;
    public static final Locale chinese = Locale.CHINESE;
    public static final Locale simplifiedChinese = Locale.SIMPLIFIED_CHINESE;
    public static final Locale traditionalChinese = Locale.TRADITIONAL_CHINESE;
    public static final Locale korean = Locale.KOREAN;
    public static final Locale korea = Locale.KOREA;
    public static final Locale taiwan = Locale.TAIWAN;
    public static final Locale prc = Locale.PRC;
}
