/*
 * Gives each HTTP test class one running PluginHost, started before the class on a free port with
 * test-data.json, user USER and locale en_US, and stopped after it. request fetches a page from
 * the plug-in's GET URL, event posts to its signal URL, and bytes reads any response.
 */
package com.zaldetra.srms.plugin;

import com.zaldetra.host.PluginHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Starts the stand-in host on a free port with the tests' data file, and reaches the plug-in as a
 * browser would.
 */
public abstract class HostTestSupport {

    /**
     * Tests build qualifications and request bodies from this name, so it must match the user the
     * host is started as.
     */
    protected static final String USER = "Allen";

    private static Server server;

    @BeforeClass
    public static void startHost() throws Exception {
        // Port 0 lets the host pick a free port, which open later reads back through
        // PluginHost.port.
        server = PluginHost.start(0, new File(HostTestSupport.class.getResource("/test-data.json").toURI()),
                USER, "en_US");
    }

    @AfterClass
    public static void stopHost() throws Exception {
        server.stop();
    }

    /** The body of GET /arsys/plugins/SRMSPlugin?query. */
    protected static String request(String query) throws Exception {
        return read(open("/arsys/plugins/SRMSPlugin?" + query));
    }

    protected static HttpURLConnection open(String path) throws Exception {
        return (HttpURLConnection) new URL("http://localhost:" + PluginHost.port(server) + path).openConnection();
    }

    /** The answer of POST /arsys/pluginsignal/SRMSPlugin with the event and its data. */
    protected static String event(String name, String data) throws Exception {
        HttpURLConnection c = open("/arsys/pluginsignal/SRMSPlugin");
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        // The body is form-encoded, with event and data each URL-encoded so JSON quotes, braces
        // and ampersands survive.
        out.write(("event=" + URLEncoder.encode(name, "UTF-8") + "&data=" + URLEncoder.encode(data, "UTF-8"))
                .getBytes(StandardCharsets.UTF_8));
        out.close();
        return read(c);
    }

    protected static byte[] bytes(HttpURLConnection c) throws Exception {
        // Statuses of 400 and above are read from the error stream, so tests can inspect error
        // pages instead of catching an exception. in is checked for null because getErrorStream
        // can return null.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; in != null && (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String read(HttpURLConnection c) throws Exception {
        return new String(bytes(c), StandardCharsets.UTF_8);
    }
}
