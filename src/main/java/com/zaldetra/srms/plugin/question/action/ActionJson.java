package com.zaldetra.srms.plugin.question.action;

import com.zaldetra.srms.plugin.model.srms.actions.ActionStatus;
import com.zaldetra.srms.plugin.model.srms.actions.ActionTriggerType;
import com.zaldetra.srms.plugin.model.srms.actions.ActionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries one action as JSON. ActionJsonGenerator fills it from an IAction, and Gson
 * serializes it.
 */
public class ActionJson {


    private ActionType type;

    private int order;

    /**
     * Holds the JavaScript expression built by ActionJsonGenerator rather than the raw
     * qualification.
     */
    private String triggerQualification;

    /**
     * Holds the qualification percent-encoded, with each #RQ:id# marker turned into %22id%22.
     */
    private String prefillQualification;

    private String triggerQuestion;

    private ActionTriggerType triggerType;

    /**
     * Holds the question ids read by the trigger qualification. It starts empty, and the generator
     * appends to it through the getter.
     */
    private List<String> questions = new ArrayList<String>();

    /**
     * Holds the question ids found in the prefill qualification, collected the same way.
     */
    private List<String> prefillQuestions = new ArrayList<String>();

    private String prefillForm;

    /**
     * Maps a question id to its source field id. A repeated question id keeps the last value put.
     */
    private Map<String, Integer> mappingData = new HashMap<String, Integer>();

    private boolean needRerunOnRequestAgain;

    private ActionStatus actionStatus;

    /**
     * @return the type
     */
    public ActionType getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(ActionType type) {
        this.type = type;
    }

    /**
     * @return the order
     */
    public int getOrder() {
        return order;
    }

    /**
     * @param order the order to set
     */
    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * @return the triggerQualification
     */
    public String getTriggerQualification() {
        return triggerQualification;
    }

    /**
     * @param triggerQualification the triggerQualification to set
     */
    public void setTriggerQualification(String triggerQualification) {
        this.triggerQualification = triggerQualification;
    }

    /**
     * @return the triggerQuestion
     */
    public String getTriggerQuestion() {
        return triggerQuestion;
    }

    /**
     * @param triggerQuestion the triggerQuestion to set
     */
    public void setTriggerQuestion(String triggerQuestion) {
        this.triggerQuestion = triggerQuestion;
    }

    /**
     * @return the triggerType
     */
    public ActionTriggerType getTriggerType() {
        return triggerType;
    }

    /**
     * @param triggerType the triggerType to set
     */
    public void setTriggerType(ActionTriggerType triggerType) {
        this.triggerType = triggerType;
    }

    /**
     * @return the questions
     */
    public List<String> getQuestions() {
        // Returns the live list, so callers that add to it change this object.
        return questions;
    }

    /**
     * @param questions the questions to set
     */
    public void setQuestions(List<String> questions) {
        this.questions = questions;
    }

    /**
     * @return the prefillQualification
     */
    public String getPrefillQualification() {
        return prefillQualification;
    }

    /**
     * @param prefillQualification the prefillQualification to set
     */
    public void setPrefillQualification(String prefillQualification) {
        this.prefillQualification = prefillQualification;
    }

    /**
     * @return the prefillQuestions
     */
    public List<String> getPrefillQuestions() {
        return prefillQuestions;
    }

    /**
     * @param prefillQuestions the prefillQuestions to set
     */
    public void setPrefillQuestions(List<String> prefillQuestions) {
        // Replaces the list outright; later getter calls see the new one.
        this.prefillQuestions = prefillQuestions;
    }

    /**
     * @return the prefillForm
     */
    public String getPrefillForm() {
        return prefillForm;
    }

    /**
     * @param prefillForm the prefillForm to set
     */
    public void setPrefillForm(String prefillForm) {
        this.prefillForm = prefillForm;
    }

    /**
     * @return the mappingData
     */
    public Map<String, Integer> getMappingData() {
        return mappingData;
    }

    /**
     * @param mappingData the mappingData to set
     */
    public void setMappingData(Map<String, Integer> mappingData) {
        // Replaces the map outright; a null argument leaves getMappingData returning null.
        this.mappingData = mappingData;
    }

    /**
     * @return the needRerunOnRequestAgain
     */
    public boolean isNeedRerunOnRequestAgain() {
        return needRerunOnRequestAgain;
    }

    /**
     * @param needRerunOnRequestAgain the needRerunOnRequestAgain to set
     */
    public void setNeedRerunOnRequestAgain(boolean needRerunOnRequestAgain) {
        this.needRerunOnRequestAgain = needRerunOnRequestAgain;
    }

    public ActionStatus getActionStatus() {
        return actionStatus;
    }

    public void setActionStatus(ActionStatus actionStatus) {
        this.actionStatus = actionStatus;
    }
}
