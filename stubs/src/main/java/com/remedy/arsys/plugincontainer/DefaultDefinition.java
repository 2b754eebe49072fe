/* Stand-in for the web host's plug-in API (com.remedy.arsys.plugincontainer), written from its callers; the stand-in host implements it. */
package com.remedy.arsys.plugincontainer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** A stored definition's content. */
public class DefaultDefinition {
    private final byte[] content;

    public DefaultDefinition(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }

    public String getAsString() throws IOException {
        return new String(content, StandardCharsets.UTF_8);
    }
}
