/* Stand-in for the plug-in framework (com.zaldetra.arsys.plugin) the project extends, written from its callers. */
package com.zaldetra.arsys.plugin;

import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Loads resources from the class path, under resources/. */
public class ClasspathResourceLoader extends AbstractResourceLoader {

    @Override
    byte[] load(PluginContext pc, String path) throws IOException {
        InputStream in = ClasspathResourceLoader.class.getClassLoader().getResourceAsStream("resources/" + path);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
