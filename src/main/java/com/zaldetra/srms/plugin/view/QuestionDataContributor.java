/*
 * Turns the questionnaire held under the model's "data" key into two JSON strings for the
 * "questions/question-data" template. The first maps each question's DOM id, such as "q1_1_1", to
 * its attributes, and the second maps the same ids to its answer choices. One depth-first walk,
 * findQuestionData, fills both maps and a shared OrderCounter, so it has to run before the choices
 * map is serialized. Even tree depths are questionnaires and odd depths are questions, and only
 * question nodes below the root add entries. Single quotes in both JSON strings are replaced by
 * %27 before they reach the template.
 */
package com.zaldetra.srms.plugin.view;

import com.zaldetra.srms.plugin.model.questionnaire.StaticMenuItem;
import com.zaldetra.srms.plugin.model.srms.questionnaire.ChoiceMetaData;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionMetaData;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionResponse;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionResponseType;
import com.zaldetra.srms.plugin.model.srms.questionnaire.Questionnaire;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionnaireItem;
import com.zaldetra.srms.plugin.model.srms.questionnaire.StaticMenuMetaData;
import com.zaldetra.srms.plugin.templates.TemplateCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.antlr.stringtemplate.StringTemplate;

public class QuestionDataContributor {

    /**
     * Shared request model: render reads "data" from it, and getDefaultValueOrStoredResponse reads
     * "question-responses".
     */
    private final Map<String, Object> model;

    public QuestionDataContributor(Map<String, Object> model) {
        this.model = model;
    }

    public StringTemplate render() {
        StringTemplate dqpTemplate;
        Questionnaire qi = (Questionnaire) model.get("data");
        TemplateCache cache = TemplateCache.getInstance();
        dqpTemplate = cache.getTemplate("questions", "questions/question-data");
        // Both maps start empty and are filled as side effects of the walk started by
        // buildQuestionDataJsonString.
        Map<String, Map<String, String>> patternsMap = new HashMap<>();
        Map<String, List<ChoiceDescriptor>> choicesMap = new HashMap<>();

        OrderCounter totalOrder = new OrderCounter();
        // This call has to come before buildChoicesDataJsonString, because the walk is what fills
        // choicesMap; serializing the map first would give "{}".
        String questionData = buildQuestionDataJsonString(qi, patternsMap, choicesMap, totalOrder);
        dqpTemplate.setAttribute("questionData", questionData);
        String choicesData = buildChoicesDataJsonString(choicesMap);
        dqpTemplate.setAttribute("choicesMetaData", choicesData);
        return dqpTemplate;
    }

    private String buildChoicesDataJsonString(Map<String, List<ChoiceDescriptor>> choiceMap) {
        // The anonymous TypeToken subclass keeps the generic map type, so Gson serializes each
        // value as a list of ChoiceDescriptor objects.
        Type mapType = new TypeToken<Map<String, List<ChoiceDescriptor>>>() {
        }.getType();
        Gson serializer = new Gson();
        String json = serializer.toJson(choiceMap, mapType);
        // Uses the same %27 escaping as the question data string.
        return json.replaceAll("'", "%27");
    }

    /**
     * This method builds a JSON string from the question data of the Questionnaire hierarchy.
     *
     * @param qi        Questionnaire Item
     */
    private String buildQuestionDataJsonString(QuestionnaireItem qi,
                                               Map<String, Map<String, String>> patternsMap, Map<String, List<ChoiceDescriptor>> choicesMap,
                                               OrderCounter totalOrder) {
        // Start state for the walk: depth 0 is the root questionnaire, and the empty qnum is
        // replaced by "0" there.
        int depth = 0;
        Gson gson;
        String jsonStr;
        int cnt = 0;
        int subcnt = 0;
        String qnum = "";
        // The returned map is the same instance that was passed in, now filled.
        patternsMap = findQuestionData(qi, qnum, cnt, subcnt, depth, patternsMap, choicesMap, totalOrder);
        gson = new Gson();
        // Create a JSON string from the Map object that holds the data for each Question object
        jsonStr = gson.toJson(patternsMap);
        jsonStr = jsonStr.replaceAll("\'", "%27");
        return jsonStr;
    }

