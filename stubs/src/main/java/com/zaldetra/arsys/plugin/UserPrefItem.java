/* Stand-in for the plug-in framework (com.zaldetra.arsys.plugin) the project extends, written from its callers. */
package com.zaldetra.arsys.plugin;

import java.util.Map;

/** A user's preferences; a date display style of 0 means the custom date and time formats apply. */
public class UserPrefItem {
    private final Map<String, String> preferences;
    private final String userLocale;

    UserPrefItem(Map<String, String> preferences, String userLocale) {
        this.preferences = preferences;
        this.userLocale = userLocale;
    }

    public boolean isNoVision() {
        return Boolean.parseBoolean(preferences.get("noVision"));
    }

    public String getCurrency() {
        return preferences.get("currency");
    }

    public int getWebDateDisplayStyle() {
        String style = preferences.get("webDateDisplayStyle");
        return style == null ? 1 : Integer.parseInt(style);
    }

    public String getWebCustomDateDisplayFormat() {
        return preferences.get("webCustomDateDisplayFormat");
    }

    public String getWebCustomTimeDisplayFormat() {
        return preferences.get("webCustomTimeDisplayFormat");
    }

    public String getUserLocale() {
        return userLocale;
    }
}
