/* Stand-in for the web host's plug-in API (com.remedy.arsys.plugincontainer), written from its callers; the stand-in host implements it. */
package com.remedy.arsys.plugincontainer;

/** Names a definition as "PluginName:path". */
public class DefinitionKey {
    private final String key;

    public DefinitionKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
