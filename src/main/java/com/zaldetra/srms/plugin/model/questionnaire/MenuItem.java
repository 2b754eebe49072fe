package com.zaldetra.srms.plugin.model.questionnaire;

import java.util.Collections;
import java.util.List;

/**
 * A leaf menu node: a label with its value and order, holding no child components.
 */
public class MenuItem implements MenuComponent {

	private final String label;
	private final String value;
	private final int order;

	public MenuItem(String label, String value, int order) {
		this.label = label;
		this.value = value;
		this.order = order;
	}

	@Override
	public String getLabel() {
		return this.label;
	}

	@Override
	public String getValue() {
		return this.value;
	}

	/**
	 * A plain item has no value id, so -1, as for a Menu.
	 */
	@Override
	public int getValueId() {
		return -1;
	}

	@Override
	public int getOrder() {
		return this.order;
	}

	@Override
	public List<MenuComponent> getItems() {
		return Collections.emptyList();
	}

	/**
	 * A leaf has no children, so any index throws IndexOutOfBoundsException.
	 */
	@Override
	public MenuComponent getItem(int i) {
		return getItems().get(i);
	}

}
