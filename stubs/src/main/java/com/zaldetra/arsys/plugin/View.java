/* Stand-in for the plug-in framework (com.zaldetra.arsys.plugin) the project extends, written from its callers. */
package com.zaldetra.arsys.plugin;

import java.io.Writer;
import java.util.Map;

public interface View {
    void render(Map<String, Object> model, Writer writer);
}
