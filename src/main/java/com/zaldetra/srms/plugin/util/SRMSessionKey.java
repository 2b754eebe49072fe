/*
 * Names three session attributes, each constant exposing its string key through value().
 */
package com.zaldetra.srms.plugin.util;

public enum SRMSessionKey {
    SEARCH_QUERY("search-query"),
    SORT("search-sort"),
    CHUNK_SIZE("chunk-size");
    private final String value;

    SRMSessionKey(String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }
}
