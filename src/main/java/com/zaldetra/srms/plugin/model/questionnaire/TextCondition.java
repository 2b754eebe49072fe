/*
 * Satisfied when the test string equals the target, ignoring case.
 */
package com.zaldetra.srms.plugin.model.questionnaire;

public class TextCondition implements Condition<String> {
	
	private final String target;
	
	public TextCondition(String target) {
		this.target = target;
	}

	@Override
	public String getTargetValue() {
		return this.target;
	}

	@Override
	public boolean isSatisfied(String testValue) {
		// A null test value gives false; a null target throws here instead.
		return this.target.equalsIgnoreCase(testValue);
	}

}
