/* Stand-in for the data server's client API (com.zaldetra.arsys.api), written from its callers: a small in-memory server. */
package com.zaldetra.arsys.api;

import java.io.File;

/** An attachment: its name, and the file that holds its content. */
public class AttachmentValue {
    private final String name;
    private final File file;

    public AttachmentValue(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    File getFile() {
        return file;
    }

    @Override
    public String toString() {
        return name;
    }
}
