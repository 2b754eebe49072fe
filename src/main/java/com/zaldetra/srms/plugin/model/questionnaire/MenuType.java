/*
 * Lists three menu kinds: STATIC, QUERY and DYNAMIC.
 */
package com.zaldetra.srms.plugin.model.questionnaire;

public enum MenuType {
	STATIC, QUERY, DYNAMIC
}
