/*
 * Immutable pair of a template group name and a template name, fixed at construction. The
 * constructor checks neither for null.
 */
package com.zaldetra.srms.plugin.templates;

/**
 * Names a template within its group.
 */
public class TemplateKey {

    private final String group;
    private final String template;

    public TemplateKey(String group, String template) {
        this.group = group;
        this.template = template;
    }

    public String getGroup() {
        return group;
    }

    public String getTemplate() {
        return template;
    }

}
