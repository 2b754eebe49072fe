/*
 * Lookup contract for StringTemplate instances by name, optionally with initial attributes.
 */
package com.zaldetra.srms.plugin.templates;

import java.util.Map;

import org.antlr.stringtemplate.StringTemplate;

public interface TemplateRepository {
    
    StringTemplate getTemplate(String templateName);
    
    StringTemplate getTemplate(String templateName, 
            Map<String, Object> attributes);

}
