/*
 * Builds and serves a table of date-format patterns keyed by the integer codes of DateFormatKind,
 * each entry a DateFormatSpec holding a primary and an alternative pattern. The static initializer
 * fills the table once, and initFormats later rebuilds the entries that contain a separator read
 * from Settings, so a changed separator takes effect. Callers pick a pattern by passing a state
 * string to DateFormatSpec.lookup, and the formatting helpers turn the result into a
 * SimpleDateFormat through newFormat. findMatchingFormatId runs the other way, from a configured
 * pattern back to a format code. parseDateOrder maps the same state strings to an mpxj DateOrder.
 */
package com.brabeza.ui;

import com.brabeza.DateFormatKind;
import com.brabeza.spv.AppContext;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import net.sf.mpxj.DateOrder;

/**
 * Every member is static, so the table and pattern fields are one shared state for all callers in
 * the process.
 */
public class DateFormats {

    /**
     * Created in the static block, which then adds one entry for each id field below; initFormats
     * replaces eight of those entries under the same keys, so the number of entries stays the
     * same.
     */
    private static HashMap<Integer, DateFormatSpec> formatsById;
    /**
     * Read from Settings under the key labelTable[7]; it joins the pieces of every composite
     * pattern and is read again on each initFormats call.
     */
    private static String separator;

    /**
     * Each Id is the integer of a DateFormatKind constant and the key of its spec in formatsById;
     * Pattern and AltPattern are the two strings given to that spec, and they stay public and
     * non-final because initFormats reassigns some of them.
     */
    public static final int ddMmYyHhMmId = DateFormatKind.DD_MM_YY_HH_MM.getValue();
    public static String ddMmYyHhMmPattern;
    public static String ddMmYyHhMmAltPattern;
    public static final int ddMmYyId = DateFormatKind.DD_MM_YY.getValue();
    public static String ddMmYyPattern;
    public static String ddMmYyAltPattern;
    public static final int ddMmmmmYyyyHhMmId = DateFormatKind.DD_MMMMM_YYYY_HH_MM.getValue();
    public static String ddMmmmmYyyyHhMmPattern;
    public static String ddMmmmmYyyyHhMmAltPattern;
    public static final int ddMmmmmYyyyId = DateFormatKind.DD_MMMMM_YYYY.getValue();
    public static String ddMmmmmYyyyPattern;
    public static String ddMmmmmYyyyAltPattern;
    public static final int ddMmmHhMmId = DateFormatKind.DD_MMM_HH_MM.getValue();
    public static String ddMmmHhMmPattern;
    public static String ddMmmHhMmAltPattern;
    public static final int ddMmmYyId = DateFormatKind.DD_MMM_YY.getValue();
    public static String ddMmmYyPattern;
    public static String ddMmmYyAltPattern;
    public static final int ddMmmmmId = DateFormatKind.DD_MMMMM.getValue();
    public static String ddMmmmmPattern;
    public static String ddMmmmmAltPattern;
    public static final int ddMmmId = DateFormatKind.DD_MMM.getValue();
    public static String ddMmmPattern;
    public static String ddMmmAltPattern;
    public static final int eeeDdMmYyHhMmId = DateFormatKind.EEE_DD_MM_YY_HH_MM.getValue();
    public static String eeeDdMmYyHhMmPattern;
    public static String eeeDdMmYyHhMmAltPattern;
    public static final int eeeDdMmYyId = DateFormatKind.EEE_DD_MM_YY.getValue();
    public static String eeeDdMmYyPattern;
    public static String eeeDdMmYyAltPattern;
    public static final int eeeDdMmmYyId = DateFormatKind.EEE_DD_MMM_YY.getValue();
    public static String eeeDdMmmYyPattern;
    public static String eeeDdMmmYyAltPattern;
    public static final int eeeHhMmId = DateFormatKind.EEE_HH_MM.getValue();
    public static String eeeHhMmPattern;
    /**
     * This kind has no alternative field; its spec gets the same string in both slots, as do dd,
     * hhMm, eeeDd and yyyyMmDd.
     */
    public static final int ddMmId = DateFormatKind.DD_MM.getValue();
    public static String ddMmPattern;
    public static String ddMmAltPattern;
    public static final int ddId = DateFormatKind.DD.getValue();
    public static String ddPattern;
    public static final int hhMmId = DateFormatKind.HH_MM.getValue();
    public static String hhMmPattern;
    public static final int eeeDdMmmId = DateFormatKind.EEE_DD_MMM.getValue();
    public static String eeeDdMmmPattern;
    public static String eeeDdMmmAltPattern;
    public static final int eeeDdMmId = DateFormatKind.EEE_DD_MM.getValue();
    public static String eeeDdMmPattern;
    public static String eeeDdMmAltPattern;
    public static final int eeeDdId = DateFormatKind.EEE_DD.getValue();
    public static String eeeDdPattern;
    public static final int ddMmYyyyId = DateFormatKind.DD_MM_YYYY.getValue();
    public static String ddMmYyyyPattern;
    public static String ddMmYyyyAltPattern;
    public static final int yyyyMmDdId = DateFormatKind.YYYY_MM_DD.getValue();
    public static String yyyyMmDdPattern;

