package com.zaldetra.srms.plugin.json;

import java.util.HashMap;
import java.util.Map;

public class DynamicMenuJsonData {

  private String         itemSourceForm;

  private String         qualification;

  private int            fieldForItemLabel;
  private int            fieldForItemValue;
  private int            fieldForItemOrder;
  private String         dynamicQualifierPattern;
  private Map<String,String> responseMap = new HashMap<String,String> ();
  private int            distinct;

  /**
   * @return the itemSourceForm
   */
  public String getItemSourceForm() {
    return itemSourceForm;
  }

  /**
   * @param itemSourceForm the itemSourceForm to set
   */
  public void setItemSourceForm(String itemSourceForm) {
    this.itemSourceForm = itemSourceForm;
  }

  /**
   * @return the qualification
   */
  public String getQualification() {
    return qualification;
  }

  /**
   * @param qualification the qualification to set
   */
  public void setQualification(String qualification) {
    this.qualification = qualification;
  }

  /**
   * @return the fieldForItemLabel
   */
  public int getFieldForItemLabel() {
    return fieldForItemLabel;
  }

  /**
   * @param fieldForItemLabel the fieldForItemLabel to set
   */
  public void setFieldForItemLabel(int fieldForItemLabel) {
    this.fieldForItemLabel = fieldForItemLabel;
  }

  /**
   * @return the fieldForItemValue
   */
  public int getFieldForItemValue() {
    return fieldForItemValue;
  }

  /**
   * @param fieldForItemValue the fieldForItemValue to set
   */
  public void setFieldForItemValue(int fieldForItemValue) {
    this.fieldForItemValue = fieldForItemValue;
  }

  /**
   * @return the fieldForItemOrder
   */
  public int getFieldForItemOrder() {
    return fieldForItemOrder;
  }

  /**
   * @param fieldForItemOrder the fieldForItemOrder to set
   */
  public void setFieldForItemOrder(int fieldForItemOrder) {
    this.fieldForItemOrder = fieldForItemOrder;
  }

  /**
   * @return the dynamicQualifierPattern
   */
  public String getDynamicQualifierPattern() {
    return dynamicQualifierPattern;
  }

  /**
   * @param dynamicQualifierPattern the dynamicQualifierPattern to set
   */
  public void setDynamicQualifierPattern(String dynamicQualifierPattern) {
    this.dynamicQualifierPattern = dynamicQualifierPattern;
  }

  /**
   * @return the responseMap
   */
  public Map<String,String> getResponseMap() {
    return responseMap;
  }

  /**
   * @param responseMap the responseMap to set
   */
  public void setResponseMap(Map<String,String> responseMap) {
    this.responseMap = responseMap;
  }
  
  public int getDistinct() {
    return distinct;
  }
  
  public void setDistinct(int distinct) {
    this.distinct = distinct;
  }  
}
