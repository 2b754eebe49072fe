/* Stand-in for the web host's plug-in API (com.remedy.arsys.plugincontainer), written from its callers; the stand-in host implements it. */
package com.remedy.arsys.plugincontainer;

/** A context that also carries the session's data server user (an ARServerUser). */
public interface ARPluginContextEX extends PluginContext {
    Object getServerUserObject() throws AuthenticationException;
}
