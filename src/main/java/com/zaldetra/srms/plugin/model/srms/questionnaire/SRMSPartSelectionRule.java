/*
 * An immutable PartSelectionRule that pairs a Condition and its display label with the
 * Questionnaire to use when the rule applies, plus an id and an order. All values are set once in
 * the constructor and handed back unchanged by the getters.
 */
package com.zaldetra.srms.plugin.model.srms.questionnaire;

import com.zaldetra.srms.plugin.model.questionnaire.Condition;
import com.zaldetra.srms.plugin.model.questionnaire.PartSelectionRule;

public class SRMSPartSelectionRule implements PartSelectionRule {
    private final String id;
    private final int order;
    private final Questionnaire questions;
    private final Condition<?> condition;
    private final String conditionLabel;

    /**
     * No argument is checked for null or copied. The Questionnaire's child list can still change
     * through addItem even though this field is final.
     */
    public SRMSPartSelectionRule(String id, int order, Questionnaire questions, Condition<?> condition, String conditionLabel) {
        this.id = id;
        this.order = order;
        this.questions = questions;
        this.condition = condition;
        this.conditionLabel = conditionLabel;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public Condition<?> getCondition() {
        return condition;
    }

    @Override
    public Questionnaire getQuestions() {
        return questions;
    }

    @Override
    public String getConditionLabel() {
        return conditionLabel;
    }
}
