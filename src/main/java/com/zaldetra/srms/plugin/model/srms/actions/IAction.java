/*
 * Declares the read access that Action offers, plus the one mutator for the completion data list.
 * getRelatedQuestionsIds returns ArrayList rather than List, so every implementation must build
 * that concrete type.
 */
package com.zaldetra.srms.plugin.model.srms.actions;

import java.util.ArrayList;
import java.util.List;

public interface IAction {
    String getId();

    List<ActionCompletionData> getActionCompletionDataList();

    String getTitle();

    ActionType getActionType();

    ActionTriggerType getActionTriggerType();

    String getTriggerQualification();

    String getTriggerQuestionId();

    String getTriggerQuestionLocaleBasedId();

    String getTriggerQuestionFormat();

    String getTriggerQuestionDisplayFormat();

    int getActionOrder();

    String getSourceForm();

    String getPrefillQualification();

    /**
     * The only setter, matching the single non-final field in Action.
     */
    void setActionCompletionDataList(List<ActionCompletionData> actionCompletionDataList);

    ArrayList<String> getRelatedQuestionsIds();

    boolean isNeedRerunOnRequestAgain();

    ActionStatus getActionStatus();
}
