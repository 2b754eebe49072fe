/* Stand-in for the data server's client API (com.zaldetra.arsys.api), written from its callers: a small in-memory server. */
package com.zaldetra.arsys.api;

import java.util.TreeMap;

/** An entry of a form: field id to value, with the entry id. */
public class Entry extends TreeMap<Integer, Value> {
    private static final long serialVersionUID = 1L;
    private String entryId;

    public Entry() {
    }

    public Entry(String entryId) {
        this.entryId = entryId;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }
}
