/*
 * Resolves templates first from the plugin definition service, under keys prefixed with
 * SRMSPlugin:templates/, and falls back to the classpath under resources/templates/ when there is
 * no definition service or no definition text. The definition service comes from the PluginContext
 * given at construction; without a context every lookup goes to the classpath. Templates built
 * from definition text are attached to the same StringTemplateGroup that serves the classpath
 * fallback.
 */
package com.zaldetra.srms.plugin.templates;

import com.remedy.arsys.plugincontainer.DefaultDefinition;
import com.remedy.arsys.plugincontainer.DefinitionKey;
import com.remedy.arsys.plugincontainer.DefinitionService;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.util.Map;

import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;

/**
 * <p>
 * Implementation of the {@link TemplateRepository} interface, using the
 * definition service.
 * 
 */
public class PluginDefinitionTemplateRepository implements TemplateRepository {
    private static final String DEFINITIONS_ROOT = "SRMSPlugin:templates/";

    private static final String CLASSPATH_ROOT = "resources/templates/";

    private StringTemplateGroup group;

    private DefinitionService definitionService;

    public PluginDefinitionTemplateRepository(final String groupName) {
        this(groupName, null); // can be used to retrieve templates
                               // from fs where plugin definitions are not available
    }

    public PluginDefinitionTemplateRepository(final String groupName,
            final PluginContext context) {
        group = new StringTemplateGroup(groupName);
        if (context != null) {
            definitionService = context.getDefinitionService();
        }
    }

    @Override
    public StringTemplate getTemplate(final String templateName) {
        StringTemplate template = null;
        if (definitionService != null) {
            // try retrieving template from the plugin definitions
            template = getTemplateFromDefinition(templateName);
        }
        // E.g. for name a/b the definition key SRMSPlugin:templates/a/b is tried first, then the
        // classpath name resources/templates/a/b.
        if (template == null) {
            // try retrieving template from fs
            template = group.getInstanceOf(CLASSPATH_ROOT + templateName);
        }

        return template;
    }

    @Override
    public StringTemplate getTemplate(final String templateName,
            final Map<String, Object> attributes) {
        StringTemplate template = null;
        if (definitionService != null) {
            // try retrieving template from the plugin definitions
            template = getTemplateFromDefinition(templateName);
        }
        // A template from a definition gets the attributes set after it is created, while the
        // classpath path passes them to getInstanceOf; either way the map is applied.
        if (template != null) {
            template.setAttributes(attributes);
        } else {
            // try retrieving template from fs
            template = group.getInstanceOf(CLASSPATH_ROOT + templateName, attributes);
        }

        return template;
    }

    protected StringTemplate getTemplateFromDefinition(final String templateName) {
        // no definition text: the caller falls back to the classpath
        final String text = getTemplateAsString(templateName);
        return text == null ? null : new StringTemplate(group, text);
    }

    /**
     * Null covers both a missing definition and an IOException, and either one leads the caller to
     * the classpath fallback.
     */
    protected String getTemplateAsString(final String templateName) {
        final DefinitionKey key = new DefinitionKey(DEFINITIONS_ROOT
                + templateName);
        DefaultDefinition definition = null;
        try {
            definition = definitionService.getDefinition(key);
            return definition == null ? null : definition.getAsString();
        }  catch (NoPermissionException e) {
            // A permission failure is not treated as a missing definition: it escapes as an
            // unchecked exception, so the classpath is never tried.
            throw new RuntimeException(e);
        }  catch (IOException e) {
            return null;
        }
    }

}
