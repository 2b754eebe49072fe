/*
 * Implements a menu node that holds a label, an order and a list of child components, so menus can
 * nest.
 */
package com.zaldetra.srms.plugin.model.questionnaire;

import java.util.List;

public class Menu implements MenuComponent {
	
	private final List<MenuComponent> items;
	private final String label;
	private final int order;
	
	public Menu(String label, List<MenuComponent> items, int order) {
		this.label = label;
		// The caller's list is stored, not copied, so later changes to it show in getItems and
		// getItem.
		this.items = items;
		this.order = order;
	}

	@Override
	public List<MenuComponent> getItems() {
		return this.items;
	}

	@Override
	public MenuComponent getItem(int i) {
		return this.items.get(i);
	}

	@Override
	public String getLabel() {
		return this.label;
	}

	/**
	 * A menu has no value of its own: it gives null here and -1 from getValueId.
	 */
	@Override
	public String getValue() {
		return null;
	}

	@Override
	public int getValueId() {
		return -1;
	}

	@Override
	public int getOrder() {
		return this.order;
	}

}
