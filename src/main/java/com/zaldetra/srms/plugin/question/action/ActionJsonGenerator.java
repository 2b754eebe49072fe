/*
 * Turns a list of actions into one JSON string of ActionJson records grouped by trigger type.
 * createActionJson copies each action's plain fields, percent-encodes the prefill qualification
 * and rewrites the trigger qualification as a jQuery-based JavaScript expression. Both rewriters
 * add the question ids they find to the record. It then maps question ids to numeric source field
 * ids.
 */
package com.zaldetra.srms.plugin.question.action;

import com.zaldetra.srms.plugin.model.srms.actions.ActionCompletionData;
import com.zaldetra.srms.plugin.model.srms.actions.ActionTriggerType;
import com.zaldetra.srms.plugin.model.srms.actions.IAction;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionResponseType;
import com.zaldetra.srms.plugin.util.QuestionnaireUtils;
import com.zaldetra.srms.plugin.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActionJsonGenerator {

    private final QuestionnaireUtils qutils = new QuestionnaireUtils();
    /**
     * HTML escaping is off so the generated JavaScript's &&, == and single quotes stay literal in
     * the JSON rather than becoming Unicode escapes.
     */
    private Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public String createActionJson(List<IAction> actions, Map<String,QuestionResponseType> questionsTypes) {

        // Groups come out in HashMap order, which is not fixed; records inside a group keep the
        // input order.
        Map<ActionTriggerType, List<ActionJson>> jsonMap = new HashMap<ActionTriggerType, List<ActionJson>>();
        for (IAction action : actions) {
            ActionJson actionJson = new ActionJson();
            actionJson.setOrder(action.getActionOrder());
            actionJson.setType(action.getActionType());
            actionJson.setTriggerQuestion(action.getTriggerQuestionId());
            actionJson.setActionStatus(action.getActionStatus());
            // Rewritten only when StringUtils.hasText accepts it; otherwise the field stays null
            // and Gson leaves it out of the output.
            if (StringUtils.hasText(action.getPrefillQualification())) {
                actionJson.setPrefillQualification(createPrefillString(
                        action.getPrefillQualification(), actionJson));
            }
            if (StringUtils.hasText(action.getTriggerQualification())) {
                actionJson.setTriggerQualification(createTriggerQualification(
                        action.getTriggerQualification(), actionJson, questionsTypes));
            }
            actionJson.setPrefillForm(action.getSourceForm());
            createDataMapping(actionJson, action);

            if (jsonMap.containsKey(action.getActionTriggerType())) {
                jsonMap.get(action.getActionTriggerType()).add(actionJson);
            } else {
                List<ActionJson> list = new ArrayList<ActionJson>();
                list.add(actionJson);
                jsonMap.put(action.getActionTriggerType(), list);
            }
            // Set after the record has joined its group; the list holds this same object, so the
            // flag is still serialized.
            actionJson.setNeedRerunOnRequestAgain(action.isNeedRerunOnRequestAgain());
        }
        Type jsonMapType = new TypeToken<Map<ActionTriggerType, List<ActionJson>>>() {
        }.getType();
        return gson.toJson(jsonMap, jsonMapType);

    }

    /**
     * replace #RQ & AND/OR ... with custom function to find values from different fields
     *
     * @param qualification
     * @param actionJson
     */
    private String createTriggerQualification(String qualification,
            ActionJson actionJson, Map<String,QuestionResponseType> questionsTypes) {
        // Only space-padded words change: "a AND b" becomes "a && b", while "!=" is untouched
        // since no space precedes its "=".
        qualification = qualification.replaceAll(" AND ", " && ");
        qualification = qualification.replaceAll(" OR ", " || ");
        qualification = qualification.replaceAll(" = ", " == ");
       
        // Pattern.quote is needed because $ and \ are regex metacharacters; the marker becomes the
        // JavaScript literal ''.
        if( qualification.indexOf("$\\NULL$") != -1) {
            qualification = qualification.replaceAll(Pattern.quote("$\\NULL$"), "''");
        }

        // The text before the first # in a token is taken as the guid: "#RQ:g1# == 'Yes'" splits
        // into "" and "g1# == 'Yes'", giving g1.
        String[] tokens = qualification.split("#RQ:");

        for (int x = 0; x < tokens.length; x++) {
            String token = tokens[x];

            int idx = token.indexOf("#");
            if (idx > -1) {

                String guid = token.substring(0, idx);
                actionJson.getQuestions().add(guid);


                // Radio buttons read the value attribute, date and time kinds read the element
                // whose id ends in -value, and other or unknown types use .val().
                QuestionResponseType type = questionsTypes.get(guid);
                String questionJavascript = null;
                if (type != null) {
                    if (type.equals(QuestionResponseType.RADIO_BUTTONS)) {

                        questionJavascript = "$('#" + guid
                                + "').attr('value') ";
                    }else if (type.equals(QuestionResponseType.DATE_ONLY) || type.equals(QuestionResponseType.DATE_TIME) || type.equals(QuestionResponseType.TIME_ONLY)){
                        questionJavascript = "$('#"
                                + guid + "-value').val() ";
                    }
                    else {
                        questionJavascript = "$('#"
                                + guid + "').val() ";
                    }

                } else {
                    questionJavascript = "$('#"
                            + guid + "').val() ";
                }


                // The array was split before any swap, so each token still holds its original guid
                // while the swaps build up in qualification.
                qualification = qutils.replaceStringInPattern(qualification,
                        "#RQ:" + guid + "#", questionJavascript);

            }

        }
        return qualification;
    }

    /**
     * Find #RQ -> and save as question in prefill
     *
     * @param qualification
     */
    private String createPrefillString(String qualification, ActionJson actionJson) {
        // Dollar signs, backslashes and quotes become %24, %5C and %22, and markers lose their
        // delimiters: #RQ:g1# = "a$" ends as %22g1%22 = %22a%24%22.
        qualification = qualification.replaceAll("\\$", "%24");
        qualification = qualification.replaceAll("\\\\", "%5C");
        String pattern = "#RQ:(.*?)#";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(qualification);
        qualification = m.replaceAll("%22$1%22");
        qualification = qualification.replaceAll("\"", "%22");
        // replaceAll leaves the matcher at its end; reset lets find rescan the markers in the
        // string the matcher was built on.
        m.reset();
        while (m.find()) {
            // group() is the whole marker, and stripping its delimiters leaves just the guid.
            String guid = m.group();
            actionJson.getPrefillQuestions().add(guid.replaceAll(pattern, "$1"));
        }

        return qualification;
    }

    private void createDataMapping(ActionJson actionJson, IAction action) {
        for (ActionCompletionData item : action.getActionCompletionDataList()) {
            // parseInt throws NumberFormatException on a non-numeric field id, which aborts the
            // whole conversion; a repeated question id keeps the last value.
            actionJson.getMappingData().put(item.getQuestionId(), Integer.parseInt(item.getValueSourceFieldId()));
        }
    }
}
