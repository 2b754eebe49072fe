/* Stand-in for the plug-in framework (com.zaldetra.arsys.plugin) the project extends, written from its callers. */
package com.zaldetra.arsys.plugin;

/** A field of a form: its id and type. */
public interface ARFieldDescriptor {
    int fid();

    ARFieldType type();
}
