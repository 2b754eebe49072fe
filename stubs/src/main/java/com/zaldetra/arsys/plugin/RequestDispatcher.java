/* Stand-in for the plug-in framework (com.zaldetra.arsys.plugin) the project extends, written from its callers. */
package com.zaldetra.arsys.plugin;

import com.remedy.arsys.plugincontainer.AuthenticationException;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Hands a request to the handler registered under its "action" parameter; no action or an unknown one goes
 * to the default handler. A request whose path names a style sheet, script or image is served by that
 * resource loader.
 */
public class RequestDispatcher {
    private static final long CACHE_SECONDS = 24L * 60 * 60;
    private static final Map<String, Long> RESOURCE_TIMES = new ConcurrentHashMap<String, Long>();

    private final Map<String, RequestHandler> handlers = new ConcurrentHashMap<String, RequestHandler>();
    private RequestHandler defaultHandler;
    private AbstractResourceLoader cssResourceLoader;
    private AbstractResourceLoader scriptResourceLoader;
    private AbstractResourceLoader imageResourceLoader;

    public void registerHandler(String action, RequestHandler handler) {
        handlers.put(action, handler);
    }

    public void registerDefaultHandler(RequestHandler handler) {
        defaultHandler = handler;
    }

    public void setCSSResourceLoader(AbstractResourceLoader loader) {
        cssResourceLoader = loader;
    }

    public void setScriptResourceLoader(AbstractResourceLoader loader) {
        scriptResourceLoader = loader;
    }

    public void setImageResourceLoader(AbstractResourceLoader loader) {
        imageResourceLoader = loader;
    }

    void dispatch(PluginContext pc, HttpServletRequest request, HttpServletResponse response)
            throws IOException, NoPermissionException, AuthenticationException {
        String path = request.getPathInfo();
        if (path != null && path.length() > 1 && path.lastIndexOf('.') > 0) {
            serveResource(pc, path.substring(1), request, response);
            return;
        }
        String action = request.getParameter("action");
        RequestHandler handler = action == null ? null : handlers.get(action);
        (handler != null ? handler : defaultHandler).handleRequest(pc, request, response);
    }

    private void serveResource(PluginContext pc, String path, HttpServletRequest request, HttpServletResponse response)
            throws IOException, NoPermissionException {
        String extension = path.substring(path.lastIndexOf('.'));
        AbstractResourceLoader loader;
        String contentType;
        if (extension.equalsIgnoreCase(".css")) {
            loader = cssResourceLoader;
            contentType = "text/css";
        } else if (extension.equalsIgnoreCase(".js")) {
            loader = scriptResourceLoader;
            contentType = "application/javascript";
        } else {
            loader = imageResourceLoader;
            contentType = AbstractResourceLoader.imageContentTypeMap.get(extension);
        }
        if (!hasBeenModifiedSinceLastFetch(path, request)) {
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            return;
        }
        byte[] content;
        try {
            content = contentType == null ? null : loader.load(pc, path);
        } catch (IOException e) {
            content = null;
        }
        if (content == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, path);
            return;
        }
        response.setContentType(contentType);
        cacheResourceAndTellBrowser(path, response);
        response.getOutputStream().write(content);
    }

    public static void tellBrowserDontCache(HttpServletResponse response) {
        response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
        response.setHeader("Pragma", "no-cache");
        response.setDateHeader("Expires", 0);
    }

    /** False only when the browser's copy (If-Modified-Since) is at least as new as the cached resource. */
    public static boolean hasBeenModifiedSinceLastFetch(String path, HttpServletRequest request) {
        Long time = path == null ? null : RESOURCE_TIMES.get(path);
        long since = request.getDateHeader("If-Modified-Since");
        return time == null || since < 0 || time > since;
    }

    public static void cacheResourceAndTellBrowser(String path, HttpServletResponse response) {
        long now = System.currentTimeMillis() / 1000 * 1000;
        Long time = path == null ? Long.valueOf(now) : RESOURCE_TIMES.putIfAbsent(path, now);
        response.setDateHeader("Last-Modified", time == null ? now : time);
        response.setHeader("Cache-Control", "max-age=" + CACHE_SECONDS);
        response.setDateHeader("Expires", System.currentTimeMillis() + CACHE_SECONDS * 1000);
    }
}
