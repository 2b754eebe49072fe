/* Stand-in for the plug-in framework (com.zaldetra.arsys.plugin) the project extends, written from its callers. */
package com.zaldetra.arsys.plugin;

import javax.servlet.http.HttpServletRequest;

/** Reads typed request parameters; a missing, blank or unreadable one gives the default. */
public class RequestParameterParser {
    private final HttpServletRequest request;

    public RequestParameterParser(HttpServletRequest request) {
        this.request = request;
    }

    public String getStringParameter(String name, String defaultValue) {
        String value = request.getParameter(name);
        return value == null || value.trim().isEmpty() ? defaultValue : value;
    }

    public int getIntParameter(String name, int defaultValue) {
        try {
            return Integer.parseInt(getStringParameter(name, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBooleanParameter(String name, boolean defaultValue) {
        String value = getStringParameter(name, "").trim().toLowerCase();
        if (value.equals("true") || value.equals("yes") || value.equals("on") || value.equals("1")) {
            return true;
        }
        if (value.equals("false") || value.equals("no") || value.equals("off") || value.equals("0")) {
            return false;
        }
        return defaultValue;
    }
}
