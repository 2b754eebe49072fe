/* Stand-in for the plug-in framework (com.zaldetra.arsys.plugin) the project extends, written from its callers. */
package com.zaldetra.arsys.plugin;

import org.apache.commons.lang.StringEscapeUtils;

/** The plug-in's texts; no translation is loaded, so each text is its default. */
public final class TranslationTable {
    private static String[] keys = new String[0];

    private TranslationTable() {
    }

    static void setKeys(String[] messageKeys) {
        keys = messageKeys.clone();
    }

    public static String getLocalizedString(String key, String defaultText) {
        return defaultText;
    }

    public static String getLocalizedStringForJavaScript(String key, String defaultText) {
        return StringEscapeUtils.escapeJavaScript(getLocalizedString(key, defaultText));
    }
}
