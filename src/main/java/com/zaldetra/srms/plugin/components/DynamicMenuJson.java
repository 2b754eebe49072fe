package com.zaldetra.srms.plugin.components;

/**
 * One option of a dynamic menu as the browser receives it; Gson writes the fields as its keys.
 */
public class DynamicMenuJson {

    private final String label;
    private final String value;
    private final boolean selected;

    public DynamicMenuJson(String label, String value, boolean selected) {
        this.label = label;
        this.value = value;
        this.selected = selected;
    }

}
