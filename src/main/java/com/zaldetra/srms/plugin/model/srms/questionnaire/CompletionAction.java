/*
 * Wraps a target question. execute has an empty body, so any effect comes from subclasses that
 * override it and read getTargetToSet.
 */
package com.zaldetra.srms.plugin.model.srms.questionnaire;

public class CompletionAction {
    private final Question targetToSet;

    public CompletionAction(Question targetToSet) {
        this.targetToSet = targetToSet;
    }
    
    public void execute(Questionnaire questions, Object value) {
    }

    protected Question getTargetToSet() {
        return targetToSet;
    }
}
