/*
 * Names the two component kinds, each carrying a lowercase string id.
 */
package com.zaldetra.srms.plugin.components;

public enum ComponentTypes {

	QUESTIONNAIRE("questionnaire"),
	QUESTION("question");
	
	private String id;

	private ComponentTypes(final String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
