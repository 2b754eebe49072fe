/*
 * Contract for a node in a questionnaire tree: its id, child items, metadata, and display and
 * validation attributes such as required, hidden, read-only and ordering.
 */
package com.zaldetra.srms.plugin.model.srms.questionnaire;

import java.util.List;

public interface QuestionnaireItem {
    String getId();
    List<QuestionnaireItem> getChildren();
    QuestionMetaData getMetaData();
    void setMetaData(QuestionMetaData metaData);
    String getQuestionnaireId();
    boolean getIsRequired();
    String getDefaultResponse();
    int getOrder();
    int getSortOrder();
    boolean getIsHidden();
    boolean getReadonly();
    String getRegularExpression();
}
