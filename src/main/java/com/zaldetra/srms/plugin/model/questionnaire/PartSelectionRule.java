package com.zaldetra.srms.plugin.model.questionnaire;

import com.zaldetra.srms.plugin.model.srms.questionnaire.Questionnaire;

// Each question may have a PartSelectionRule that stipulates which additional questions, if any,
// need to be included in the user's selection.
public interface PartSelectionRule {
	
	public String getId();
	
	public int getOrder();
	
	public Questionnaire getQuestions();
	
	/**
	 * The wildcard type means a caller must know the concrete Condition type before testing a
	 * value.
	 */
	public Condition<?> getCondition();
	
	public String getConditionLabel();
}
