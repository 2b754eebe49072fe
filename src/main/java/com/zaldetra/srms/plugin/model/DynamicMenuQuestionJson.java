/*
 * Copies the menu settings of a questionnaire item into a flat bean with getters and setters. The
 * constructor reads the item's menu metadata, percent-encodes quote characters in the
 * qualification and dynamic qualifier pattern, replaces a literal null marker in each, and stores
 * them with the source form, field numbers, distinct flag and the caller's id list. The setters
 * later store values as given, with no encoding.
 */
package com.zaldetra.srms.plugin.model;

import com.zaldetra.srms.plugin.model.srms.questionnaire.MenuMetaData;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionMetaData;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionnaireItem;
import com.zaldetra.srms.plugin.util.QuestionnaireUtils;

import java.util.List;
import java.util.regex.Pattern;

public class DynamicMenuQuestionJson {

	private List<String> guidListIds;
	private String qualification;
	private String itemSourceForm;
	private Integer fieldForItemLabel;
	private Integer fieldForItemValue;
	private Integer fieldForItemOrder;
	private String dynamicQualifierPattern;
	private final QuestionnaireUtils qutils = new QuestionnaireUtils();
	private Integer distinct;
	
	/**
	 * Literal marker searched for in both strings; it goes through Pattern.quote because its
	 * dollar signs and backslash are regex metacharacters.
	 */
	private static final String STR_NULL = "$\\NULL$";


	/**
	 * Precondition: question, its metadata, its menu metadata and the dynamic qualifier pattern
	 * must be non-null, since indexOf is called on the pattern unchecked; only the qualification
	 * may be null, and then it stays null.
	 */
	public DynamicMenuQuestionJson(QuestionnaireItem question, List<String> guidListIds) {
		QuestionMetaData qmd = question.getMetaData();
		MenuMetaData mmd = qmd.getMenu();

		String qualificationString = mmd.getQualification();
		if (qualificationString != null) {
			// Quotes are encoded before the marker is handled, so the two single quotes inserted
			// below stay real quotes, e.g. name='A' becomes name=%27A%27.
			qualificationString = qualificationString.replaceAll("'", "%27");
			qualificationString = qualificationString.replaceAll("\"", "%22");
			
			if (qualificationString.indexOf(STR_NULL) != -1) {
				// Each marker becomes an empty quoted string followed by a space.
				qualificationString = qualificationString.replaceAll(Pattern.quote(STR_NULL), "'' ");
			}
		}
		
		// replace the occurrence of the Null string $\NULL$ with an encoded $null$ token
		dynamicQualifierPattern = mmd.getDynamicQualifierPattern();
		if (dynamicQualifierPattern.indexOf(STR_NULL) != -1) {
			dynamicQualifierPattern = dynamicQualifierPattern.replaceAll(Pattern.quote(STR_NULL), "%24null%24 ");
		}
		// Here encoding runs after the marker step, but the inserted token holds no quotes, so the
		// order does not change the result.
		dynamicQualifierPattern = dynamicQualifierPattern.replaceAll("'", "%27");
		dynamicQualifierPattern = dynamicQualifierPattern.replaceAll("\"", "%22");

		itemSourceForm = mmd.getItemSourceForm();
		qualification = qualificationString;
		fieldForItemLabel = mmd.getFieldForItemLabel();
		fieldForItemValue = mmd.getFieldForItemValue();
		this.guidListIds = guidListIds;
		fieldForItemOrder = mmd.getFieldForItemOrder();
		distinct = mmd.getDistinct();
	}

	public List<String> getGuidListIds() {
		return guidListIds;
	}

	public void setGuidListIds(List<String> guidListIds) {
		this.guidListIds = guidListIds;
	}

	public String getQualification() {
		return qualification;
	}

	public void setQualification(String qualification) {
		this.qualification = qualification;
	}

	public String getItemSourceForm() {
		return itemSourceForm;
	}

	public void setItemSourceForm(String itemSourceForm) {
		this.itemSourceForm = itemSourceForm;
	}

	public Integer getFieldForItemLabel() {
		return fieldForItemLabel;
	}

	public void setFieldForItemLabel(Integer fieldForItemLabel) {
		this.fieldForItemLabel = fieldForItemLabel;
	}

	public Integer getFieldForItemValue() {
		return fieldForItemValue;
	}

	public void setFieldForItemValue(Integer fieldForItemValue) {
		this.fieldForItemValue = fieldForItemValue;
	}

	public Integer getFieldForItemOrder() {
		return fieldForItemOrder;
	}

	public void setFieldForItemOrder(Integer fieldForItemOrder) {
		this.fieldForItemOrder = fieldForItemOrder;
	}

	public String getDynamicQualifierPattern() {
		return dynamicQualifierPattern;
	}

	public void setDynamicQualifierPattern(String dynamicQualifierPattern) {
		this.dynamicQualifierPattern = dynamicQualifierPattern;
	}

	public QuestionnaireUtils getQutils() {
		return qutils;
	}

	public Integer getDistinct() {
		return distinct;
	}

	public void setDistinct(Integer distinct) {
		this.distinct = distinct;
	}
}
