package com.zaldetra.srms.plugin.services;

import com.zaldetra.srms.plugin.model.srms.questionnaire.Questionnaire;

/**
 * 
 * Service to get Questionnaire Template.
 * 
 */
public interface QuestionnaireService {
    /**
     * Returns the questionnaire for a model id. Unlike the method below, this one applies
     * qualification checks.
     */
    Questionnaire getQuestionnaire(String modelId);

    /**
     * Method to fetch Questionnaire Template to be used in Question Management Console.
     * This method is different from getQuestionnaire() since it needs to list all the
     * categories/questions available without checking the qualification
     * 
     * @param modelId
     * @return
     */
    Questionnaire getQuestionManagementQuestionnaire(String modelId);
}
