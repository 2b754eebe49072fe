/* Stand-in for the data server's client API (com.zaldetra.arsys.api), written from its callers: a small in-memory server. */
package com.zaldetra.arsys.api;

public class ProcessResult {
    private final int status;
    private final String output;

    public ProcessResult(int status, String output) {
        this.status = status;
        this.output = output;
    }

    public int getStatus() {
        return status;
    }

    public String getOutput() {
        return output;
    }

    @Override
    public String toString() {
        return "status " + status + ": " + output;
    }
}
