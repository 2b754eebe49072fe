package com.zaldetra.srms.plugin.util;

/**
 * Helper functions to make some of the string parsing/checking/manipulating simpler
 * to work with.
 */
public class StringUtils {
    public static final String EMPTY_STRING = "";
    /**
     * Read once when the class loads, from the running JVM.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public static final int MAX_ANSWER_LENGTH = 3600;
    public static final int MAX_DBCS_ANSWER_LENGTH = 1200;

    private StringUtils() {
    }

    /**
     * This should be used for handling with output to HTML.
     * Escapes the characters "<" and ">".
     *
     * @param input - String that should be parsed
     * @return String with special chars escaped for HTML
     */
    public static String handleSpecialCharacters(String input) {

        String sResult = input;
        if (null != sResult) {
            sResult = sResult.replaceAll("<", "&lt;");
            sResult = sResult.replaceAll(">", "&gt;");
        }
        return sResult;
    }

    /**
     * This should be used for handling with input data to HTML page.
     * Escapes the characters "&" and "\"".
     *
     * @param input - String that should be parsed
     * @return String with special chars escaped for HTML
     */
    public static String handleSpecialCharactersWithEntity(String input) {
        String sResult = input;
        if (null != sResult) {
            // "&" must be escaped before the quote; otherwise the "&" of "&quot;" would be escaped
            // again.
            sResult = sResult.replaceAll("&", "&amp;");
            sResult = sResult.replaceAll("\"", "&quot;");
        }
        return sResult;
    }

    public static String truncateWhenUTF8(String s, int maxBytes) {
        int b = 0;
        int skip = 0;
        // Counts UTF-8 bytes per char and cuts before the first char that would exceed maxBytes.
        // For example, "aé" with maxBytes 2 gives "a" (1 + 2 bytes). s must not be null.
        for (int i = 0; i < s.length(); i += skip) {
            char c = s.charAt(i++);
            skip = 0;
            int more;
            if (c <= 0x007f) {
                more = 1;
            } else if (c <= 0x07FF) {
                more = 2;
            } else if (c <= 0xd7ff) {
                more = 3;
            } else if (c <= 0xdfff) {
                more = 4;
                skip = 1;
            } else { //(c <= 0xffff)
                more = 3;
            }

            if ((b += more) > maxBytes) {
                // i was already advanced past c, so i - 1 excludes c.
                return s.substring(0, i - 1);
            }
        }

        return s;
    }

    public static String escapeSpecialCharacters(String input) {
        // Doubles single quotes, e.g. it's becomes it''s. A null input returns null.
        return ((input == null) ? null : input.replaceAll("'", "''"));
    }

    public static boolean isDBCSLocale(String locale) {
        // Case-sensitive prefix match, so "zh_CN" and "ko" match but "ZH" does not.
        return ((locale != null) && (locale.startsWith("zh") || locale.startsWith("ja") || locale.startsWith("ko")));
    }

    public static int getMaxAnswersLength(String locale) {
        return isDBCSLocale(locale) ? MAX_DBCS_ANSWER_LENGTH : MAX_ANSWER_LENGTH;
    }

    public static String getEmptyIfNull(String str) {
        return (null == str) ? EMPTY_STRING : str;
    }

    public static boolean isEmpty(String str) {
        return (str == null || EMPTY_STRING.equals(str));
    }

    /**
     * Unlike isEmpty, a string made only of whitespace returns false here.
     */
    public static boolean hasText(String str) {
        int strLen;
        if (null == str || (strLen = str.length()) == 0) {
            return false;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }


}
