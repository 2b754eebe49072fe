/*
 * Carries one completion entry of an action that cannot change after construction. It pairs a
 * mapping value and a source field id with the question it targets, and holds that question's
 * text, response type, formats and locale-based id. Action reads getQuestionId from each entry to
 * build its list of related question ids, so entries that share a question id collapse into one
 * there.
 */
package com.zaldetra.srms.plugin.model.srms.actions;

import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionResponseType;

public class ActionCompletionData {

    private final String id;

    private final String mappingValue;

    private final String valueSourceFieldId;

    private final String questionText;

    /**
     * The targeted question's response type, held as a QuestionResponseType rather than a string
     * like the format fields below.
     */
    private final QuestionResponseType questionUserFormat;

    private final String questionId;

    private final String questionFormat;

    private final String questionDisplayFormat;

    private final String questionLocalBasedId;

    /**
     * Stores every argument as given with no checks. In the argument order, questionUserFormat
     * sits between questionText and questionId.
     */
    public ActionCompletionData(String id, String mappingValue, String valueSourceFieldId, String questionText, QuestionResponseType questionUserFormat, String questionId, String questionFormat, String questionDisplayFormat, String questionLocalBasedId) {
        this.id = id;
        this.mappingValue = mappingValue;
        this.valueSourceFieldId = valueSourceFieldId;
        this.questionText = questionText;
        this.questionUserFormat = questionUserFormat;
        this.questionId = questionId;
        this.questionFormat = questionFormat;
        this.questionDisplayFormat = questionDisplayFormat;
        this.questionLocalBasedId = questionLocalBasedId;
    }

    public String getId() {
        return id;
    }

    public String getMappingValue() {
        return mappingValue;
    }

    public String getValueSourceFieldId() {
        return valueSourceFieldId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public QuestionResponseType getQuestionUserFormat() {
        return questionUserFormat;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionFormat() {
        return questionFormat;
    }

    public String getQuestionDisplayFormat() {
        return questionDisplayFormat;
    }

    public String getQuestionLocalBasedId() {
        return questionLocalBasedId;
    }

}
