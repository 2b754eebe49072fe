/*
 * Declares the common type for menus and menu entries: label, value, value id, order and child
 * access.
 */
package com.zaldetra.srms.plugin.model.questionnaire;

import java.util.List;

public interface MenuComponent {
	
	public String getLabel();
	
	public String getValue();
	
	public int getValueId();
	
	public int getOrder();

    public List<MenuComponent> getItems();

    public MenuComponent getItem(int i);
}
