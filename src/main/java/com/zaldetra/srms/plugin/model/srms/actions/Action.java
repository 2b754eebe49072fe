/*
 * Holds one configured action as a record that cannot change after construction, except for its
 * completion data list, which the setter can replace. Callers build it through the single
 * constructor and read it through the IAction getters. getRelatedQuestionsIds collects the
 * distinct question ids referenced by its completion data entries. No validation runs, and every
 * argument is stored as given, nulls included.
 */
package com.zaldetra.srms.plugin.model.srms.actions;

import java.util.ArrayList;
import java.util.List;

public class Action implements IAction {

    private final String id;

    private final String title;

    private final ActionType actionType;

    private final ActionTriggerType triggerType;

    private final String triggerQualification;

    private final String triggerQuestionId;

    private final String triggerQuestionLocaleBasedId;

    private final String triggerQuestionFormat;

    private final String triggerQuestionDisplayFormat;

    private final int actionOrder;

    private final String sourceForm;

    private final String prefillQualification;

    /**
     * The only non-final field, so the action's completion data can be swapped after construction.
     * The list object is stored and returned as given, so a change made through one holder is seen
     * by every other holder.
     */
    private List<ActionCompletionData> actionCompletionDataList;

    private final boolean needRerunOnRequestAgain;

    private final ActionStatus actionStatus;

    /**
     * Assigns every argument directly, including the list reference, without null checks or
     * copying.
     */
    public Action(String id, String title, ActionType actionType, ActionTriggerType triggerType, String triggerQualification,
                      String triggerQuestionId, String triggerQuestionLocaleBasedId, String triggerQuestionFormat,
                      String triggerQuestionDisplayFormat, int actionOrder, String sourceForm, String prefillQualification,
                      List<ActionCompletionData> actionCompletionDataList, boolean needRerunOnRequestAgain, ActionStatus actionStatus){

        this.id = id;
        this.title = title;
        this.actionType = actionType;
        this.triggerType = triggerType;
        this.triggerQualification = triggerQualification;
        this.triggerQuestionId = triggerQuestionId;
        this.triggerQuestionLocaleBasedId = triggerQuestionLocaleBasedId;
        this.triggerQuestionFormat = triggerQuestionFormat;
        this.triggerQuestionDisplayFormat = triggerQuestionDisplayFormat;
        this.actionOrder = actionOrder;
        this.sourceForm = sourceForm;
        this.prefillQualification = prefillQualification;
        this.actionCompletionDataList = actionCompletionDataList;
        this.needRerunOnRequestAgain = needRerunOnRequestAgain;
        this.actionStatus = actionStatus;

    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public ActionTriggerType getActionTriggerType() {
        return triggerType;
    }

    public String getTriggerQualification() {
        return triggerQualification;
    }

    public String getTriggerQuestionId() {
        return triggerQuestionId;
    }

    public String getTriggerQuestionLocaleBasedId() {
        return triggerQuestionLocaleBasedId;
    }

    public String getTriggerQuestionFormat() {
        return triggerQuestionFormat;
    }

    public String getTriggerQuestionDisplayFormat() {
        return triggerQuestionDisplayFormat;
    }

    public int getActionOrder() {
        return actionOrder;
    }

    public String getSourceForm() {
        return sourceForm;
    }

    public String getPrefillQualification() {
        return prefillQualification;
    }

    public List<ActionCompletionData> getActionCompletionDataList() {
        return actionCompletionDataList;
    }

    public void setActionCompletionDataList(List<ActionCompletionData> actionCompletionDataList) {
        this.actionCompletionDataList = actionCompletionDataList;
    }

    /**
     * Walks the completion data in list order and keeps the first occurrence of each question id,
     * so entries for q1, q2, q1 give [q1, q2]. The list must not be null, or the isEmpty call
     * throws NullPointerException. An empty list gives an empty result.
     */
    public ArrayList<String> getRelatedQuestionsIds() {
        ArrayList<String> questionsIds = new ArrayList<String>();
        String currentQuestionId = null;
        if(!actionCompletionDataList.isEmpty()) {
            for(ActionCompletionData actionData : actionCompletionDataList) {
                currentQuestionId = actionData.getQuestionId();
                // contains is a linear scan of the ids kept so far. A null question id is kept
                // once, like any other value.
                if(!questionsIds.contains(currentQuestionId)) {
                    questionsIds.add(currentQuestionId);
                }
            }
        }
        return questionsIds;
    }

    public boolean isNeedRerunOnRequestAgain() {
        return needRerunOnRequestAgain;
    }

    public ActionStatus getActionStatus() {
        return actionStatus;
    }
}
