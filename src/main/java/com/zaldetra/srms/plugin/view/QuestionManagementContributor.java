/*
 * Renders the questionnaire under the model's "data" key as a flat list of StringTemplate
 * fragments that together form nested HTML lists for the "question-management/tree-container"
 * template. buildNodeHTML walks the tree depth-first, alternating questionnaire levels (even
 * depth) and question levels (odd depth). Each question gets a question-node fragment, and each
 * questionnaire below the root gets a condition-node fragment labelled from its parent question's
 * part selection rules. Each child list is bracketed by node-list-open and node-list-close
 * fragments. Fragments are appended to one shared list in document order, so every open must be
 * matched by a close. A missing questionnaire yields the container with no nodes.
 */
package com.zaldetra.srms.plugin.view;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.TranslationTable;
import com.zaldetra.srms.plugin.model.questionnaire.PartSelectionRule;
import com.zaldetra.srms.plugin.model.repositories.util.SRMSConstants;
import com.zaldetra.srms.plugin.model.srms.questionnaire.MultiPartQuestion;
import com.zaldetra.srms.plugin.model.srms.questionnaire.Question;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionMetaData;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionnaireItem;
import com.zaldetra.srms.plugin.templates.TemplateCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.antlr.stringtemplate.StringTemplate;

public class QuestionManagementContributor {

    private final Map<String, Object> model;
    private final String instanceId;
    private final String server;
    private static final String STR_QUESTIONNAIRE = "questionnaire";

    public QuestionManagementContributor(ARServerUser context, Map<String, Object> model) {
        this.model = model;
        // Both values are read once here; server is set as the arserver attribute on every
        // question and condition fragment.
        instanceId = (String)model.get("instanceId");
        server = (String)model.get("arserver-host");
    }

    public StringTemplate render() {
        QuestionnaireItem qi = (QuestionnaireItem) model.get("data");
        if (qi == null) {
            // With no data, the same container is returned with an empty treeNodes attribute.
            return buildEmptyNodeHTML();
        }
        TemplateCache templates = TemplateCache.getInstance();
        StringTemplate treeContainer;
        treeContainer = templates.getTemplate("question-management",
                "question-management/tree-container");

        treeContainer.setAttribute("questionsNodeImage", "resources/images/folder.png");
        treeContainer.setAttribute("questionsLabel", TranslationTable.getLocalizedString("questions.label", "Questions"));
        String qnum = "";
        int cnt = 0;
        int subcnt = 0;
        int depth = 0;
        List<StringTemplate> listHTML = new ArrayList<>();
        // listHTML starts empty and is filled in place. The root gets no parent, since only
        // condition nodes read parentqi and the root is never rendered as one.
        treeContainer.setAttribute("treeNodes", buildNodeHTML(qi, qnum, cnt, subcnt, depth, listHTML, null));
        return treeContainer;
    }

    private List<StringTemplate> buildNodeHTML(QuestionnaireItem qi, String qnum,
                                               int cnt, int subcnt, int depth, List<StringTemplate> listHTML, QuestionnaireItem parentqi) {

        String nodeType = "question";
        // Even depths are questionnaires, odd depths are questions
        if ((depth % 2) == 0) {
            nodeType = STR_QUESTIONNAIRE;
        }
        qnum = generateQNumberString(qnum, cnt, subcnt, depth);
        // Don't create a HTML for the root node (depth = 0), but do process all other depths
        if (depth > 0) {
            if (nodeType.equals(STR_QUESTIONNAIRE)) {
                // A condition node needs its parent question to reach the selection rules, and
                // subcnt, its zero-based position under that parent, to pick one of them.
                listHTML.add(buildConditionNodeHTML(qi, qnum, subcnt, parentqi, instanceId));
            } else {
                listHTML.add(buildQuestionNodeHTML(qi, qnum, instanceId));
            }
            // for leaf nodes, immediately close them
            if (qi.getChildren().isEmpty()) {
                // A leaf is closed straight away; a node with children is closed only after its
                // child list, below.
                listHTML.add(buildNodeClose());
            }
        }
        if (!qi.getChildren().isEmpty()) {
            // If a QuestionnaireItem has children, open a child list
            listHTML.add(buildNodeListOpen());
            depth++;
            int i = 0;
            Iterator<QuestionnaireItem> itr = qi.getChildren().iterator();
            while (itr.hasNext()) {
                // The counter goes up before each child of the root, so top-level questions are
                // numbered from 1. Deeper questions are numbered by their position instead.
                if (nodeType.equals(STR_QUESTIONNAIRE) && depth == 1) {
                    // Increment the question counter only for the child level questions (depth=1)
                    // Deeper depths are condition questions, numbered by their position under each condition.
                    cnt++;
                }
                QuestionnaireItem child = itr.next();
                // The current item becomes parentqi for its children, which is how condition nodes
                // reach their question.
                buildNodeHTML(child, qnum, cnt, i, depth, listHTML, qi);
                i++;
            }
            depth--;
            listHTML.add(buildNodeListClose());
            // Close the node after its children; the root node was never opened
            if (depth > 0) {
                listHTML.add(buildNodeClose());
            }
        }

        return listHTML;
    }

