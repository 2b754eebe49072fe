/* Stand-in for the plug-in framework (com.zaldetra.arsys.plugin) the project extends, written from its callers. */
package com.zaldetra.arsys.plugin;

import com.remedy.arsys.plugincontainer.AuthenticationException;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The base of a plug-in. The host creates the plug-in, calls init once, then hands it requests and events.
 * Nothing here touches Velocity, which the plug-in sets up itself.
 */
public abstract class AbstractPlugin {
    private static final String CLASSNAME = AbstractPlugin.class.getName();

    protected Object definitionFactory;
    private RequestDispatcher requestDispatcher;
    private EventDispatcher eventDispatcher;

    /** Sets the definition factory, registers the handlers and resource loaders and the message keys. */
    public void init(String pluginName) {
        registerDefinitionFactory();
        requestDispatcher = new RequestDispatcher();
        eventDispatcher = new EventDispatcher();
        registerRequestHandlers(requestDispatcher);
        registerEventHandlers(eventDispatcher);
        registerCSSResourceLoader(pluginName, requestDispatcher);
        registerScriptResourceLoader(pluginName, requestDispatcher);
        registerImageResourceLoader(pluginName, requestDispatcher);
        TranslationTable.setKeys(getLocalizedMessageKeys());
    }

    /** Serves a request; a page is HTML in UTF-8 unless the handler says otherwise. */
    public void processRequest(PluginContext pc, HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        response.setContentType("text/html;charset=UTF-8");
        try {
            requestDispatcher.dispatch(pc, request, response);
        } catch (AuthenticationException e) {
            Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, "Not authenticated", e);
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED, e.getMessage());
        } catch (NoPermissionException e) {
            Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, "No permission", e);
            response.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage());
        } catch (RuntimeException e) {
            Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, "Request failed", e);
            if (!response.isCommitted()) {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e));
            }
        }
    }

    /** Hands an event's data to its handler and answers the handler's string unchanged (null when it fails). */
    public String handleEvent(PluginContext pc, String eventName, String eventData)
            throws IOException, NoPermissionException {
        try {
            return eventDispatcher.dispatch(pc, eventName, eventData);
        } catch (RuntimeException e) {
            Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, "Event " + eventName + " failed", e);
            return null;
        }
    }

    protected abstract void registerDefinitionFactory();

    protected abstract void registerEventHandlers(EventDispatcher eventDispatcher);

    protected abstract void registerRequestHandlers(RequestDispatcher requestDispatcher);

    protected abstract void registerCSSResourceLoader(String pluginName, RequestDispatcher requestDispatcher);

    protected abstract void registerScriptResourceLoader(String pluginName, RequestDispatcher requestDispatcher);

    protected abstract void registerImageResourceLoader(String pluginName, RequestDispatcher requestDispatcher);

    protected abstract String[] getLocalizedMessageKeys();

    /** The Implementation-Version of the jar that holds the object's class, or "" when there is none. */
    public static String getJarVersion(Object o) {
        Package p = o.getClass().getPackage();
        String version = p == null ? null : p.getImplementationVersion();
        return version == null ? "" : version;
    }

    /** The framework's display settings; none are set here. */
    public static Properties getDVFProperties() {
        return new Properties();
    }
}
