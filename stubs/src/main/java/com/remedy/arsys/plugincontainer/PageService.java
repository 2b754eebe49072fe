/* Stand-in for the web host's plug-in API (com.remedy.arsys.plugincontainer), written from its callers; the stand-in host implements it. */
package com.remedy.arsys.plugincontainer;

/** URLs of the plug-in on the host, and the page code that lets a page send events. */
public interface PageService {
    String getPluginContextURL();

    /** The host's context path, ending in a slash. */
    String getRelativeContextURL();

    String getEventInfrastructureCode();
}
