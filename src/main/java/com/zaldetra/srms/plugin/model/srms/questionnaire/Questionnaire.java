/*
 * Holds a questionnaire as a container item: an id plus an ordered, mutable list of child items
 * that callers grow with addItem. It implements QuestionnaireItem, but only the id and the
 * children carry data; the metadata and attribute accessors return fixed null, false or zero
 * values.
 */
package com.zaldetra.srms.plugin.model.srms.questionnaire;

import java.util.ArrayList;
import java.util.List;

public class Questionnaire implements QuestionnaireItem {
    private final String id;
    private final List<QuestionnaireItem> questions;
    /**
     * Starts with an empty ArrayList so that addItem can be used right away.
     */
    public Questionnaire(String id) {
        this(id, new ArrayList<>());
    }

    /**
     * The given list is stored as is, so addItem and getChildren act on the caller's list, and an
     * unmodifiable list would make addItem throw UnsupportedOperationException.
     */
    public Questionnaire(String id, List<QuestionnaireItem> questions) {
        this.id = id;
        this.questions = questions;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Returns the live list, so changes made through it are seen by this questionnaire.
     */
    @Override
    public List<QuestionnaireItem> getChildren() {
        return questions;
    }

    public void addItem(QuestionnaireItem question) {
        questions.add(question);
    }

    @Override
    public QuestionMetaData getMetaData() {
        return null;
    }

    @Override
    public void setMetaData(QuestionMetaData metaData) {

    }

    @Override
    public String getQuestionnaireId() {
        return null;
    }

    @Override
    public boolean getIsRequired() {
        return false;
    }

    @Override
    public String getDefaultResponse() {
        return null;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public int getSortOrder() {
        return 0;
    }

    @Override
    public boolean getIsHidden() {
        return false;
    }

    @Override
    public boolean getReadonly() {
        return false;
    }

    @Override
    public String getRegularExpression() {
        return null;
    }
}
