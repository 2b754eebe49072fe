/*
 * Holds two bounds set once in the constructor, each with a display label and an int value.
 */
package com.zaldetra.srms.plugin.model.questionnaire;

public class RangeChoice {

	private final String minLabel;
	private final String maxLabel;
	private final int minValue;
	private final int maxValue;
	
	/**
	 * No order is enforced between minValue and maxValue; both are stored as passed.
	 */
	public RangeChoice(String minLabel, String maxLabel, int minValue, int maxValue) {
		this.minLabel = minLabel;
		this.maxLabel = maxLabel;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
	
	public String getMinLabel() {
		return minLabel;
	}

	public String getMaxLabel() {
		return maxLabel;
	}
	
	public int getMinValue() {
		return minValue;
	}
	
	public int getMaxValue() {
		return maxValue;
	}
	
}
