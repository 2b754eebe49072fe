/*
 * Narrows AR search qualifications by a user's entitlements: the user's entitlement qualification
 * is read from an entitlements repository, using a query rendered from the
 * queries/entitlements-query template, and ANDed with the caller's search. That lookup uses the
 * server passed to the constructor, so instances made with the no-argument constructor leave it
 * null.
 */
package com.zaldetra.srms.plugin.util;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.SearchCriteria;
import com.zaldetra.arsys.plugin.SearchResults;
import com.zaldetra.srms.plugin.model.EntitlementInfo;
import com.zaldetra.srms.plugin.model.repositories.EntitlementsRepository;
import com.zaldetra.srms.plugin.model.repositories.util.SRMSConstants;
import com.zaldetra.srms.plugin.templates.TemplateCache;

import java.util.List;

import org.antlr.stringtemplate.StringTemplate;

/**
 * Utility and helper methods related to providing entitlement support to the portal.
 */
public class EntitlementUtils {
	private ARServerUser server; 
	
	private static final String CLASSNAME = "EntitlementUtils";

	public EntitlementUtils() {
		
	}
	
	public EntitlementUtils(ARServerUser server) {
		this.server = server;
	}

	public static boolean getValidEntitlementSwitch(
			String useEntitlements) {
	    
        // Only on or yes, in any case, enable entitlements; null and every other value give false.
        if ("on".equalsIgnoreCase(useEntitlements)) {
            return true;
        }
        if ("yes".equalsIgnoreCase(useEntitlements)) {
            return true;
        }
		return false;
	}

	public String enableEntitlementInSearchIfNeeded(String search,
            boolean useEntitlements, String oboUser) {
        if (!useEntitlements) {
            return search;
        }
        
        String entitlementQual = getEntitlementQualification(oboUser);
        return getEntitlementConstrainedSearch(search, entitlementQual);
    }
	
	public String getEntitlementConstrainedSearch(String search, String
	        entitlement) {
	    assert !StringUtils.isEmpty(entitlement);
	    // E.g. search 'A' = 1 with entitlement X gives (X) AND ('A' = 1); the assert is checked
	    // only when assertions are enabled.
	    return "(" + entitlement + ") AND (" + search + ")";
	}
	
	public String getEntitlementsSearch(String oboUser) {
	    StringTemplate queryTemplate = TemplateCache.getInstance()
                    .getTemplate("queries", "queries/entitlements-query");
	    
	    queryTemplate.setAttribute("oboUserFID", SRMSConstants.ENT_REMEDY_LOGIN_ID);
	    // Double quotes are doubled so they stay inside the qualification's string literal, and
	    // null becomes the empty string first.
	    queryTemplate.setAttribute("oboUser", StringUtils.getEmptyIfNull(oboUser).replace("\"", "\"\""));
	    return queryTemplate.toString();
	}

	public String getEntitlementQualification(String oboUser) {
		String result = "1=1";
	    
		SearchCriteria searchParams = new SearchCriteria(getEntitlementsSearch(oboUser));
		EntitlementsRepository repository = new EntitlementsRepository(server);
	    try {
			SearchResults<EntitlementInfo> results = repository.search(searchParams);
			List<EntitlementInfo> data = results.getData();
			// Only the first matching row is used; with no row the default 1=1 is kept, which
			// leaves the search unrestricted.
			if (!data.isEmpty()) {
				EntitlementInfo info = data.get(0);
				assert info.getUser().equals(oboUser);
				result = info.getQualification();
			} 
		} catch (AbstractAREntriesRepository.RepositoryException e) {
			Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Couldn't get Entitlement qualification for user: " + oboUser + 
			 " ERROR:" + e.getLocalizedMessage(), e);
			// without the user's entitlements nothing is shown
			result = "1=0";
		}
		
		return result;
	}

}
