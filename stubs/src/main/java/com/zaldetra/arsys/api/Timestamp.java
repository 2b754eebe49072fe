/* Stand-in for the data server's client API (com.zaldetra.arsys.api), written from its callers: a small in-memory server. */
package com.zaldetra.arsys.api;

/** A date and time, in seconds since the epoch. */
public class Timestamp implements Comparable<Timestamp> {
    private final long value;

    public Timestamp(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public int compareTo(Timestamp other) {
        return Long.compare(value, other.value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
