/* Stand-in for the plug-in framework (com.zaldetra.arsys.plugin) the project extends, written from its callers. */
package com.zaldetra.arsys.plugin;

public enum ARFieldType {
    CHARACTER, INTEGER, SELECTION
}
