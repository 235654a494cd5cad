package com.brabeza.ui;

import java.util.Locale;

/**
 * The locales the program knows: those with their own bundle, help folder and locale-file value,
 * and those that need their own font.
 */
public class Locales
{
    public static final Locale reencodedLocale = Locale.JAPAN;

    public static final Locale firstLocale = Locale.FRENCH;
    public static final Locale firstLocaleVariant = Locale.FRANCE;
    public static final Locale firstLocaleAltVariant = Locale.CANADA_FRENCH;
    public static final Locale secondLocale = Locale.GERMAN;
    public static final Locale secondLocaleVariant = Locale.GERMANY;
    public static final Locale thirdLocale = Locale.ITALIAN;

    public static final Locale firstFontLocale = Locale.JAPANESE;
    public static final Locale firstFontLocaleVariant = Locale.JAPAN;
    public static final Locale secondFontLocale = Locale.CHINESE;
    public static final Locale secondFontLocaleVariant = Locale.SIMPLIFIED_CHINESE;
    public static final Locale secondFontLocaleAltVariant = Locale.TRADITIONAL_CHINESE;
    public static final Locale thirdFontLocale = Locale.KOREAN;
    public static final Locale thirdFontLocaleVariant = Locale.KOREA;
    public static final Locale fourthFontLocale = Locale.TAIWAN;
    public static final Locale fourthFontLocaleVariant = Locale.PRC;
}
