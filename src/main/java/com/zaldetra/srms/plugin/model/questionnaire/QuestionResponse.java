/*
 * Declares a response with a string id and a value of type T, both settable.
 */
package com.zaldetra.srms.plugin.model.questionnaire;

public interface QuestionResponse<T> {
	
	public String getId();
	
	public void setId(String id);
	
	public T getValue();
	
	public void setValue(T value);
	
}