    /**
     * This method traverses the Questionnaire hierarchy and collects the Question Tree Question
     * meta data and the choices of each question.
     */
    public Map<String, Map<String, String>> findQuestionData(QuestionnaireItem qi, String qnum,
                                                             int cnt, int subcnt, int depth,
                                                             Map<String, Map<String, String>> patternsMap, Map<String, List<ChoiceDescriptor>> choicesMap,
                                                             OrderCounter totalOrder) {

        String nodeType = "question";
        // Even depths are questionnaires, odd depths are questions
        if ((depth % 2) == 0) {
            nodeType = "questionnaire";
        }
        // The number is computed before the root check so that the root's "0" is there for its
        // children to build on.
        qnum = generateQNumberString(qnum, cnt, subcnt, depth);
        // Skip the root node (depth = 0), but do process all other depths
        if (depth != 0) {
            if ("question".equals(nodeType)) {
                QuestionMetaData qmd = qi.getMetaData();
                cnt++;
                String questionId = qi.getId();
                Map<String, String> questiondata = new HashMap<>();
                questiondata.put("questionId", questionId);
                questiondata.put("isRequired", Boolean.toString(qi.getIsRequired()));
                questiondata.put("responseType", qmd.getType().toString());
                questiondata.put("questionText", qmd.getText());
                questiondata.put("questionOrder", Integer.toString(qi.getOrder()));
                questiondata.put("metaDataId", qmd.getId());
                // totalOrder is shared by the whole walk, and its count is read before it is
                // incremented. Questions are therefore numbered consecutively in visit order: a
                // question, then the questions under its conditions, then its next sibling.
                questiondata.put("totalOrder", Integer.toString(totalOrder.count()));
                totalOrder.increment();

                // get default response if exists. overridden with value of response if exists
                String defaultValueOrResponse = getDefaultValueOrStoredResponse(qi);

                // static menu values are mapped to their value ids
                if(qmd.getType() == QuestionResponseType.STATIC_MENU) {
                    // For a static menu, the default or stored text is replaced by the valueId of
                    // the first menu item whose value equals it, or by -1 when none does. A null
                    // value also gives -1, so static menu questions never reach the empty-string
                    // branch below.
                    StaticMenuMetaData menuMetaData = (StaticMenuMetaData)qmd.getMenu();
                    defaultValueOrResponse = Integer.toString(valueToValueId(menuMetaData, defaultValueOrResponse));
                }

                // Now escape any single quotes inside the text to prevent problems with the JavaScript
                if (defaultValueOrResponse != null) {
                    defaultValueOrResponse = defaultValueOrResponse.replaceAll("\'", "%27");
                }
                else {
                    // No default and no usable stored answer is sent as an empty string rather
                    // than left out.
                    defaultValueOrResponse = "";
                }
                questiondata.put("defaultOrStoredResponse", defaultValueOrResponse);

                // For example, qnum "1_2_1" gives "q1_2_1"; this one id is the key in both maps.
                String quesDomId = "q" + qnum;
                if ((qmd.getType() == QuestionResponseType.RADIO_BUTTONS || qmd.getType() == QuestionResponseType.CHECK_BOXES)) {
                    // Radio and checkbox questions with no choices get no choices entry at all. A
                    // static menu always gets one, even if it is an empty list.
                    if (!qmd.getChoices().isEmpty()) {
                        choicesMap.put(quesDomId, choicesMetaDataToDescriptions(qmd.getChoices()));
                    }
                } else if (qmd.getType() == QuestionResponseType.STATIC_MENU) {
                    choicesMap.put(quesDomId, staticMenuChoicesToDescriptions((StaticMenuMetaData) qmd.getMenu()));
                }

                patternsMap.put(quesDomId, questiondata);
            }
        }

        if (!qi.getChildren().isEmpty()) {
            depth++;
            int i = 0;
            Iterator<QuestionnaireItem> itr = qi.getChildren().iterator();
            while (itr.hasNext()) {
                // Only the root questionnaire's direct children are counted, and the counter goes
                // up before each child: the first top-level question gets 1, the second gets 2.
                if (nodeType.equals("questionnaire") && depth == 1) {
                    // Increment the question counter only for the child level questions (depth=1).
                    // Deeper depths are condition questions, numbered by their position under each condition.
                    cnt++;
                }
                QuestionnaireItem child = itr.next();
                // i passes the child's zero-based position as subcnt, and generateQNumberString
                // turns it into a one-based number.
                findQuestionData(child, qnum, cnt, i, depth, patternsMap, choicesMap, totalOrder);
                i++;
            }
            depth--;
        }

        return patternsMap;
    }

