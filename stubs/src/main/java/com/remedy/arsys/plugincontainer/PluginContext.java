/* Stand-in for the web host's plug-in API (com.remedy.arsys.plugincontainer), written from its callers; the stand-in host implements it. */
package com.remedy.arsys.plugincontainer;

/** What the host hands the plug-in with every request and event. */
public interface PluginContext {
    String getPluginName();

    PageService getPageService();

    LocaleService getLocaleService();

    IDVMSkinService getSkinService();

    DefinitionService getDefinitionService();
}
