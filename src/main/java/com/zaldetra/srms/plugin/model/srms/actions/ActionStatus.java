/*
 * Lists the states an action can be in, and maps the selection indexes 1000, 2000 and 3000 to them
 * in declaration order.
 */
package com.zaldetra.srms.plugin.model.srms.actions;

public enum ActionStatus {
    PENDING,
    ACTIVE,
    DELETED;

    public static ActionStatus fromSelectionIndex(int index){
        switch(index) {
            case 1000:
                return PENDING;
            case 2000:
                return ACTIVE;
            case 3000:
                return DELETED;
            // Any other index, including 0, gives ACTIVE.
            default:
                return ACTIVE;
        }
    }
}