    /**
     * Builds the position path. The root gives "0", a top-level question replaces "0" with its
     * cnt, and any other node appends "_" and its one-based sibling position. For example, the
     * first question's second condition is "1_2", and that condition's first question is "1_2_1".
     */
    private String generateQNumberString(String qnum, int cnt, int subcnt, int depth) {
        int qcnt = subcnt + 1;
        if ((depth % 2) == 0) {
            // For questionnaire type nodes
            if (depth == 0) {
                qnum = "0";
            } else {
                qnum = qnum + "_" + Integer.toString(qcnt);
            }
        } else { // For question type nodes
            if ("0".equals(qnum)) {
                qnum = Integer.toString(cnt);
            } else {
                qnum = qnum + "_" + Integer.toString(qcnt);
            }
        }
        return qnum;
    }

    /**
     * Starts from the item's default response. A non-null stored answer, looked up by question id
     * in the model's "question-responses" map, takes precedence over it. Returns null when neither
     * exists.
     */
    private String getDefaultValueOrStoredResponse(QuestionnaireItem question) {
        String value = null;
        String defaultValueAsString = question.getDefaultResponse();
        if (defaultValueAsString != null) {
            value = defaultValueAsString;
        }
        @SuppressWarnings("unchecked")
        Map<String, QuestionResponse> responses = (Map<String, QuestionResponse>) model.get("question-responses");
        if (responses != null && responses.size() > 0) {
            QuestionResponse qr = responses.get(question.getId());
            if (qr != null && qr.getAnswer() != null) {
                value = qr.getAnswer();
            }
        }
        return value;
    }

    /**
     * The shape Gson serializes for one choice: the fields label, value, valueId and order become
     * the JSON keys. Gson leaves out null fields.
     */
    private static class ChoiceDescriptor {
        String label;
        String value;
        int valueId;
        int order;
        ChoiceDescriptor() {

        }
        ChoiceDescriptor(ChoiceMetaData choice) {
            this(choice.getLabel(), choice.getValue(), choice.getValueId(), choice.getOrder());
        }
        ChoiceDescriptor(String label, String value, int valueId, int order) {
            this.label = label;
            this.value = value;
            this.valueId = valueId;
            this.order = order;
        }
    }

    /**
     * Copies the choices in list order; an empty input gives an empty list.
     */
    private List<ChoiceDescriptor> choicesMetaDataToDescriptions(List<ChoiceMetaData> choices) {
        List<ChoiceDescriptor> descriptors = new ArrayList<>();
        for (ChoiceMetaData choice : choices) {
            ChoiceDescriptor descriptor = new ChoiceDescriptor(choice);
            descriptors.add(descriptor);
        }
        return descriptors;
    }

    /**
     * Gives static menu items the same descriptor shape as radio and checkbox choices, so the
     * choices map has one format for all three types.
     */
    private List<ChoiceDescriptor> staticMenuChoicesToDescriptions(StaticMenuMetaData metaData) {
        List<ChoiceDescriptor> descriptors = new ArrayList<>();
        List<StaticMenuItem> items = metaData.getItems();
        for (StaticMenuItem item : items) {
            ChoiceDescriptor descriptor = new ChoiceDescriptor(item.getLabel(), item.getValue(), item.getValueId(), item.getOrder());
            descriptors.add(descriptor);
        }
        return descriptors;
    }

    /**
     * Linear scan that returns the valueId of the first item whose value matches; -1 means no item
     * matched.
     */
    private int valueToValueId(StaticMenuMetaData menuMetaData, String value) {
        List<StaticMenuItem> items = menuMetaData.getItems();
        for (StaticMenuItem item : items) {
            if(item.getValue().equals(value)) {
                return item.getValueId();
            }
        }
        return -1;
    }
}
