/* Stand-in for the web host's plug-in API (com.remedy.arsys.plugincontainer), written from its callers; the stand-in host implements it. */
package com.remedy.arsys.plugincontainer;

public interface IDVMSkinService {
    String getSkinProperty(String name);
}