    /**
     * Set once in the static block to ddMmYyId, which that block always registers, so
     * formatWithDefault always finds an entry.
     */
    private static final int defaultFormatId;

    /**
     * Pattern pieces and Settings keys used by index: 0 and 11 are keys whose values are read as a
     * state and as a pattern, 7 is the separator key, 1, 2 and 12 are states, and the rest are
     * pieces joined into patterns. It is declared above the static block, so it is filled before
     * that block runs.
     */
    private static final String labelTable[] = {
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")) };

    /**
     * Rebuilds only the patterns that contain the separator, after re-reading it; patterns without
     * a separator (dd, eeeDd and the fixed ones set in the static block) keep their first values.
     * With separator s, ddMmYyPattern becomes labelTable[6]+s+labelTable[10]+s+labelTable[9], and
     * its alternative swaps the first two pieces.
     */
    static void initFormats() {
        int flag = Settings.suppressDepth;

        separator = Settings.getValue(labelTable[7]);

        ddMmYyHhMmPattern = labelTable[6] + separator + labelTable[10] + separator + labelTable[3];
        ddMmYyHhMmAltPattern = labelTable[10] + separator + labelTable[6] + separator + labelTable[3];
        formatsById.put(ddMmYyHhMmId, new DateFormatSpec(ddMmYyHhMmPattern, ddMmYyHhMmAltPattern, ddMmYyHhMmId));

        ddMmYyPattern = labelTable[6] + separator + labelTable[10] + separator + labelTable[9];
        ddMmYyAltPattern = labelTable[10] + separator + labelTable[6] + separator + labelTable[9];
        formatsById.put(ddMmYyId, new DateFormatSpec(ddMmYyPattern, ddMmYyAltPattern, ddMmYyId));

        // Weekday forms start with labelTable[5] in the primary pattern and with labelTable[8]
        // followed by labelTable[6] in the alternative, unlike the plain forms, which only swap
        // labelTable[6] and labelTable[10].
        eeeDdMmYyHhMmPattern = labelTable[5] + separator + labelTable[10] + separator + labelTable[3];
        eeeDdMmYyHhMmAltPattern = labelTable[8] + separator + labelTable[6] + separator + labelTable[3];
        formatsById.put(eeeDdMmYyHhMmId, new DateFormatSpec(eeeDdMmYyHhMmPattern, eeeDdMmYyHhMmAltPattern, eeeDdMmYyHhMmId));

        eeeDdMmYyPattern = labelTable[5] + separator + labelTable[10] + separator + labelTable[9];
        eeeDdMmYyAltPattern = labelTable[8] + separator + labelTable[6] + separator + labelTable[9];
        formatsById.put(eeeDdMmYyId, new DateFormatSpec(eeeDdMmYyPattern, eeeDdMmYyAltPattern, eeeDdMmYyId));

        ddMmPattern = labelTable[6] + separator + labelTable[10];
        ddMmAltPattern = labelTable[10] + separator + labelTable[6];
        formatsById.put(ddMmId, new DateFormatSpec(ddMmPattern, ddMmAltPattern, ddMmId));

        eeeDdMmPattern = labelTable[5] + separator + labelTable[10];
        eeeDdMmAltPattern = labelTable[8] + separator + labelTable[6];
        formatsById.put(eeeDdMmId, new DateFormatSpec(eeeDdMmPattern, eeeDdMmAltPattern, eeeDdMmId));

        ddMmYyyyPattern = labelTable[6] + separator + labelTable[10] + separator + labelTable[4];
        ddMmYyyyAltPattern = labelTable[10] + separator + labelTable[6] + separator + labelTable[4];
        formatsById.put(ddMmYyyyId, new DateFormatSpec(ddMmYyyyPattern, ddMmYyyyAltPattern, ddMmYyyyId));
        // Year-first has no alternative, so both slots of its spec hold this one string.
        yyyyMmDdPattern = labelTable[4] + separator + labelTable[10] + separator + labelTable[6];
        formatsById.put(yyyyMmDdId, new DateFormatSpec(yyyyMmDdPattern, yyyyMmDdPattern, yyyyMmDdId));

        if (flag != 0) {
            AppContext.autoStart = (AppContext.autoStart ? false : true);
        }
    }

    static {
        // The map has no field initializer, so it must exist before any put below.
        formatsById = new HashMap<Integer, DateFormatSpec>();
        // Read before the composite patterns because each of them concatenates it.
        separator = Settings.getValue(labelTable[7]);
        ddMmYyHhMmPattern = labelTable[6] + separator + labelTable[10] + separator + labelTable[3];
        ddMmYyHhMmAltPattern = labelTable[10] + separator + labelTable[6] + separator + labelTable[3];
        ddMmYyPattern = labelTable[6] + separator + labelTable[10] + separator + labelTable[9];
        ddMmYyAltPattern = labelTable[10] + separator + labelTable[6] + separator + labelTable[9];
        // Fixed patterns that do not use the separator; initFormats never reassigns them.
        ddMmmmmYyyyHhMmPattern = decode(toChars(""));
        ddMmmmmYyyyHhMmAltPattern = decode(toChars(""));
        ddMmmmmYyyyPattern = decode(toChars(""));
        ddMmmmmYyyyAltPattern = decode(toChars(""));
        ddMmmHhMmPattern = decode(toChars(""));
        ddMmmHhMmAltPattern = decode(toChars(""));
        ddMmmYyPattern = decode(toChars(""));
        ddMmmYyAltPattern = decode(toChars(""));
        ddMmmmmPattern = decode(toChars(""));
        ddMmmmmAltPattern = decode(toChars(""));
        ddMmmPattern = decode(toChars(""));
        ddMmmAltPattern = decode(toChars(""));
        eeeDdMmYyHhMmPattern = labelTable[5] + separator + labelTable[10] + separator + labelTable[3];
        eeeDdMmYyHhMmAltPattern = labelTable[8] + separator + labelTable[6] + separator + labelTable[3];
        eeeDdMmYyPattern = labelTable[5] + separator + labelTable[10] + separator + labelTable[9];
        eeeDdMmYyAltPattern = labelTable[8] + separator + labelTable[6] + separator + labelTable[9];
        eeeDdMmmYyPattern = decode(toChars(""));
        eeeDdMmmYyAltPattern = decode(toChars(""));
        eeeHhMmPattern = decode(toChars(""));
        ddMmPattern = labelTable[6] + separator + labelTable[10];
        ddMmAltPattern = labelTable[10] + separator + labelTable[6];
        ddPattern = labelTable[6];
        hhMmPattern = decode(toChars(""));
        eeeDdMmmPattern = decode(toChars(""));
        eeeDdMmmAltPattern = decode(toChars(""));
        eeeDdMmPattern = labelTable[5] + separator + labelTable[10];
        eeeDdMmAltPattern = labelTable[8] + separator + labelTable[6];
        eeeDdPattern = labelTable[5];
        ddMmYyyyPattern = labelTable[6] + separator + labelTable[10] + separator + labelTable[4];
        ddMmYyyyAltPattern = labelTable[10] + separator + labelTable[6] + separator + labelTable[4];
        yyyyMmDdPattern = labelTable[4] + separator + labelTable[10] + separator + labelTable[6];
        defaultFormatId = ddMmYyId;

        // Insertion order does not matter, because HashMap iteration order is not tied to it.
        formatsById.put(ddMmYyHhMmId, new DateFormatSpec(ddMmYyHhMmPattern, ddMmYyHhMmAltPattern, ddMmYyHhMmId));
        formatsById.put(ddMmYyId, new DateFormatSpec(ddMmYyPattern, ddMmYyAltPattern, ddMmYyId));
        formatsById.put(ddMmmmmYyyyHhMmId, new DateFormatSpec(ddMmmmmYyyyHhMmPattern, ddMmmmmYyyyHhMmAltPattern, ddMmmmmYyyyHhMmId));
        formatsById.put(ddMmmmmYyyyId, new DateFormatSpec(ddMmmmmYyyyPattern, ddMmmmmYyyyAltPattern, ddMmmmmYyyyId));
        formatsById.put(ddMmmHhMmId, new DateFormatSpec(ddMmmHhMmPattern, ddMmmHhMmAltPattern, ddMmmHhMmId));
        formatsById.put(ddMmmYyId, new DateFormatSpec(ddMmmYyPattern, ddMmmYyAltPattern, ddMmmYyId));
        formatsById.put(ddMmmmmId, new DateFormatSpec(ddMmmmmPattern, ddMmmmmAltPattern, ddMmmmmId));
        formatsById.put(ddMmmId, new DateFormatSpec(ddMmmPattern, ddMmmAltPattern, ddMmmId));
        formatsById.put(eeeDdMmYyHhMmId, new DateFormatSpec(eeeDdMmYyHhMmPattern, eeeDdMmYyHhMmAltPattern, eeeDdMmYyHhMmId));
        formatsById.put(eeeDdMmYyId, new DateFormatSpec(eeeDdMmYyPattern, eeeDdMmYyAltPattern, eeeDdMmYyId));
        formatsById.put(eeeDdMmmYyId, new DateFormatSpec(eeeDdMmmYyPattern, eeeDdMmmYyAltPattern, eeeDdMmmYyId));
        formatsById.put(eeeHhMmId, new DateFormatSpec(eeeHhMmPattern, eeeHhMmPattern, eeeHhMmId));
        formatsById.put(ddMmId, new DateFormatSpec(ddMmPattern, ddMmAltPattern, ddMmId));
        formatsById.put(ddId, new DateFormatSpec(ddPattern, ddPattern, ddId));
        formatsById.put(hhMmId, new DateFormatSpec(hhMmPattern, hhMmPattern, hhMmId));
        formatsById.put(eeeDdMmmId, new DateFormatSpec(eeeDdMmmPattern, eeeDdMmmAltPattern, eeeDdMmmId));
        formatsById.put(eeeDdMmId, new DateFormatSpec(eeeDdMmPattern, eeeDdMmAltPattern, eeeDdMmId));
        formatsById.put(eeeDdId, new DateFormatSpec(eeeDdPattern, eeeDdPattern, eeeDdId));
        formatsById.put(ddMmYyyyId, new DateFormatSpec(ddMmYyyyPattern, ddMmYyyyAltPattern, ddMmYyyyId));
        formatsById.put(yyyyMmDdId, new DateFormatSpec(yyyyMmDdPattern, yyyyMmDdPattern, yyyyMmDdId));
    }

    /**
     * Returns the spec's choice for dayCompState, or ddMmYyPattern itself when no entry exists for
     * the id; that fallback is the primary string and is not passed through lookup.
     */
    static String formatWithId(int formatTypeId, String dayCompState) {
        DateFormatSpec values = formatsById.get(formatTypeId);
        return null != values ? values.lookup(dayCompState) : ddMmYyPattern;
    }

    /**
     * Calls initFormats first so the strings reflect the current separator. When suppressDepth is
     * zero the vector gets one formatted string per table entry, in HashMap iteration order rather
     * than id order.
     */
    static Vector<String> formatAllWith(Date date, String state) {
        int flag = Settings.suppressDepth;
        initFormats();
        Vector<String> result = new Vector<String>();
        for (DateFormatSpec spec : formatsById.values()) {
            if (flag != 0)
                break;
            result.add(formatWithSpec(date, spec, state));
            if (flag != 0)
                break;
        }
        if (AppContext.autoStart)
            Settings.suppressDepth = flag + 1;
        return result;
    }

    /**
     * The state picks which of the spec's patterns is used; an invalid pattern is handled by
     * newFormat.
     */
    private static String formatWithSpec(Date date, DateFormatSpec formatSpec, String state) {
        return newFormat(formatSpec.lookup(state)).format(date);
    }

    /**
     * Reads the configured pattern under labelTable[11] and returns the code of the first spec
     * whose lookup with labelTable[12], labelTable[1] or labelTable[2] equals it, or -1 when none
     * does. If two specs give the same string, HashMap order decides which code is returned.
     */
    static int findMatchingFormatId() {
        int flag = Settings.suppressDepth;
        String state = Settings.getValue(labelTable[11]);
        for (DateFormatSpec values : formatsById.values()) {
            boolean matches = state.equals(values.lookup(labelTable[12]));
            if (flag != 0)
                return matches ? 1 : 0;
            if (matches || state.equals(values.lookup(labelTable[1])) || state.equals(values.lookup(labelTable[2]))) {
                return values.getCode();
            }
            if (flag != 0)
                break;
        }
        return -1;
    }

    /**
     * Same as formatWithId with defaultFormatId, except that no fallback is needed because that
     * entry is always present.
     */
    static String formatWithDefault(String state) {
        return formatsById.get(defaultFormatId).lookup(state);
    }

    /**
     * Uses the pattern stored in Settings directly, bypassing the table.
     */
    public static String formatWithLocalPattern(Date date) {
        return newFormat(Settings.getValue(labelTable[11])).format(date);
    }

    /**
     * The state comes from Settings under labelTable[0], so the configured state chooses between
     * the primary and alternative ddMmYy patterns.
     */
    public static String formatShortDate(Date date) {
        return newFormat(DateFormats.formatWithId(DateFormats.ddMmYyId, Settings.getValue(labelTable[0]))).format(date);
    }

    /**
     * Same state source as formatShortDate, applied to the day-month entry.
     */
    public static String formatDayMonth(Date date) {
        return newFormat(DateFormats.formatWithId(DateFormats.ddMmId, Settings.getValue(labelTable[0]))).format(date);
    }

    /**
     * A new SimpleDateFormat is built on each call, so callers get their own instance and share
     * none of its mutable state.
     */
    public static SimpleDateFormat defaultDateFormat() {
        return newFormat(DateFormats.formatWithId(DateFormats.ddMmYyId, Settings.getValue(labelTable[0])));
    }

    public static String formatWithDefaultFormat(Date date) {
        return defaultDateFormat().format(date);
    }

    /**
     * SimpleDateFormat rejects a malformed pattern with IllegalArgumentException; the catch turns
     * that into a format with an empty pattern instead of passing the exception up.
     */
    private static SimpleDateFormat newFormat(String pattern) {
        try {
            return new SimpleDateFormat(pattern);
        } catch (IllegalArgumentException e) {
            return new SimpleDateFormat("");
        }
    }

    /**
     * Only labelTable[1] and labelTable[2] are recognized; any other state string gives YMD, and a
     * null state throws NullPointerException at the first equals call.
     */
    public static DateOrder parseDateOrder(String state) {
        if (state.equals(labelTable[1])) {
            return DateOrder.DMY;
        } else if (state.equals(labelTable[2])) {
            return DateOrder.MDY;
        }
        return DateOrder.YMD;
    }

    // First step of decoding an encoded string: single-character strings get an extra XOR.
    private static char[] toChars(String encoded) {
        // toCharArray returns a new array, so the in-place XOR here and in decode never changes
        // the caller's string.
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    // XORs each character with a five-step rotating key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on the position modulo 5 and restarts at zero for every string;
            // for example, the character at index 7 uses 7 % 5 = 2 and so key 70.
            switch (i % 5) {
            case 0:
                key = 112;
                break;
            case 1:
                key = 1;
                break;
            case 2:
                key = 70;
                break;
            case 3:
                key = 80;
                break;
            default:
                key = 61;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
