/* Stand-in for the web host's plug-in API (com.remedy.arsys.plugincontainer), written from its callers; the stand-in host implements it. */
package com.remedy.arsys.plugincontainer;

import java.io.IOException;

/** Gives the plug-in's stored definitions (templates, style sheets, images) by key. */
public interface DefinitionService {
    DefaultDefinition getDefinition(DefinitionKey key) throws NoPermissionException, IOException;
}