    /**
     * Root is "q0" and a top-level question is "q" plus cnt. Below that, "_c" plus the one-based
     * position is added for a condition and "_q" plus the position for a question under it. For
     * example, the first question's second condition's first question is "q1_c2_q1".
     */
    private String generateQNumberString(String qnum, int cnt, int subcnt, int depth) {
        String result;

        int qcnt = subcnt + 1;
        if ((depth % 2) == 0) {
            // For questionnaire type nodes
            if (depth == 0) {
                result = "q0";
            } else {
                result = qnum + "_c" + Integer.toString(qcnt);
            }
        } else { // For question type nodes
            if ("q0".equals(qnum)) {
                result = "q" + Integer.toString(cnt);
            } else {
                result = qnum + "_q" + Integer.toString(qcnt);
            }
        }
        return result;
    }

    private StringTemplate buildQuestionNodeHTML(QuestionnaireItem qi, String qnum, String instanceId) {
        // The cast is unchecked, so every item at a question depth must be a Question.
        Question question = (Question)qi;
        QuestionMetaData qmd = question.getMetaData();
        TemplateCache templates = TemplateCache.getInstance();
        StringTemplate questionContainer;
        questionContainer = templates.getTemplate("questions", "question-management/question-node");
        questionContainer.setAttribute("id", qnum);
        questionContainer.setAttribute("questionId", qi.getId());
        // The question text is HTML-escaped before it goes into the fragment; a null text stays
        // null.
        questionContainer.setAttribute("questionText", escapeHtml(qmd.getText()));
        questionContainer.setAttribute("questionImage", SRMSConstants.TREE_QUESTION_IMAGE_ID);
        questionContainer.setAttribute("arserver", server);
        return questionContainer;
    }

    private StringTemplate buildConditionNodeHTML(QuestionnaireItem qi, String qnum, int subcnt, QuestionnaireItem parentqi, String instanceId) {
        // parentqi must be a MultiPartQuestion. All of its rules are scanned for an order equal to
        // this condition's zero-based position, and the last match wins. With no match, the id and
        // label stay empty strings.
        MultiPartQuestion mpqi = (MultiPartQuestion) parentqi;
        String questionId = mpqi.getId();
        List<PartSelectionRule> psrs = mpqi.getSelectionRules();
        String subQuesId = qi.getId();
        String conditionId = "";
        String conditionLabel = "";

        Iterator<PartSelectionRule> itr = psrs.iterator();
        while (itr.hasNext()) {
            PartSelectionRule psr = itr.next();
            if (psr.getOrder() == subcnt) {
                conditionLabel = psr.getConditionLabel();
                conditionId = psr.getId();
            }
        }
        TemplateCache templates = TemplateCache.getInstance();
        StringTemplate conditionContainer;
        conditionContainer = templates.getTemplate("questions", "question-management/condition-node");
        conditionContainer.setAttribute("id", qnum);
        conditionContainer.setAttribute("conditionId", conditionId);
        conditionContainer.setAttribute("questionId", questionId);
        // The condition questionnaire's own id, while questionId is its parent question's id.
        conditionContainer.setAttribute("questionnareId", subQuesId);
        conditionContainer.setAttribute("conditionText", escapeHtml(conditionLabel));
        conditionContainer.setAttribute("conditionImage", SRMSConstants.TREE_CONDITION_IMAGE_ID);
        conditionContainer.setAttribute("arserver", server);
        return conditionContainer;
    }

    /**
     * Replaces the five characters with special meaning in HTML text and quoted attributes, for
     * example a<b becomes a&lt;b. Null is returned as null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // The buffer starts at the input length and grows when entities make the output longer.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private StringTemplate buildEmptyNodeHTML() {
        TemplateCache templates = TemplateCache.getInstance();
        StringTemplate treeContainer;
        treeContainer = templates.getTemplate("question-management",
                "question-management/tree-container");

        treeContainer.setAttribute("questionsNodeImage", "resources/images/folder.png");
        treeContainer.setAttribute("questionsLabel", TranslationTable.getLocalizedString("questions.label", "Questions"));
        treeContainer.setAttribute("treeNodes", "");
        return treeContainer;
    }

    private StringTemplate buildNodeListOpen() {
        TemplateCache templates = TemplateCache.getInstance();
        return templates.getTemplate("questions", "question-management/node-list-open");
    }

    private StringTemplate buildNodeListClose() {
        TemplateCache templates = TemplateCache.getInstance();
        return templates.getTemplate("questions", "question-management/node-list-close");
    }

    /**
     * One node-close is appended for each question or condition fragment, at one of the two places
     * in buildNodeHTML.
     */
    private StringTemplate buildNodeClose() {
        TemplateCache templates = TemplateCache.getInstance();
        return templates.getTemplate("questions", "question-management/node-close");
    }
}
