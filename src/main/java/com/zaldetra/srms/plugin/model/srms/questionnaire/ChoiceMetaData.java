/*
 * Describes one selectable choice of a question: a display label, a string value, an integer value
 * id and a sort order.
 */
package com.zaldetra.srms.plugin.model.srms.questionnaire;

public class ChoiceMetaData {
    private final String instanceId;

    private final int valueId;

    private final String label;

    private final String value;

    private final int order;

    /**
     * The parameter order differs from the field order. valueId comes after value, and the id
     * argument is stored as instanceId.
     */
    public ChoiceMetaData(String id, String label, String value, int valueId, int order) {
        this.instanceId = id;
        this.valueId = valueId;
        this.label = label;
        this.value = value;
        this.order = order;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public int getValueId() {
        return valueId;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public int getOrder() {
        return order;
    }
}
