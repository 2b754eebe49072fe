/*
 * Lists the two action kinds, mapping selection index 1000 to PREFILL and 2000 to VALIDATION.
 */
package com.zaldetra.srms.plugin.model.srms.actions;

public enum ActionType {
    PREFILL,
    VALIDATION;

    public static ActionType fromSelectionIndex(int index){
        switch(index) {
            case 1000:
                return PREFILL;
            case 2000:
                return VALIDATION;
            // Any other index also gives PREFILL.
            default:
                return PREFILL;
        }
    }
}
