/* Stand-in for the data server's client API (com.zaldetra.arsys.api), written from its callers: a small in-memory server. */
package com.zaldetra.arsys.api;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/** The server's date and time formats for the session. */
public class LocaleInfo {
    private final SimpleDateFormat dateFormat;
    private final SimpleDateFormat timeFormat;

    public LocaleInfo(String datePattern, String timePattern) {
        this.dateFormat = new SimpleDateFormat(datePattern);
        this.timeFormat = new SimpleDateFormat(timePattern);
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public DateFormat getTimeFormat() {
        return timeFormat;
    }
}
