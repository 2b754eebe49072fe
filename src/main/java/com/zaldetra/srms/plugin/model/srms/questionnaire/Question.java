/*
 * Holds one questionnaire question: its ids, order and sort order, and its required, hidden and
 * read-only flags. It also holds a default response, an optional regular expression, display
 * metadata and the current answer. Only the metadata and the answer can change. The metadata may
 * be absent at construction and attached later through setMetaData. As a leaf of the questionnaire
 * tree it reports no children, while MultiPartQuestion overrides getChildren to expose its parts.
 */
package com.zaldetra.srms.plugin.model.srms.questionnaire;

import java.util.ArrayList;
import java.util.List;

public class Question implements QuestionnaireItem {
    private final String id;

    private final String questionnaireId;

    private final int order;

    private final boolean isRequired;

    private final String defaultResponse;

    private QuestionMetaData metaData;

    private final int sortOrder;

    private final boolean isHidden;

    private final boolean readOnly;

    /**
     * Typed as Object and not set by either constructor, so it starts null and holds whatever
     * setAnswer last stored.
     */
    private Object answer;

    private String regularExpression;

    public Question(String questionId, String questionnaireId, QuestionMetaData metaData, final int order, int sortOrder,
                    boolean isRequired, final String defaultResponse, boolean isHidden,
                    boolean readOnly, String regularExpression) {

        this.id = questionId;
        this.questionnaireId = questionnaireId;
        this.metaData = metaData;
        this.order = order;
        this.sortOrder = sortOrder;
        this.isRequired = isRequired;
        this.defaultResponse = defaultResponse;
        this.isHidden = isHidden;
        this.readOnly = readOnly;
        this.regularExpression = regularExpression;
    }

    /**
     * Builds the same question as the constructor above with null metadata.
     */
    public Question(String questionId, String questionnaireId, final int order, int sortOrder,
                    boolean isRequired, final String defaultResponse, boolean isHidden,
                    boolean readOnly, String regularExpression) {
        this.id = questionId;
        this.questionnaireId = questionnaireId;
        this.metaData = null;
        this.order = order;
        this.sortOrder = sortOrder;
        this.isRequired = isRequired;
        this.defaultResponse = defaultResponse;
        this.isHidden = isHidden;
        this.readOnly = readOnly;
        this.regularExpression = regularExpression;
    }

    public String getId() {
        return id;
    }

    public String getQuestionnaireId() {
        return questionnaireId;
    }

    public int getOrder() {
        return order;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean getIsRequired() {
        return isRequired;
    }

    public String getDefaultResponse() {
        return defaultResponse;
    }

    public Object getAnswer() {
        return answer;
    }

    /**
     * Stores the value as given, with no type check and no regard to the read-only flag.
     */
    public void setAnswer(Object answer) {
        this.answer = answer;
    }

    public QuestionMetaData getMetaData() {
        return metaData;
    }
    
    public void setMetaData(QuestionMetaData metaData) {
        this.metaData = metaData;
    }
    

    public boolean getIsHidden() {
        return isHidden;
    }

    /**
     * Returns a new empty list on each call, so adding to it does not change the question.
     */
    @Override
    public List<QuestionnaireItem> getChildren() {
        return new ArrayList<>();
    }

    @Override
    public boolean getReadonly() {
        return this.readOnly;
    }

    @Override
    public String getRegularExpression() {
        return this.regularExpression;
    }
}
