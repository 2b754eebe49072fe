/*
 * Renders an error page from six string entries of the model, filling cached StringTemplates from
 * the "exceptions" group. The head takes title, server, field ID, base URL, scripts and styles;
 * the body takes the view name, cause and details; a page template nests both.
 */
package com.zaldetra.srms.plugin.view;

import com.zaldetra.arsys.plugin.View;
import com.zaldetra.srms.plugin.templates.TemplateCache;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Map;

import org.antlr.stringtemplate.StringTemplate;

public class ExceptionView implements View {

    private final static String[] scripts = {"PluginSupport.js", "prototype.js", "exception.js"};
    private final static String[] cssSheets = {"exception.css"};

    public ExceptionView() {
        super();
    }

    @Override
    public void render(Map<String, Object> model, Writer writer) {
        // The model must be non-null and each entry a String or null, or the casts throw.
        String baseURL = (String) model.get("base-url");
        String server = (String) model.get("arserver-host");
        String dvfFID = (String) model.get("dvf-fid");
        String view = (String) model.get("view-name");
        String cause = (String) model.get("unhandled-exception-cause");
        String info = (String) model.get("unhandled-exception-info");

        TemplateCache cache = TemplateCache.getInstance();
        StringTemplate head = cache.getTemplate("exceptions", "common/head");
        head.setAttribute("pageTitle", "AR Exception");
        head.setAttribute("arserver", server);
        head.setAttribute("dvfId", dvfFID);
        head.setAttribute("baseURL", baseURL);
        head.setAttribute("scriptNames", scripts);
        head.setAttribute("cssNames", cssSheets);
        StringTemplate body = cache.getTemplate("exceptions", "common/exception");
        body.setAttribute("viewContext", view);
        body.setAttribute("banner", cause);
        body.setAttribute("exceptionMsg", info);
        // Output goes through a cast to PrintWriter, so writer must be one; printing the page
        // writes its toString, the rendered template.
        StringTemplate page = cache.getTemplate("exceptions", "common/page");
        page.setAttribute("head", head);
        page.setAttribute("body", body);
        ((PrintWriter) writer).print(page);
    }
}
