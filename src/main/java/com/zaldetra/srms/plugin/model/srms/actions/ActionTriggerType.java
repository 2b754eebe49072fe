/*
 * Lists when an action fires, mapping selection indexes 1000, 2000 and 3000 to ONLOAD, QUESTION
 * and SUBMIT.
 */
package com.zaldetra.srms.plugin.model.srms.actions;

public enum ActionTriggerType {
    ONLOAD,
    QUESTION,
    SUBMIT;

    public static ActionTriggerType fromSelectionIndex(int index){
        switch(index) {
            case 1000:
                return ONLOAD;
            case 2000:
                return QUESTION;
            case 3000:
                return SUBMIT;
            // Unknown indexes give QUESTION, not the first constant.
            default:
                return QUESTION;
        }
    }
}
