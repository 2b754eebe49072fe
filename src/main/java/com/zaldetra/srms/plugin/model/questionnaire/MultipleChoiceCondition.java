/*
 * Matches a list of selected values against targets by OR-ing each list into one bit mask and
 * comparing the masks.
 */
package com.zaldetra.srms.plugin.model.questionnaire;

import java.util.List;

public class MultipleChoiceCondition implements Condition<List<Integer>> {

	private final List<Integer> targets;
	private final int targetMask;
	
	public MultipleChoiceCondition(List<Integer> targets) {
		this.targets = targets;
		this.targetMask = this.computeBitMask(targets);
	}
	
	@Override
	public List<Integer> getTargetValue() {
		return this.targets;
	}

	@Override
	public boolean isSatisfied(List<Integer> testValues) {
		return (this.targetMask == this.computeBitMask(testValues));
	}
	
	/**
	 * E.g. targets [1, 4] give 5; a test of [4, 1] or [1, 4, 4] also gives 5 and matches, while
	 * [1] gives 1 and fails.
	 */
	private int computeBitMask(List<Integer> listOfInts) {
		int mask = 0;
		
		for (int i : listOfInts) {
			mask |= i;
		}
		
		return mask;
	}

}
