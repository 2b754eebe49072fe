/* Stand-in for the plug-in framework (com.zaldetra.arsys.plugin) the project extends, written from its callers. */
package com.zaldetra.arsys.plugin;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/** The values a view renders; a copy is independent of the model it was made from. */
public class ViewModel extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    public ViewModel() {
    }

    public ViewModel(Map<String, Object> model) {
        super(model);
    }

    /** The outer model's values (outer may be null) with the given values laid over them. */
    public ViewModel(Map<String, Object> values, ViewModel outer) {
        if (outer != null) {
            putAll(outer);
        }
        putAll(values);
    }

    /** Puts the value escaped for a single- or double-quoted JavaScript literal; null becomes "". */
    public void putStringForJavaScript(String key, String value) {
        put(key, value == null ? "" : StringEscapeUtils.escapeJavaScript(value));
    }

    /** Puts the value escaped for HTML; null becomes "". */
    public void putStringForHTML(String key, String value) {
        put(key, value == null ? "" : StringEscapeUtils.escapeHtml(value));
    }
}
