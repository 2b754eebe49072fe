/*
 * Renders a page reporting that no services matched, using head, body and page templates from the
 * "errors" group of the TemplateCache, and prints the result to the writer. The head takes the
 * server, the dvf-fid value, the base URL and this view's scripts and stylesheet; the body takes
 * the view name and a localized message; the page wraps both.
 */
package com.zaldetra.srms.plugin.view;

import com.zaldetra.arsys.plugin.TranslationTable;
import com.zaldetra.arsys.plugin.View;
import com.zaldetra.srms.plugin.templates.TemplateCache;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Map;

import org.antlr.stringtemplate.StringTemplate;

/**
 * Renders the view for indicating that no data was found.
 */
public class NoDataFoundView implements View
{
    private static final String[] scripts =
            {
                "PluginSupport.js",
                "prototype.js",
                "no-data-found.js"
            };

    private static final String[] cssSheets =
            {
                "no-data-found.css"
            };

    private static final String STR_ERRORS = "errors";

    /**
     * {@inheritDoc}
     * @see com.zaldetra.arsys.plugin.View#render(java.util.Map, java.io.Writer)
     */
    @Override
    public void render(Map<String, Object> model, Writer writer)
    {
        String baseURL = (String) model.get("base-url");
        String server = (String) model.get("arserver-host");
        String dvfFID = (String) model.get("dvf-fid");
        // The view-name value is passed through unchanged as the body's viewContext; a missing key
        // yields null.
        String view = (String) model.get("view-name");

        TemplateCache cache = TemplateCache.getInstance();

        // Create the head section for the page.
        StringTemplate head =
                cache.getTemplate(STR_ERRORS, "common/head");
        head.setAttribute(
                "pageTitle",
                "No Data Found"
                );
        head.setAttribute(
                "arserver",
                server
                );
        head.setAttribute(
                "dvfId",
                dvfFID
                );
        head.setAttribute("baseURL", baseURL);
        head.setAttribute("scriptNames", scripts);
        head.setAttribute("cssNames", cssSheets);

        // Create the body.
        StringTemplate body = cache.getTemplate(
                STR_ERRORS,
                "common/no-data-found"
                );
        body.setAttribute("viewContext", view);
        // The message comes from the NO_DATA_FOUND key, with the English sentence given as the
        // fallback argument.
        body.setAttribute(
                "errorMsg",
                TranslationTable.getLocalizedString(LocalizedStringKeys.NO_DATA_FOUND,
                        "There are no services matching your search criteria.")
                );


        // Assemble the page.
        StringTemplate page = cache.getTemplate(STR_ERRORS,
                    "common/page");
        // Head and body are set as template attributes and rendered when the page is printed; the
        // writer must be a PrintWriter, or the cast throws ClassCastException.
        page.setAttribute("head", head);
        page.setAttribute("body", body);
        ((PrintWriter) writer).print(page);
    }
}
