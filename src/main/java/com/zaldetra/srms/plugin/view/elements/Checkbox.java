/*
 * Holds the data for one checkbox option as a plain mutable bean, filled either all at once by the
 * full constructor or field by field through the setters after the empty constructor. No method
 * checks, derives or converts anything, so each value, null included, comes back exactly as
 * stored.
 */
package com.zaldetra.srms.plugin.view.elements;

public class Checkbox {
	private String label;
	private String value;
	private String questionDOMId;
	private String questionId;
	private String optionCheckedValue;
	private int originalIndex;
	private int order;
	
	public Checkbox() {
		super();
	}

	/**
	 * Copies each argument into the field of the same name; null strings and negative or repeated
	 * index values are all kept as passed.
	 */
	public Checkbox(String label, String value, String questionDOMId, String questionId, String optionCheckedValue, int originalIndex, int order) {
		super();
		this.label = label;
		this.value = value;
		this.questionDOMId = questionDOMId;
		this.questionId = questionId;
		this.optionCheckedValue = optionCheckedValue;
		this.originalIndex = originalIndex;
		this.order = order;
	}

	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getQuestionDOMId() {
		return questionDOMId;
	}
	public void setQuestionDOMId(String questionDOMId) {
		this.questionDOMId = questionDOMId;
	}
	public String getQuestionId() {
		return questionId;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public String getOptionCheckedValue() {
		return optionCheckedValue;
	}
	public void setOptionCheckedValue(String optionCheckedValue) {
		this.optionCheckedValue = optionCheckedValue;
	}
	public int getOriginalIndex() {
		return originalIndex;
	}
	/**
	 * Changing originalIndex leaves order untouched, since nothing here links the two ints.
	 */
	public void setOriginalIndex(int originalIndex) {
		this.originalIndex = originalIndex;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
}
