/* Stand-in for the plug-in framework (com.zaldetra.arsys.plugin) the project extends, written from its callers. */
package com.zaldetra.arsys.plugin;

/** The factory of the plug-in's stored definitions, whose definitions the host may cache. */
public class CacheableDefaultDefinitionFactory {
}
