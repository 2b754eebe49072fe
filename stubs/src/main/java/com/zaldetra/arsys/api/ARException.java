/* Stand-in for the data server's client API (com.zaldetra.arsys.api), written from its callers: a small in-memory server. */
package com.zaldetra.arsys.api;

/** An error of the data server; the message starts with its number, as "ERROR (303): ...". */
public class ARException extends Exception {
    private final int code;

    public ARException(int code, String message) {
        super("ERROR (" + code + "): " + message);
        this.code = code;
    }

    public boolean canErrorBeIgnored(int[] codes) {
        for (int c : codes) {
            if (c == code) {
                return true;
            }
        }
        return false;
    }
}
