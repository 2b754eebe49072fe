/*
 * A menu item that adds a fixed value id, given in the constructor, to MenuItem's label, value and
 * order.
 */
package com.zaldetra.srms.plugin.model.questionnaire;

public class StaticMenuItem extends MenuItem {

	private final int valueId;
	
	public StaticMenuItem(String label, String value, int valueId, int order) {
		super(label, value, order);
		this.valueId = valueId;
	}
	
	@Override
	public int getValueId() {
		return this.valueId;
	}

}
