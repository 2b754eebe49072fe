/*
 * Builds the data for the service catalog view of one category. getContent turns a ListRequest
 * into two qualification strings: one for online services in the category and one for the acting
 * user's favorites. It fetches matching service descriptions through
 * SRMSServiceRequestBrowserService and adds display settings to the returned model.
 * unmarshallEventData reads such a request from percent-encoded JSON event data, while render and
 * buildServiceDataJsonString go the other way, serialising a service list to JSON with single
 * quotes percent-encoded. The serviceCategory field is shared state: getContent can fill it from
 * the request, and later calls on the same instance reuse it.
 */
package com.zaldetra.srms.plugin.view;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.UserPrefItem;
import com.zaldetra.arsys.plugin.UserPreferenceCache;
import com.zaldetra.srms.plugin.model.ServiceDescription;
import com.zaldetra.srms.plugin.model.repositories.util.SRMSConstants;
import com.zaldetra.srms.plugin.model.srms.ConfigurationRules;
import com.zaldetra.srms.plugin.model.srms.ListRequest;
import com.zaldetra.srms.plugin.services.ServiceRequestBrowserService;
import com.zaldetra.srms.plugin.services.srms.SRMSServiceRequestBrowserService;
import com.zaldetra.srms.plugin.util.ConfigurationRulesUtils;
import com.zaldetra.srms.plugin.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ServiceDataContributor {

    private static final int SUBMITTER_FID = SRMSConstants.FAVORITES_SUBMITTER;
    private static final int SRD_ONLINE_STATUS = SRMSConstants.SRD_IS_ONLINE;
    private static final int ONLINE = 1000;

    /**
     * Each query compares one field id to an unquoted number and a second field id to a
     * double-quoted string. For example, the status field, 1000, the submitter field and user give
     * ('<status>' = 1000) AND ('<submitter>' = "user"). Both category templates share this shape;
     * only the arguments differ.
     */
    private static final String FAVORITES_QUERY_TEMPLATE = "('%s' = %s) AND ('%s' = \"%s\")";
    private static final String SVCS_IN_CATEGORY_QUERY_TEMPLATE = FAVORITES_QUERY_TEMPLATE;
    private static final String SVCS_IN_CATEGORY_BY_ID_QUERY_TEMPLATE = FAVORITES_QUERY_TEMPLATE;

    private List<ServiceDescription> services;

    private String serviceCategory;
    private String serviceCategoryId;
    private String parentCategoryId;

    private static final String CLASSNAME = ServiceDataContributor.class.getName();

    public ServiceDataContributor() {
    }

    public ServiceDataContributor(String serviceCategory) {
        this.serviceCategory = serviceCategory;
    }

    /**
     * Takes the service list from the "data" entry of a model such as the one getContent returns,
     * so that render can serialise it.
     */
    public ServiceDataContributor(Map<String, Object> model, String serviceCategory) {
        this.services = (List<ServiceDescription>) model.get("data");
        this.serviceCategory = serviceCategory;
    }

    public String render() {
        return buildServiceDataJsonString(services);
    }

	/**
	 * Wraps the list under a single "services" key. The TypeToken supplies the full generic type,
	 * so Gson serialises each element as a ServiceDescription. A service titled Printer's Desk
	 * comes out as Printer%27s Desk, which unmarshallEventData turns back into a quote.
	 */
	public String buildServiceDataJsonString(List<ServiceDescription> services) {
	    
		Map<String, List<ServiceDescription>> serviceMap = new HashMap<String, List<ServiceDescription>>();
	    serviceMap.put("services", services);
	    Type mapType = new TypeToken<Map<String, List<ServiceDescription>>>(){}.getType();

	    Gson serializer = new Gson();
	    String jsonStr = serializer.toJson(serviceMap, mapType);
	    // Replace single quote characters with their percent-encoded form
	    // so that they are not interpreted as context parameter delim/term chars
	    return jsonStr.replaceAll("'","%27");
	}

    public Map<String, Object> getContent(ARServerUser server, String contextPath,
                                          Locale locale, ListRequest request) {
        int statusFid = SRD_ONLINE_STATUS;
        int status = ONLINE;
        int categoryNameFieldId = SRMSConstants.SRD_CATEGORY_1;
        int categoryInstanceFieldId = SRMSConstants.SRD_CATEGORY_1_INSTANCE_ID;
        
        // Select the category name and instance field ids matching the requested category level
        switch(request.getCategoryLevel()) {
            // Level 1 selects the second category tier and level 2 the third. Level 0 and any
            // other value keep the first-tier fields set above.
            case 1: categoryNameFieldId = SRMSConstants.SRD_CATEGORY_2;
                    categoryInstanceFieldId = SRMSConstants.SRD_CATEGORY_2_INSTANCE_ID;
                    break;
            case 2: categoryNameFieldId = SRMSConstants.SRD_CATEGORY_3;
                    categoryInstanceFieldId = SRMSConstants.SRD_CATEGORY_3_INSTANCE_ID;
                    break;
            default: break;
        }
           
        String sortCriteria = "Favorites";
        int startIndex = 0;
        int numberToRetrieve = 0;
        boolean useEntitlements = request.isUseEntitlements();
        // An empty or blank on-behalf-of user falls back to the server session's user, so the
        // favorites search and the listing name a user.
        String oboUser = request.getOboUser();
        if (!StringUtils.hasText(oboUser))
            oboUser = server.getUser();
        // The user name is escaped before it goes into the quoted literal. The clause appended on
        // the next line becomes part of every favorites search.
        String searchFavorites = String.format(FAVORITES_QUERY_TEMPLATE, SRD_ONLINE_STATUS, ONLINE, SUBMITTER_FID, escapeQualificationLiteral(oboUser));
        searchFavorites += " AND ('304304770' = 0)";
        // The lister is bound to this server connection, the context path and the request's DVF
        // field id.
        ServiceRequestBrowserService lister = new SRMSServiceRequestBrowserService(server, contextPath, request.getDvfFieldId());

        // Fill in whichever of the contributor's and the request's category is missing from the other
        if (serviceCategory == null && request.getCategory() != null) {
            serviceCategory = request.getCategory();
        }

        // The caller's ListRequest is changed here, so it carries the category after the call.
        if (request.getCategory() == null)
            request.setCategory(serviceCategory);
        
        // Search by category instance id when given, otherwise by category name
        String searchCategory;
        // An instance id takes precedence even when a category name is known. The id is turned
        // into text and quoted just like a name.
        if(request.getCategoryInstanceId() != null) {
            searchCategory = String.format(SVCS_IN_CATEGORY_BY_ID_QUERY_TEMPLATE, statusFid, status, categoryInstanceFieldId, escapeQualificationLiteral(String.valueOf(request.getCategoryInstanceId())));
        } else {
            searchCategory = String.format(SVCS_IN_CATEGORY_QUERY_TEMPLATE, statusFid, status, categoryNameFieldId, escapeQualificationLiteral(serviceCategory));
        }


        // The filter is kept in its own parentheses, so it can only narrow the search.
        if(StringUtils.hasText(request.getcFilter())) {
            searchCategory += " AND (" + request.getcFilter() + ")";
        }
        
        
        // The returned model must accept new entries, since the steps below put display settings
        // into it.
        Map<String, Object> model = lister.getServiceDescriptions(searchCategory, searchFavorites, sortCriteria, startIndex, numberToRetrieve, useEntitlements, oboUser);
        
        Boolean isGuestMode = request.isGuestMode();
        // ServicesView turns "GUEST" back into its guestMode flag; any other value counts as
        // normal mode.
        model.put("user-mode", (isGuestMode == true ? "GUEST" : "NORMAL"));

        UserPrefItem userPref = UserPreferenceCache.getCachedUserPref(server);
        model.put("userpref", userPref);

        // Get pricing option.
        int intShowPrice = 1; // default to not show prices
        // ServicesView reads 1 as forceNoShow; a 0 here would set forceShow instead.
        model.put("price-option", new Integer(intShowPrice));
             
        // Add configuration rules 
        ConfigurationRules cfgRules = ConfigurationRulesUtils.setDefaultConfigRules();
        model.put("configuration-rules", cfgRules);
     
        // Flag that controls whether the cart button is shown
        model.put("show-cart-button", false);
        
        // If no data was returned, use list_services as the view.
        List<ServiceDescription> data = (List<ServiceDescription>) model.get("data");
        // A missing or empty result switches the view to "list-services". Otherwise any view name
        // the lister put in the model is kept.
        if (data == null || data.isEmpty()) {
            model.put("view-name", "list-services");
        }
        return model;
    }

    /**
     * Decoding happens in two steps. First %27 becomes a single quote. Then %22 becomes a
     * backslash and a quote, so it stays escaped inside a JSON string: {"category":"a%22b"}
     * becomes {"category":"a\"b"} and parses to a"b. Both the raw and the decoded data are logged
     * at FINE level.
     */
    public ListRequest unmarshallEventData(String eventData) {
        Log.writeLog(CLASSNAME, LogLevelConstants.FINE,"ServiceDataContributor:unmarshallEventData: eventData = " + eventData);

        // Turn the percent-encoded quote sequences taken from the context parameters
        // back into quote characters (double quotes escaped for JSON).
        String sanitizedData = eventData.replaceAll("%27", "'");
        // After Java and regex escaping, this replacement is a literal backslash followed by a
        // double quote.
        sanitizedData = sanitizedData.replaceAll("%22", "\\\\\"");
        
        Log.writeLog(CLASSNAME, LogLevelConstants.FINE,"ServiceDataContributor:unmarshallEventData: sanitizedData = " + sanitizedData);
        
        Gson unmarshaller = new Gson();
        return unmarshaller.fromJson(sanitizedData, ListRequest.class);
    
    }

    // Doubles embedded double quotes so the value stays within its qualification string literal
    private static String escapeQualificationLiteral(String value) {
        // For example, say "hi" becomes say ""hi"". A null passes through, and String.format then
        // writes it as the text null.
        return value == null ? null : value.replace("\"", "\"\"");
    }

    public String getServiceCategoryId() {
        return serviceCategoryId;
    }

    public void setServiceCategoryId(String serviceCategoryId) {
        this.serviceCategoryId = serviceCategoryId;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(String parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

}
