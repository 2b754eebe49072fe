/*
 * Loads StringTemplate instances from the classpath for one named group, prefixing every template
 * name with resources/templates/; each lookup goes straight to the underlying StringTemplateGroup.
 */
package com.zaldetra.srms.plugin.templates;

import java.util.Map;

import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;

public class ClasspathTemplateRepository implements TemplateRepository {

    private static final String ROOT = "resources/templates/";

    private StringTemplateGroup group;
    
    public ClasspathTemplateRepository(String groupName) {
        group = new StringTemplateGroup(groupName);
    }

    public StringTemplate getTemplate(String templateName) {
        return group.getInstanceOf(ROOT + templateName);
    }

    public StringTemplate getTemplate(String templateName,
            Map<String, Object> attributes) {
        return group.getInstanceOf(ROOT +  templateName, attributes);
    }
    
    /**
     * Creates the template embedded in enclosingTemplate, so it can resolve attributes through it;
     * this overload is not part of TemplateRepository.
     */
    public StringTemplate getTemplate(StringTemplate enclosingTemplate, String templateName) {
        return group.getEmbeddedInstanceOf(enclosingTemplate, ROOT + templateName);
    }

}
