package com.zaldetra.srms.plugin.model.srms.actions;

import java.util.HashMap;
import java.util.Map;

/**
 * The values a prefill action read from one source field, keyed by the question id each fills.
 */
public class ActionEventData {

	private int fieldId;

	private final Map<String, String> mapData = new HashMap<String, String>();

	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	/**
	 * The live map, filled by the caller.
	 */
	public Map<String, String> getMapData() {
		return mapData;
	}

}
