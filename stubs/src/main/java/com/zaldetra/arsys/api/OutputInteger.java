/* Stand-in for the data server's client API (com.zaldetra.arsys.api), written from its callers: a small in-memory server. */
package com.zaldetra.arsys.api;

/** An int the server sets, such as the number of matches of a search. */
public class OutputInteger {
    private int value;

    public int intValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
