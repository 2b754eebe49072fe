/* Stand-in for the plug-in framework (com.zaldetra.arsys.plugin) the project extends, written from its callers. */
package com.zaldetra.arsys.plugin;

import com.zaldetra.arsys.api.ARServerUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Each user's preferences, read from the server once per server and user; never null. */
public final class UserPreferenceCache {
    private static final Map<String, UserPrefItem> CACHE = new ConcurrentHashMap<String, UserPrefItem>();

    private UserPreferenceCache() {
    }

    public static UserPrefItem getCachedUserPref(ARServerUser server) {
        String key = server.getServer() + "/" + server.getUser();
        UserPrefItem item = CACHE.get(key);
        if (item == null) {
            item = new UserPrefItem(server.getUserPreferences(), server.getLocale());
            CACHE.put(key, item);
        }
        return item;
    }
}
