/* Stand-in for the plug-in framework (com.zaldetra.arsys.plugin) the project extends, written from its callers. */
package com.zaldetra.arsys.plugin;

import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Hands an event's data, unchanged, to the handler registered under its name, and answers what it returns. */
public class EventDispatcher {
    private static final String CLASSNAME = EventDispatcher.class.getName();

    private final Map<String, EventHandler> handlers = new ConcurrentHashMap<String, EventHandler>();

    public void registerHandler(String eventName, EventHandler handler) {
        handlers.put(eventName, handler);
    }

    String dispatch(PluginContext pc, String eventName, String eventData) throws IOException, NoPermissionException {
        EventHandler handler = eventName == null ? null : handlers.get(eventName);
        if (handler == null) {
            Log.writeLog(CLASSNAME, LogLevelConstants.WARNING, "No handler for event " + eventName);
            return null;
        }
        return handler.handleEvent(pc, eventData);
    }
}
