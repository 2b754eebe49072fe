/*
 * Holds the data for one radio option with the same seven fields, the same constructor pair and
 * the same accessors as the checkbox bean. Nothing is validated or computed, so each getter
 * returns whatever the constructor or last setter stored, null included.
 */
package com.zaldetra.srms.plugin.view.elements;

public class RadioButton {
	private String label;
	private String value;
	private String questionDOMId;
	private String questionId;
	private String optionCheckedValue;
	private int originalIndex;
	private int order;
	
	
	
	public RadioButton() {
		super();
	}



	/**
	 * Assigns each argument to its matching field with no checks; a caller using the empty
	 * constructor instead must call every setter it needs, or the strings stay null and the ints
	 * stay 0.
	 */
	public RadioButton(String label, String value, String questionDOMId, String questionId, String optionCheckedValue, int originalIndex, int order) {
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



	public void setOriginalIndex(int originalIndex) {
		this.originalIndex = originalIndex;
	}



	public int getOrder() {
		return order;
	}



	/**
	 * Overwrites only order; originalIndex keeps its earlier value.
	 */
	public void setOrder(int order) {
		this.order = order;
	}
}
