/*
 * Process-wide singleton that keeps one ClasspathTemplateRepository per group name, creating it on
 * the first request and reusing it afterwards. getTemplate resolves the group's repository,
 * fetches the named template from it and resets the template before handing it out.
 */
package com.zaldetra.srms.plugin.templates;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.antlr.stringtemplate.StringTemplate;

public class TemplateCache  {

    private static final TemplateCache instance = new TemplateCache();

    private Map<String, ClasspathTemplateRepository> repositoryMap 
        = Collections.synchronizedMap(
                new HashMap<String, ClasspathTemplateRepository>());


    private TemplateCache() {

    }

    public static TemplateCache getInstance() {
        return instance;
    }

    public StringTemplate getTemplate(TemplateKey key) {
        ClasspathTemplateRepository repository = getRepository(key.getGroup());
        StringTemplate result = repository.getTemplate(key.getTemplate());
        result.reset();
        return result;
    }

    public StringTemplate getTemplate(String group, String template) {
        return getTemplate(new TemplateKey(group, template));
    }

    /**
     * Creates and stores the repository on the first use of a group name; later calls return the
     * stored one, so each group's StringTemplateGroup is built only once.
     */
    private ClasspathTemplateRepository getRepository(String groupName) {
        ClasspathTemplateRepository repository;
        
        if (!repositoryMap.containsKey(groupName)) {
            repository = new ClasspathTemplateRepository(groupName);
            repositoryMap.put(groupName, repository);
        } else {
            repository = repositoryMap.get(groupName);
        }
        return repository;
    }

}
