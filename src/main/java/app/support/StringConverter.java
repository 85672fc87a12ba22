package app.support;

/**
 * Null-safe conversions of text read from preferences, JSON beans and version names.
 */
public class StringConverter {

    /**
     * The text itself, or "" for null.
     */
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Same as nullToEmpty.
     */
    public static String orEmpty(String str) {
        return nullToEmpty(str);
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * The decimal number in the text, surrounding blanks ignored, or 0 when the text is null or
     * not a number: "12" gives 12, "1a" and "" give 0.
     */
    public static int toInt(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * For bean fields that may be missing from a server reply: the text itself, or "" for null.
     */
    public static String toSafeString(String str) {
        return nullToEmpty(str);
    }
}
