/* Stand-in for the web host that loads the plug-in: one embedded Jetty servlet in front of SRMSPlugin and the stand-in data server. */
package com.zaldetra.host;

import com.remedy.arsys.plugincontainer.ARPluginContextEX;
import com.remedy.arsys.plugincontainer.DefaultDefinition;
import com.remedy.arsys.plugincontainer.DefinitionKey;
import com.remedy.arsys.plugincontainer.DefinitionService;
import com.remedy.arsys.plugincontainer.IDVMSkinService;
import com.remedy.arsys.plugincontainer.LocaleService;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PageService;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.DataServer;
import com.zaldetra.srms.plugin.SRMSPlugin;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Serves GET/POST /arsys/plugins/SRMSPlugin?action=NAME&amp;... to the plug-in's requests and
 * POST /arsys/pluginsignal/SRMSPlugin (form fields event and data) to its events, answering the handler's string.
 * Settings (system properties): srms.port (8080), srms.data (stubs/data/sample-data.json), srms.user (Allen),
 * srms.locale (en_US). The session's time zone is UTC.
 */
public class PluginHost {
    static final String PLUGIN_NAME = "SRMSPlugin";
    private static final String CONTEXT = "/arsys";

    public static void main(String[] args) throws Exception {
        Server server = start(Integer.getInteger("srms.port", 8080),
                new File(System.getProperty("srms.data", "stubs/data/sample-data.json")),
                System.getProperty("srms.user", "Allen"), System.getProperty("srms.locale", "en_US"));
        System.out.println("Serving " + server.getURI() + "/plugins/" + PLUGIN_NAME + "?action=browse-categories&cfilter=");
        server.join();
    }

    /** Starts the host on the port (0: any free one) with the data file, the user and the locale. */
    public static Server start(int port, File dataFile, String user, String locale) throws Exception {
        final DataServer data = DataServer.load(dataFile);
        final SRMSPlugin plugin = new SRMSPlugin();
        plugin.init(PLUGIN_NAME);
        final Context context = new Context(new ARServerUser(data, "localhost", user, locale, "UTC"), locale);

        Server server = new Server(port);
        ServletContextHandler handler = new ServletContextHandler();
        handler.setContextPath(CONTEXT);
        handler.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                req.setCharacterEncoding("UTF-8");
                plugin.processRequest(context, req, resp);
            }
        }), "/plugins/" + PLUGIN_NAME + "/*");
        handler.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                req.setCharacterEncoding("UTF-8");
                String answer;
                try {
                    answer = plugin.handleEvent(context, req.getParameter("event"), req.getParameter("data"));
                } catch (NoPermissionException e) {
                    resp.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage());
                    return;
                }
                resp.setContentType("text/plain;charset=UTF-8");
                if (answer != null) {
                    resp.getWriter().write(answer);
                }
            }
        }), "/pluginsignal/" + PLUGIN_NAME);
        server.setHandler(handler);
        server.start();
        return server;
    }

    /** The port a started host listens on. */
    public static int port(Server server) {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /** The context of every call: the configured user's session on the data server, and the host's services. */
    private static final class Context implements ARPluginContextEX, PageService, LocaleService, IDVMSkinService,
            DefinitionService {
        private final ARServerUser serverUser;
        private final Locale locale;

        Context(ARServerUser serverUser, String locale) {
            this.serverUser = serverUser;
            this.locale = new Locale(locale.split("[_-]")[0], locale.contains("_") ? locale.split("_")[1] : "");
        }

        public Object getServerUserObject() {
            return serverUser;
        }

        public String getPluginName() {
            return PLUGIN_NAME;
        }

        public PageService getPageService() {
            return this;
        }

        public LocaleService getLocaleService() {
            return this;
        }

        public IDVMSkinService getSkinService() {
            return this;
        }

        public DefinitionService getDefinitionService() {
            return this;
        }

        public String getPluginContextURL() {
            return CONTEXT + "/plugins/" + PLUGIN_NAME;
        }

        public String getRelativeContextURL() {
            return CONTEXT + "/";
        }

        public String getEventInfrastructureCode() {
            return "<!-- events: POST " + CONTEXT + "/pluginsignal/" + PLUGIN_NAME + " with form fields event and data -->";
        }

        public Locale getLocale() {
            return locale;
        }

        /** The host has no skin: every property is unset. */
        public String getSkinProperty(String name) {
            return null;
        }

        /** The host stores no definitions. */
        public DefaultDefinition getDefinition(DefinitionKey key) throws IOException {
            throw new IOException("No definition stored under " + key.getKey());
        }
    }
}
