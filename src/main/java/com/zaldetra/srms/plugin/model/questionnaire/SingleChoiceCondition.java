/*
 * Satisfied when the test value equals the single int target, compared after unboxing.
 */
package com.zaldetra.srms.plugin.model.questionnaire;

public class SingleChoiceCondition implements Condition<Integer> {
	
	private final int target;
	
	public SingleChoiceCondition(int target) {
		this.target = target;
	}

	@Override
	public Integer getTargetValue() {
		return this.target;
	}

	@Override
	public boolean isSatisfied(Integer testValue) {
		// A null test value throws NullPointerException on unboxing.
		return (this.target == testValue.intValue());
	}

}
