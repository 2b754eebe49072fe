/* Stand-in for the web host's plug-in API (com.remedy.arsys.plugincontainer), written from its callers; the stand-in host implements it. */
package com.remedy.arsys.plugincontainer;

import java.util.Locale;

public interface LocaleService {
    Locale getLocale();
}
