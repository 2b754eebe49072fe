package com.zaldetra.srms.plugin.view;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.srms.plugin.model.questionnaire.Condition;
import com.zaldetra.srms.plugin.model.questionnaire.PartSelectionRule;
import com.zaldetra.srms.plugin.model.srms.questionnaire.MultiPartQuestion;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionMetaData;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionResponseType;
import com.zaldetra.srms.plugin.model.srms.questionnaire.Questionnaire;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionnaireItem;
import com.zaldetra.srms.plugin.templates.TemplateCache;
import com.zaldetra.srms.plugin.util.BitmaskUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.antlr.stringtemplate.StringTemplate;

/**
 * Renders the part selection rules of every multi-part question as one JSON object, which the page
 * script reads through the part-selector-rule template.
 */
public class PartSelectionRuleContributor {

    private final Map<String, Object> model;

    public PartSelectionRuleContributor(ARServerUser context, Map<String, Object> model) {
        this.model = model;
    }

    public StringTemplate render() {
        // "data" must hold a Questionnaire. A null value fails in findPartSelectorRules, so the
        // view calls this only when the questionnaire is present.
        Questionnaire data = (Questionnaire) model.get("data");
        return buildPartSelectorRulesObject(data);
    }

    /**
     * For questions that are comprised of 2 or more parts, render a JSON object that describes the
     * selection rules for those question parts.
     */
    public StringTemplate buildPartSelectorRulesObject(QuestionnaireItem qi) {
        TemplateCache cache = TemplateCache.getInstance();
        StringTemplate psrTemplate = cache.getTemplate("questions", "questions/part-selector-rule");
        // Build the Part Section Data Object that specifies the questions and response
        // combinations
        String rulesMapString = buildPartSelectorRulesJsonString(qi);
        // Now escape any single quotes inside the text to prevent problems with the JavaScript
        rulesMapString = rulesMapString.replaceAll("\'", "%27");
        // The replacement covers the whole JSON string, so quotes in ids and target values are
        // encoded as well as those in text.
        psrTemplate.setAttribute("rulesMap", rulesMapString);
        // return the results of evaluating the template
        return psrTemplate;
    }

    /**
     * This method constructs a JSON String that describes the Selection Rules part of the
     * Question Tree data object.
     */
    private String buildPartSelectorRulesJsonString(QuestionnaireItem qi) {
        int depth = 0, cnt = 0;
        Gson gson;
        String jsonStr;
        // Keyed by question id. A question id that occurs twice keeps only the rules of the last
        // one visited.
        Map<String, List<Map<String, String>>> rulesMap = new HashMap<>();
        rulesMap = findPartSelectorRules(qi, depth, rulesMap, cnt);
        gson = new Gson();
        // convert the Question Tree Data object to a JSON string
        jsonStr = gson.toJson(rulesMap);
        return jsonStr;
    }

    /**
     * This method traverses the Questionnaire hierarchy and collects the Question Tree Part Selection
     * Rules information, keyed by the id of each multi-part question.
     */
    public Map<String, List<Map<String, String>>> findPartSelectorRules(QuestionnaireItem qi, int depth,
            Map<String, List<Map<String, String>>> rulesMap, int cnt) {

        // Even depths are questionnaires, odd depths are questions
        if (!qi.getChildren().isEmpty()) {
            if (depth > 0) {
                // Only do this for odd numbered depths, which are question nodes.  No part selection rules are
                // present for questionnaire type nodes.
                if ((depth % 2) == 1) {
                    List<Map<String, String>> rules = new ArrayList<>();
                    // Any node with children at an odd depth must be a MultiPartQuestion,
                    // otherwise the cast throws ClassCastException.
                    MultiPartQuestion mpqi = (MultiPartQuestion) qi;
                    QuestionMetaData qmd = mpqi.getMetaData();
                    QuestionResponseType type = qmd.getType();
                    cnt++;
                    Map<String, String> psrsJson;
                    String questionId = mpqi.getId();
                    List<PartSelectionRule> psrs = mpqi.getSelectionRules();
                    // Each rule becomes one {questionnaireId, value} entry, in the order returned
                    // by getSelectionRules.
                    Iterator<PartSelectionRule> itr = psrs.iterator();
                    while (itr.hasNext()) {
                        psrsJson = new HashMap<>();
                        PartSelectionRule psr = itr.next();
                        Questionnaire questionnaire = psr.getQuestions();
                        String questionnaireId = questionnaire.getId();
                        psrsJson.put("questionnaireId", questionnaireId);


                        String targetValue;
                        Condition<?> condition = psr.getCondition();
                        // The target value's runtime type must match the response type: String for
                        // text, Integer for radio buttons and menus, List<Integer> for check
                        // boxes. A mismatch throws ClassCastException, and a null Integer fails on
                        // unboxing.
                        switch (type) {
                            case TEXT:
                                targetValue = (String) condition.getTargetValue();
                                break;
                            case RADIO_BUTTONS: {
                                int targetValueAsInt = (Integer) condition.getTargetValue();
                                targetValue = Integer.toString(targetValueAsInt);
                                break;
                            }
                            case CHECK_BOXES: {
                                List<Integer> targetList = (List<Integer>) condition.getTargetValue();
                                // The selected check box choices are sent to the page as a single
                                // int built by BitmaskUtils, not as a list.
                                int bitmask = BitmaskUtils.createBitmask(targetList);
                                targetValue = Integer.toString(bitmask);
                                break;
                            }
                            case STATIC_MENU:
                            case QUERY_MENU:
                            case DYNAMIC_MENU:
                            case RANGE_CHOICE:
                                targetValue = Integer.toString((Integer) condition.getTargetValue());
                                break;
                            default:
                                targetValue = (String) condition.getTargetValue();
                        }


                        psrsJson.put("value", targetValue);
                        rules.add(psrsJson);
                    }
                    rulesMap.put(questionId, rules);
                }
            }
            // depth is a local copy, so children see depth + 1 and the parity flips: a question's
            // children are parts (questionnaires), and a part's children are questions.
            depth++;
            Iterator<QuestionnaireItem> citr = qi.getChildren().iterator();
            while (citr.hasNext()) {
                QuestionnaireItem child = citr.next();
                // rulesMap is shared and filled in place, so the return value of the recursive
                // call is not needed.
                findPartSelectorRules(child, depth, rulesMap, cnt);
            }
            depth--;
        }
        return rulesMap;
    }
}
