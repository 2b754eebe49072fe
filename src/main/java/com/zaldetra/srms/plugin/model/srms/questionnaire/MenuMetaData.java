/*
 * Describes where a menu question draws its items. It holds a menu type, a source form and a
 * qualification. It also holds the field numbers read for each item's label, value and order, a
 * dynamic qualifier pattern, and a distinct flag stored as an int. Only the qualification can
 * change after construction, through its setter. The copy constructor lets a caller take a
 * separate instance before changing it.
 */
package com.zaldetra.srms.plugin.model.srms.questionnaire;

import com.zaldetra.srms.plugin.model.questionnaire.MenuType;

public class MenuMetaData {
    private final MenuType type;

    private final String itemSourceForm;

    private String qualification;

    private final int fieldForItemLabel;

    private final int fieldForItemValue;

    private final int fieldForItemOrder;

    private final String dynamicQualifierPattern;

    private final int distinct;

    public MenuMetaData(MenuType type, String itemSourceForm, String qualification, int fieldForItemLabel,
                        int fieldForItemValue, int fieldForItemOrder, String dynamicQualifierPattern, int distinct) {
        this.type = type;
        this.itemSourceForm = itemSourceForm;
        this.qualification = qualification;
        this.fieldForItemLabel = fieldForItemLabel;
        this.fieldForItemValue = fieldForItemValue;
        this.fieldForItemOrder = fieldForItemOrder;
        this.dynamicQualifierPattern = dynamicQualifierPattern;
        this.distinct = distinct;
    }

    /**
     * Copies field by field through the main constructor, so calling setQualification on the copy
     * leaves the source's qualification unchanged. Both instances still share the same string
     * objects, and Java strings are immutable.
     */
    public MenuMetaData(MenuMetaData menu) {
        this(menu.type, menu.itemSourceForm, menu.qualification, menu.fieldForItemLabel, menu.fieldForItemValue,
           menu.fieldForItemOrder, menu.dynamicQualifierPattern, menu.distinct);
    }

    public MenuType getType() {
        return type;
    }

    public String getItemSourceForm() {
        return itemSourceForm;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public int getFieldForItemLabel() {
        return fieldForItemLabel;
    }

    public int getFieldForItemValue() {
        return fieldForItemValue;
    }

    public int getFieldForItemOrder() {
        return fieldForItemOrder;
    }

    public String getDynamicQualifierPattern() {
        return dynamicQualifierPattern;
    }

    public int getDistinct() {
        return distinct;
    }
}
