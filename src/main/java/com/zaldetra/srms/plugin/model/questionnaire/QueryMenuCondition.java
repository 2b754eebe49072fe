/*
 * Holds a menu name and an int target; isSatisfied compares a test value to the target by its int
 * value.
 */
package com.zaldetra.srms.plugin.model.questionnaire;

public class QueryMenuCondition implements Condition<Integer> {

	private final int target;
	private final String menuName;
	
	public QueryMenuCondition(String menuName, int target) {
		this.menuName = menuName;
		this.target = target;
	}
	
	@Override
	public Integer getTargetValue() {
		return this.target;
	}
	
	public String getMenuName() {
		return this.menuName;
	}
	
	@Override
	public boolean isSatisfied(Integer testValue) {
		// Unboxing means a null test value throws NullPointerException.
		return (this.target == testValue.intValue());
	}

}
