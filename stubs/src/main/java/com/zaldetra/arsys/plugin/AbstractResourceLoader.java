/* Stand-in for the plug-in framework (com.zaldetra.arsys.plugin) the project extends, written from its callers. */
package com.zaldetra.arsys.plugin;

import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/** Loads the plug-in's static resources (style sheets, scripts, images) by path. */
public abstract class AbstractResourceLoader {

    /** Image content types by file extension, dot included, in any case. */
    public static final Map<String, String> imageContentTypeMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    static {
        imageContentTypeMap.put(".gif", "image/gif");
        imageContentTypeMap.put(".jpg", "image/jpeg");
        imageContentTypeMap.put(".jpeg", "image/jpeg");
        imageContentTypeMap.put(".png", "image/png");
        imageContentTypeMap.put(".bmp", "image/bmp");
        imageContentTypeMap.put(".ico", "image/x-icon");
        imageContentTypeMap.put(".svg", "image/svg+xml");
    }

    /** The resource's bytes, or null when there is none. */
    abstract byte[] load(PluginContext pc, String path) throws IOException, NoPermissionException;
}
