package com.zaldetra.srms.plugin.util;

/**
 * Types used to decide whether the list of service items should be retrieved using
 * catalog, a category, or if its just a simple search of text.
 */
public enum ServicesViewType {
    /**
     * tag() returns the hyphenated string for each view type, not the constant name.
     */
    POPULAR_SERVICES("popular-services"),
    SERVICES_IN_CATEGORY("services-in-category"),
    SERVICES_FROM_SEARCH("services-from-search");
    private final String tag;

    ServicesViewType(String tag) {
        this.tag = tag;
    }

    public String tag() {
        return this.tag;
    }
}
