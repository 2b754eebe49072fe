/*
 * Models a question whose parts are chosen by selection rules, each rule carrying a questionnaire
 * item of follow-up questions. getChildren exposes those items in rule order. Code that walks the
 * questionnaire tree through QuestionnaireItem therefore reaches them the same way as any other
 * child.
 */
package com.zaldetra.srms.plugin.model.srms.questionnaire;

import com.zaldetra.srms.plugin.model.questionnaire.PartSelectionRule;

import java.util.ArrayList;
import java.util.List;

public class MultiPartQuestion extends Question {
    private final List<PartSelectionRule> partSelectionRules;

    @SuppressWarnings("unused")
    public MultiPartQuestion(String id, String questionnaireId, QuestionMetaData metaData, int order, int sortOrder,
                             boolean isRequired, String defaultResponse, boolean isHidden,
                             boolean readOnly, String regularExpression) {
        // Starts with an empty, mutable ArrayList so addSelectionRule can add to it.
        this(id, questionnaireId, metaData, order, sortOrder, isRequired,
                defaultResponse, isHidden, new ArrayList<>(), readOnly, regularExpression);
    }

    @SuppressWarnings("unused")
    public MultiPartQuestion(String id, String questionnaireId, int order, int sortOrder,
                             boolean isRequired, String defaultResponse, boolean isHidden,
                             boolean readOnly, String regularExpression) {
        // Same as above but without metadata. getMetaData returns null until setMetaData is
        // called.
        this(id, questionnaireId, null, order, sortOrder, isRequired,
                defaultResponse, isHidden, new ArrayList<>(), readOnly, regularExpression);
    }

    public MultiPartQuestion(String id, String questionnaireId, QuestionMetaData metaData, int order, int sortOrder,
                             boolean isRequired, String defaultResponse, boolean isHidden,
                             List<PartSelectionRule> partSelectionRules,
                             boolean readOnly, String regularExpression) {
        super(id, questionnaireId, metaData, order, sortOrder, isRequired, defaultResponse, isHidden, readOnly, regularExpression);

        // The list is stored as given, so addSelectionRule needs a mutable list. An unmodifiable
        // list makes add throw UnsupportedOperationException.
        this.partSelectionRules = partSelectionRules;
    }

    public List<PartSelectionRule> getSelectionRules() {
        return partSelectionRules;
    }
    
    public void addSelectionRule(PartSelectionRule rule) {
        partSelectionRules.add(rule);
    }

    @Override
    public List<QuestionnaireItem> getChildren() {
        List<QuestionnaireItem> optionalQuestionnaires = new ArrayList<>();
        for(PartSelectionRule rule : partSelectionRules) {
            // Checked only when the JVM runs with assertions enabled. Otherwise a null is added to
            // the children.
            assert rule.getQuestions() != null;
            optionalQuestionnaires.add(rule.getQuestions());
        }
        return optionalQuestionnaires;
    }
}
