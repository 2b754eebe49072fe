/*
 * Declares one lookup that returns a list of actions for a form name.
 */
package com.zaldetra.srms.plugin.services;

import com.zaldetra.srms.plugin.model.srms.actions.IAction;

import java.util.List;

public interface ActionService {

    public abstract List<IAction> getActions(String formName);

}
