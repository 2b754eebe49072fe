package com.zaldetra.srms.plugin.components.srms;

public enum ComponentType {

	/**
	 * Declaration order matches the indexes in fromSelectionIndex and the componentCodes in
	 * ComponentGenerator.
	 */
	CATEGORIES, SERVICES, SERVICELIST, SERVICEBOX;
	
	/**
	 * Convert a menu selection index to a component type.
	 * @param index The menu option: 0=Categories, 1=Services,
	 * 2=Service list, 3=Service boxes.
	 * @return The matching component type, CATEGORIES for any other index.
	 */
	public static ComponentType fromSelectionIndex(int index) {
		switch( index ) {
			case 0: return CATEGORIES;
			case 1: return SERVICES;
			case 2: return SERVICELIST;
			case 3: return SERVICEBOX;
			default: return CATEGORIES;
		}
	}
}
