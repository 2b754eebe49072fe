/*
 * Renders the question management page. The "question-management/jstree_test" template receives
 * script and stylesheet names, model values, tree image ids and the tree fragments built by
 * QuestionManagementContributor, and the finished page is printed to the writer. When the model
 * holds a questionnaire, the part selection rules, dynamic menu metadata and question data
 * fragments are added too, and the first top-level item becomes the node to select first.
 * Otherwise that node is "root".
 */
package com.zaldetra.srms.plugin.view;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.View;
import com.zaldetra.srms.plugin.model.repositories.util.SRMSConstants;
import com.zaldetra.srms.plugin.model.srms.questionnaire.Questionnaire;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionnaireItem;
import com.zaldetra.srms.plugin.templates.TemplateCache;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.List;
import java.util.Map;

import org.antlr.stringtemplate.StringTemplate;

public class QuestionManagementJSTreeView implements View {

    /**
     * Passed to the template as one array, in this order.
     */
    private static final String[] scripts = {"PluginSupport.js", "jquery/jquery-3.4.0.js", "jquery/lib/jquery.hotkeys.js",
                "jquery/jquery.jstree.js", "question_management.js"};

    private static final String[] cssSheets = {"display-questions.css", "provide-info.css",
            "question_management.css"};

    @Override
    public void render(Map<String, Object> model, Writer writer) {
        StringTemplate page;
        String server = (String) model.get("arserver-host");

        TemplateCache templates = TemplateCache.getInstance();
        page = templates.getTemplate("questions", "question-management/jstree_test");
        page.setAttribute("scriptNames", scripts);

        page.setAttribute("cssNames", cssSheets);
        page.setAttribute("baseURL", model.get("baseURL"));
        page.setAttribute("dvfFid", model.get("dvfFid"));
        page.setAttribute("arserver", server);
        page.setAttribute("jsonData", model.get("jsonData"));
        page.setAttribute("rootImageId", SRMSConstants.TREE_ROOT_IMAGE_ID);
        page.setAttribute("quesImageId", SRMSConstants.TREE_QUESTION_IMAGE_ID);
        page.setAttribute("condImageId", SRMSConstants.TREE_CONDITION_IMAGE_ID);

        page.setAttribute("initiallySelected", model.get("initiallySelected"));
        ARServerUser context = (ARServerUser) model.get("serverContext");
        Questionnaire questions = (Questionnaire) model.get("data");
        // This runs whether or not data is null, because the contributor handles a missing
        // questionnaire itself.
        QuestionManagementContributor qmc = new QuestionManagementContributor(context, model);
        StringTemplate tree = qmc.render();
        page.setAttribute("tree", tree);
        if (questions != null) {
            // Get the id of the first node so it can be selected when the jstree gets rendered
            List<QuestionnaireItem> children = questions.getChildren();
            // An empty questionnaire has no first child, so "root" is selected instead.
            String firstNodeId = children.isEmpty() ? "root" : (children.get(0)).getId();
            page.setAttribute("firstNodeId", firstNodeId);
            // These contributors are built only when data is non-null:
            // PartSelectionRuleContributor and QuestionDataContributor cast and walk it without a
            // null check.
            PartSelectionRuleContributor psrc = new PartSelectionRuleContributor(context, model);
            StringTemplate partSelectionRules = psrc.render();
            page.setAttribute("partSelectionRules", partSelectionRules);
            DynamicMenuContributor dmc = new DynamicMenuContributor(model);
            StringTemplate dynamicMenuMetaData = dmc.render();
            page.setAttribute("dynamicMenuMetaData", dynamicMenuMetaData);
            QuestionDataContributor qdc = new QuestionDataContributor(model);
            StringTemplate questionData = qdc.render();
            page.setAttribute("questionData", questionData);
        } else {
            // Without a questionnaire, select the 'root' node
            page.setAttribute("firstNodeId", "root");
        }
        // The writer must be a PrintWriter or this cast throws ClassCastException. print writes
        // the template's toString, which is the rendered page.
        PrintWriter pw = (PrintWriter) writer;
        pw.print(page);
    }
}
