/* Stand-in for the plug-in framework (com.zaldetra.arsys.plugin) the project extends, written from its callers. */
package com.zaldetra.arsys.plugin;

import com.remedy.arsys.plugincontainer.DefinitionKey;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;

/** Loads resources from the plug-in's stored definitions, under "PluginName:path". */
public class PluginDefinitionResourceLoader extends AbstractResourceLoader {
    private final String pluginName;

    public PluginDefinitionResourceLoader(String pluginName) {
        this.pluginName = pluginName;
    }

    @Override
    byte[] load(PluginContext pc, String path) throws IOException, NoPermissionException {
        return pc.getDefinitionService().getDefinition(new DefinitionKey(pluginName + ":" + path)).getContent();
    }
}
