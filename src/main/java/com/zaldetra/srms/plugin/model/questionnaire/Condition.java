/*
 * Declares a test with a target value of type T that reports whether a given value satisfies it.
 */
package com.zaldetra.srms.plugin.model.questionnaire;

public interface Condition<T> {
	
	public T getTargetValue();
	
	public boolean isSatisfied(T testValue);
	
}
