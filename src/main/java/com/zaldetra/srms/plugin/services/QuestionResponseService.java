/*
 * Declares one lookup returning a request number's question responses as a map keyed by string.
 */
package com.zaldetra.srms.plugin.services;

import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionResponse;

import java.util.Map;

public interface QuestionResponseService {
    
    public Map<String, QuestionResponse> getQuestionResponses(String requestNumber);
    
}
