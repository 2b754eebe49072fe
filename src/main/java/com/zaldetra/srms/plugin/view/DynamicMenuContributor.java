/*
 * Collects the menu settings of every dynamic-menu question in the questionnaire stored under the
 * model's "data" key. A recursive walk shares one map keyed by question ID across all its calls.
 * Gson turns that map into JSON, which is set on a cached StringTemplate that render returns for
 * the caller to output.
 */
package com.zaldetra.srms.plugin.view;

import com.zaldetra.srms.plugin.model.questionnaire.MenuType;
import com.zaldetra.srms.plugin.model.srms.questionnaire.MenuMetaData;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionMetaData;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionResponseType;
import com.zaldetra.srms.plugin.model.srms.questionnaire.Questionnaire;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionnaireItem;
import com.zaldetra.srms.plugin.templates.TemplateCache;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.antlr.stringtemplate.StringTemplate;

public class DynamicMenuContributor {
    private final Map<String, Object> model;

    public DynamicMenuContributor(Map<String, Object> model) {
        this.model = model;
    }

    public StringTemplate render() {
        Questionnaire qi = (Questionnaire) model.get("data");
        TemplateCache cache = TemplateCache.getInstance();
        StringTemplate dqpTemplate = cache.getTemplate("questions", "questions/dynamic-menu-metadata");
        dqpTemplate.setAttribute("dynamicMenuMetaData", buildDynamicMenuMetaDataJsonString(qi));
        return dqpTemplate;
    }

    private String buildDynamicMenuMetaDataJsonString(QuestionnaireItem qi) {
        Map<String, Map<String, String>> patternsMap = new HashMap<String, Map<String, String>>();
        // Depth starts at 0, so the root itself is never read as a question.
        patternsMap = findDynamicQualifierPatterns(qi, 0, patternsMap, 0);
        Gson gson = new Gson();
        return gson.toJson(patternsMap);
    }

    public Map<String, Map<String, String>> findDynamicQualifierPatterns(QuestionnaireItem qi, int depth, Map<String, Map<String, String>> patternsMap, int cnt) {

        // Only odd depths (1, 3, 5...) are read as questions; items at 0, 2, 4... are skipped, but
        // their children are still visited below. Items read here must have metadata with a type.
        if ((depth > 0) && ((depth % 2) == 1)) {
            QuestionMetaData qmd = qi.getMetaData();
            QuestionResponseType type = qmd.getType();
            cnt++;
            String questionId = qi.getId();
            switch (type) {
                // Only DYNAMIC_MENU questions add an entry; other types match no case and add
                // nothing.
                case DYNAMIC_MENU: {
                    Map<String, String> metadata = new HashMap<String, String>();
                    MenuMetaData mmd = qmd.getMenu();
                    String qualification = mmd.getQualification();
                    if (qualification != null) {
                        // Single quotes become their percent-encoding %27. A null qualification is
                        // stored as null, but the pattern below must not be null or replaceAll
                        // throws NullPointerException.
                        qualification = qualification.replaceAll("'", "%27");
                    }
                    String dynamicQualifierPattern = mmd.getDynamicQualifierPattern();
                    dynamicQualifierPattern = dynamicQualifierPattern.replaceAll("'", "%27");
                    metadata.put("type", MenuType.DYNAMIC.toString());
                    metadata.put("itemSourceForm", mmd.getItemSourceForm());
                    metadata.put("qualification", qualification);
                    // Field IDs are stored as decimal strings, so every non-null value in the map
                    // is a string.
                    metadata.put("fieldForItemLabel", Integer.toString(mmd.getFieldForItemLabel()));
                    metadata.put("fieldForItemValue", Integer.toString(mmd.getFieldForItemValue()));
                    metadata.put("fieldForItemOrder", Integer.toString(mmd.getFieldForItemOrder()));
                    metadata.put("dynamicQualifierPattern", dynamicQualifierPattern);
                    // A later question with the same ID replaces the earlier entry.
                    patternsMap.put(questionId, metadata);
                    break;
                }
            }
        }
        for (Iterator<QuestionnaireItem> citr = qi.getChildren().iterator(); citr.hasNext(); ) {
            QuestionnaireItem child = citr.next();
            findDynamicQualifierPatterns(child, depth + 1, patternsMap, cnt);
        }
        return patternsMap;
    }
}
