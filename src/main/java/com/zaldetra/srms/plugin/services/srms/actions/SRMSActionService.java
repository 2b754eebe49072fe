/*
 * Reads service-request action records from the AR server through repositories created on each
 * call, all sharing the one server held from construction. getActions builds a field-equals
 * qualification for an SRD id, escaping the value, and returns null instead of an empty list both
 * when nothing matches and when the search fails. getActionEventData instead runs the caller's own
 * trigger qualification and flattens every returned row into one string map, letting repository
 * errors propagate to the caller.
 */
package com.zaldetra.srms.plugin.services.srms.actions;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.SearchCriteria;
import com.zaldetra.arsys.plugin.SearchResults;
import com.zaldetra.srms.plugin.model.repositories.actions.ActionEventRepository;
import com.zaldetra.srms.plugin.model.repositories.actions.ActionsRepository;
import com.zaldetra.srms.plugin.model.srms.actions.ActionEventData;
import com.zaldetra.srms.plugin.model.srms.actions.IAction;
import com.zaldetra.srms.plugin.question.ActionRequestObj;
import com.zaldetra.srms.plugin.services.ActionService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SRMSActionService implements ActionService{

    // the SRMS server
    private final ARServerUser server;
    /**
     * Qualification template with the field id in single quotes and the value in double quotes;
     * for field F and id ab"c the query after quoteValue reads 'F' = "ab""c".
     */
    private static final String ACTIONS_QUERY
            = "'%s' = \"%s\"";
    private static final String clazzName = SRMSActionService.class.getName();

	public SRMSActionService(final ARServerUser server) {
		super();
		this.server = server;
	}
	
	@Override
	public List<IAction> getActions(String srdId) {
        Log.writeLog(clazzName, LogLevelConstants.FINE, "actions for a given SRD");
        List<IAction> actions = null;
        ActionsRepository actionsRepo = new ActionsRepository(server);
        String query = String.format(ACTIONS_QUERY, ActionsRepository.Field.SRD_ID.fid(), quoteValue(srdId));
        SearchCriteria searchCriteria = new SearchCriteria(query);
        Log.writeLog(clazzName, LogLevelConstants.FINE, "actions query for a given SRD: " + query);
        try {
        	SearchResults<IAction> results = actionsRepo.search(searchCriteria);
       	    actions = results.getData();
       	    // An empty result is reported as null, the same as a failed search, so callers must
       	    // test for null rather than for an empty list.
       	    if (actions.isEmpty()) {
        	   return null;
       	    }
        	Log.writeLog(clazzName, LogLevelConstants.FINE, "actions for a given SRD: " + actions.size());
        } catch (AbstractAREntriesRepository.RepositoryException e) {
            // The error is logged and swallowed; actions is still null at this point, so the
            // method returns null.
            Log.writeLog(clazzName, LogLevelConstants.SEVERE, "Can't get actions for a given SRD:" + srdId  + " ERROR:" + e.getMessage(), e);
        }
        return actions;
	}
	
	private static String quoteValue(String value) {
		if (value == null) {
			return null;
		}
		// a double quote inside a qualification string literal is written twice
		return value.replace("\"", "\"\"");
	}

	public Map<String, String> getActionEventData(ActionRequestObj actionData) throws AbstractAREntriesRepository.RepositoryException  {
    	 Log.writeLog(clazzName, LogLevelConstants.FINE, "Action Event Data");
    	 Map<String, String> map = new HashMap<String, String>();
    	 ActionEventRepository actionEventRepository = new ActionEventRepository(server, actionData);
    	 SearchCriteria searchCriteria = new SearchCriteria(actionData.getArTriggerQualification());
    	 SearchResults<ActionEventData> results = actionEventRepository.search(searchCriteria);
         List<ActionEventData> actions = results.getData();
         // With no rows, every mapping key is still put with an empty string, so callers find all
         // the keys they expect.
         if (actions.isEmpty()) {
        	 for (String key : actionData.getMappingData().keySet()) {
        		 map.put(key, "");
        	 }
         } else {
	         // Rows are merged in order, so a key present in several rows keeps the value from the
	         // last one.
	         for (ActionEventData item : actions) {
	         	map.putAll(item.getMapData());
	         }
	         Log.writeLog(clazzName, LogLevelConstants.FINE, "Action Event Data size: " + actions.size());
         }
         return map;
	}
	
}
