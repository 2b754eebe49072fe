/*
 * Holds a trigger type and its qualification string under an id, none of which can change after
 * construction. Action keeps the same two values as fields of its own and does not use this class.
 */
package com.zaldetra.srms.plugin.model.srms.actions;

public class ActionTrigger {

    private final String id;

    private final ActionTriggerType triggerType;

    private final String triggerQualification;

    public ActionTrigger(String id, ActionTriggerType triggerType, String triggerQualification){
        this.id = id;
        this.triggerType = triggerType;
        this.triggerQualification = triggerQualification;
    }

    public String getId() {
        return id;
    }

    public ActionTriggerType getActionTriggerType() {
        return triggerType;
    }

    public String getTriggerQualification() {
        return triggerQualification;
    }
}
