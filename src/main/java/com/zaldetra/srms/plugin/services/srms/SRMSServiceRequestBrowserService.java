/*
 * Builds the model used to browse service request definitions. When entitlements are on, the
 * qualification for the on-behalf-of user is ANDed into both the main search and the favorites
 * search. The page of matches is then sorted into favorite, common, frequent and title buckets,
 * which are joined in an order set by the sort option. Quick picks also add favorites that the
 * page did not hold. Repository failures are logged and replaced by an empty result, or for
 * entitlements by a match-nothing qualification, so a model is returned instead of an exception.
 */
package com.zaldetra.srms.plugin.services.srms;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository.RepositoryException;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.SearchCriteria;
import com.zaldetra.arsys.plugin.SearchResults;
import com.zaldetra.srms.plugin.model.EntitlementInfo;
import com.zaldetra.srms.plugin.model.ServiceDescription;
import com.zaldetra.srms.plugin.model.repositories.EntitlementsRepository;
import com.zaldetra.srms.plugin.model.repositories.FavoriteServiceRequestRepository;
import com.zaldetra.srms.plugin.model.repositories.ServiceRequestRepository;
import com.zaldetra.srms.plugin.model.repositories.ServiceRequestRepository.SRDSortOption;
import com.zaldetra.srms.plugin.model.repositories.util.SRMSConstants;
import com.zaldetra.srms.plugin.services.ServiceRequestBrowserService;
import com.zaldetra.srms.plugin.templates.TemplateCache;
import com.zaldetra.srms.plugin.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.antlr.stringtemplate.StringTemplate;

public class SRMSServiceRequestBrowserService implements ServiceRequestBrowserService {
	private ARServerUser server;
	/**
	 * baseURL and dvfFID are only copied into the model, under base-url and dvf-fid.
	 */
	private String baseURL; 
	private String dvfFID;
	private final static String clazzName = SRMSServiceRequestBrowserService.class.getName();
	private static final String STR_ERROR = " ERROR:";
	
	public SRMSServiceRequestBrowserService(ARServerUser server, String baseURL, String dvfFID) {
		this.server = server;
		this.baseURL = baseURL;
		this.dvfFID = dvfFID;
	}
	@Override
	 public Map<String, Object> getServiceDescriptions(String searchSRD, String searchFavorites, String sortCriteria,
	                                                  int startIndex, int numberToRetrieve,
	                                                  boolean useEntitlements, String oboUser) {
		// This entry point always passes the title sort tag and runs without quick-pick merging.
		String sSortCriteria = SRDSortOption.SORT_TITLE.tag();
		return getServiceDescriptions(searchSRD, searchFavorites, sSortCriteria, startIndex, numberToRetrieve, useEntitlements, oboUser, false);
	}
	
	@Override
	public Map<String, Object> getQuickPicksServiceDescriptions(String searchSRD, String searchFavorites, String sortCriteria,
            int startIndex, int numberToRetrieve,
            boolean useEntitlements, String oboUser) {
		
		// Quick picks pass the caller's sort criteria through and turn on favorite merging.
		return getServiceDescriptions(searchSRD, searchFavorites, sortCriteria, startIndex, numberToRetrieve, useEntitlements, oboUser, true);
	}

	/**
	 * Runs the searches, merges and orders the results, and then wraps them in the model with
	 * paging counts.
	 */
	public Map<String, Object> getServiceDescriptions(String searchSRD, String searchFavorites, String sortCriteria,
									                  int startIndex, int numberToRetrieve,
									                  boolean useEntitlements, String oboUser, boolean isQuickPicks) 
	{
		
	        Log.writeLog(clazzName, LogLevelConstants.FINE, "Building the details for Service : "+searchSRD);                      
	        String search = searchSRD;
	        String searchFavWithEntitlement = searchFavorites;
	        
	        // Both searches get the same entitlement clause, so favorites outside the user's
	        // entitlement are left out as well.
	        if (useEntitlements) {
	            String entitlementQual = getEntitlementQualification(oboUser);
	            search = getEntitlementConstrainedSearch(searchSRD, entitlementQual);	            	            	            
	            Log.writeLog(clazzName, LogLevelConstants.FINE, "Entitlement Qualification for Service : "+entitlementQual);
	            searchFavWithEntitlement = getEntitlementConstrainedSearch(searchFavorites, entitlementQual);
	        }
	                
	        // Paging by startIndex and numberToRetrieve applies only to the main search; favorites
	        // are fetched without a start index or count.
	        SearchResults<ServiceDescription> results = searchServiceRequests(search, sortCriteria, startIndex, numberToRetrieve);
	        SearchResults<ServiceDescription> favoritesResults = searchFavorites(searchFavWithEntitlement, isQuickPicks);        
	        // In quick picks, combinedServices removes entries from favoritesResults' list while
	        // merging.
	        List<ServiceDescription> services = combinedServices(results.getData(), favoritesResults.getData(), sortCriteria, isQuickPicks);
	        
	        // The search already returned one page of its matches; quick picks add the favourites it did not hold
	        int retrieved = services.size();
	        // Example: 3 server matches on a page of 3, plus 2 favorites added by quick picks,
	        // gives 5 retrieved and 5 matched, so matched is never lower than what is shown.
	        int matched = Math.max(results.getNumberMatched(), services.size());
	        
	        return buildModel(services, startIndex, retrieved, matched);
    }

    /**
     * firstRetrieved is the requested start index; the two counts are computed by the caller.
     */
    private Map<String, Object> buildModel(List<ServiceDescription> data, int firstRetrieved, int numberRetrieved, int numberMatched) {
        Map<String, Object> model = new HashMap<String, Object>();
        
        model.put("arserver-host", server.getServer());
        model.put("dvf-fid", dvfFID);
        model.put("base-url", baseURL);
        model.put("1st-datum-retrieved", new Integer(firstRetrieved));
        model.put("number-retrieved", new Integer(numberRetrieved));
        model.put("number-matched", new Integer(numberMatched));
        
        model.put("data", data);
        model.put("favorites-image-name", SRMSConstants.FAVORITES_IMAGE_NAME);
        model.put("frequents-image-name", SRMSConstants.FREQUENTS_IMAGE_NAME);
        model.put("common-image-name", SRMSConstants.COMMONS_IMAGE_NAME);

        model.put("service-cell-background-image-id", SRMSConstants.SERVICE_CELL_BACKGROUND_IMAGE_ID);
        model.put("category-background-image-id", SRMSConstants.CATEGORY_BACKGROUND_IMAGE_ID);
        return model;
    }

    private SearchResults<ServiceDescription> searchServiceRequests(String qualification, String sortCriteria, int first, int numberToRetrieve) {
        // Starting with an empty result means an empty qualification or a failed search yields no
        // services instead of null.
        SearchResults<ServiceDescription> results = new SearchResults<ServiceDescription>(0, 0, 0, new ArrayList<ServiceDescription>());
        if (!StringUtils.isEmpty(qualification)) {
            SearchCriteria searchCriteria = new SearchCriteria(qualification, first, numberToRetrieve, sortCriteria, true);
            ServiceRequestRepository repository = new ServiceRequestRepository(server);
            try {
                results = repository.search(searchCriteria);
            } catch (RepositoryException e) {
            	Log.writeLog(clazzName, LogLevelConstants.SEVERE, "Can't get service requests for qualifiaction:"+qualification+" and sort criteria:"+sortCriteria+STR_ERROR+e.getMessage(), e);
            }
        }

        return results;
    }

    /**
     * useLocale becomes the second SearchCriteria argument; the only caller passes isQuickPicks.
     */
    private SearchResults<ServiceDescription> searchFavorites(String qualification, boolean useLocale) {
        SearchResults<ServiceDescription> results = new SearchResults<ServiceDescription>(0,0,0, new ArrayList<ServiceDescription>());
        if (!StringUtils.isEmpty(qualification)) {
            SearchCriteria favoritesSearch = new SearchCriteria(qualification, useLocale);
            // The favorites repository is used through the ServiceRequestRepository type, so its
            // results are ServiceDescriptions like the main search.
            ServiceRequestRepository favoritesRepo = new FavoriteServiceRequestRepository(server);
            try {
                results = favoritesRepo.search(favoritesSearch);
            } catch (RepositoryException e) {
            	Log.writeLog(clazzName, LogLevelConstants.SEVERE, "Can't get favorites for qualifiaction:"+qualification+STR_ERROR+e.getMessage(), e);
            }
        }
        
        return results;
    }
    
    /**
     * Example: entitlement A and search B give (A) AND (B); an empty entitlement returns the
     * search unchanged.
     */
    private String getEntitlementConstrainedSearch(String search, String entitlement) {
        return StringUtils.isEmpty(entitlement) ? search : "("+entitlement+") AND ("+search+")";
    }

    private String getEntitlementsSearch(String oboUser) {
    	StringTemplate queryTemplate = TemplateCache.getInstance().getTemplate("queries", "queries/entitlements-query");
        queryTemplate.setAttribute("oboUserFID", SRMSConstants.ENT_REMEDY_LOGIN_ID);
        // A null user becomes empty, and embedded double quotes are doubled so the name stays
        // inside its quoted literal.
        queryTemplate.setAttribute("oboUser", StringUtils.getEmptyIfNull(oboUser).replace("\"", "\"\""));
        return queryTemplate.toString();
    }

    private String getEntitlementQualification(String oboUser) {
        // With no entitlement record, the default 1=1 leaves the search unrestricted.
        String result = "1=1";

        SearchCriteria searchCriteria = new SearchCriteria(getEntitlementsSearch(oboUser));
        EntitlementsRepository repository = new EntitlementsRepository(server);
        try {
            SearchResults<EntitlementInfo> results = repository.search(searchCriteria);

            List<EntitlementInfo> data = results.getData();

            if (!data.isEmpty()) {
                // Only the first record's qualification is used; if it is empty,
                // getEntitlementConstrainedSearch leaves both searches unconstrained.
                EntitlementInfo info = data.get(0);
                result = info.getQualification();
            }
        } catch (RepositoryException e) {
        	Log.writeLog(clazzName, LogLevelConstants.SEVERE, "Can't get entitlement qualifiaction for user:"+oboUser+STR_ERROR+e.getMessage(), e);
        	// without the user's entitlements no service is shown
        	result = "1=0";
        }
        return result;
    }

    private List<ServiceDescription> combinedServices(List<ServiceDescription> services,
                                                      List<ServiceDescription> favorites, String sortCriteria, boolean isQuickPicks)
    {
            // Favorites are keyed by id, and when ids repeat the later entry wins.
            Map<String, ServiceDescription> favMap = indexFavorites(favorites);
            // There is one bucket per sort tag, and categorizeServiceWithSortBy returns only these
            // four tags, so the get(type) below always finds a list.
            Map<String, List<ServiceDescription>> typesMap = new HashMap<String, List<ServiceDescription>>();
            List<ServiceDescription> favoriteTypeList = new ArrayList<ServiceDescription>();
            typesMap.put(SRDSortOption.SORT_FAVORITES.tag(), favoriteTypeList);
            typesMap.put(SRDSortOption.SORT_COMMON.tag(), new ArrayList<ServiceDescription>());
            typesMap.put(SRDSortOption.SORT_FREQUENT.tag(), new ArrayList<ServiceDescription>());
            typesMap.put(SRDSortOption.SORT_TITLE.tag(), new ArrayList<ServiceDescription>());
            
            SRDSortOption sortOption = SRDSortOption.fromString(sortCriteria);
            // Unknown or null criteria fall back to title order.
            if (sortOption == null)sortOption = SRDSortOption.SORT_TITLE;

            for (ServiceDescription service : services) {
                // A page entry counts as a favorite when its id appears among the favorites.
                ServiceDescription favorite = favMap.get(service.getId());
                boolean isFavorite = (favorite!=null);
                String type = categorizeServiceWithSortBy(service, isFavorite, sortOption);
                // Each page entry goes into exactly one bucket, and page order is kept within each
                // bucket.
                typesMap.get(type).add(service);
                Log.writeLog(clazzName, LogLevelConstants.FINE, "Details for Service : "+ service.getId());
                Log.writeLog(clazzName, LogLevelConstants.FINE, "Service Name : "+ service.getName() + "Service Description : "+ service.getDescription()  + "Service Category: " +service.getCategory()+      
                      "Service Offering Recurring Price : " +service.getSoprice()+ "Service One Time Price : " +service.getSrdprice());
              if(isQuickPicks && isFavorite) {
            	  // The matched favorite is removed from the caller's list, so after the loop only
            	  // favorites missing from the page remain.
            	  favorites.remove(favorite);
              }
            }
            
            //sort favorites in case of quickpicks
            if(isQuickPicks) {            	
                // The remaining favorites join the favorite bucket, which is then ordered by name;
                // the frequent bucket is ordered with the highest frequency first.
                favoriteTypeList.addAll(favorites);
                sortByName(favoriteTypeList);
                sortByFrequency(typesMap.get(SRDSortOption.SORT_FREQUENT.tag()));
            }
            
            return combineCategorizedServices(typesMap, sortOption);
    }

    /**
     * Checks favorite, common and frequent in a priority order that starts with the chosen sort,
     * and sends anything unmatched to title. For example, under SORT_FAVORITES a non-favorite that
     * is both common and frequent goes to common.
     */
    private String categorizeServiceWithSortBy(ServiceDescription service, boolean isFavorite, SRDSortOption sortOption) {
        switch (sortOption) {
        case SORT_FAVORITES:
            if (isFavorite) {
                // The favorite flag is set only on paths that reach a favorite check, so under
                // SORT_COMMON a favorite that is also common lands in common without the flag.
                service.setFavorite(true);
                return SRDSortOption.SORT_FAVORITES.tag();
            }

            if (service.isCommon()){
                return SRDSortOption.SORT_COMMON.tag();
            }

            if (service.isFrequent()){
                return SRDSortOption.SORT_FREQUENT.tag();
            }
                    
            break;
            
        case SORT_COMMON:
            if (service.isCommon()){
                return SRDSortOption.SORT_COMMON.tag();
            }

            if (isFavorite) {
                service.setFavorite(true);
                return SRDSortOption.SORT_FAVORITES.tag();
            }

            if(service.isFrequent()){
                return SRDSortOption.SORT_FREQUENT.tag();
            }
            
            break;
            
        case SORT_FREQUENT:

            if (service.isFrequent()){
                return SRDSortOption.SORT_FREQUENT.tag();
            }

            if (isFavorite) {
                service.setFavorite(true);
                return SRDSortOption.SORT_FAVORITES.tag();
            }

            if (service.isCommon()){
                return SRDSortOption.SORT_COMMON.tag();
            }
            
            break;
            
        default:
            break;
        }

        // Favorites that fall through to title still get flagged, and under title sort that covers
        // every favorite.
        if (isFavorite) {
            service.setFavorite(true);
        }
        return SRDSortOption.SORT_TITLE.tag();
    }

    /**
     * Joins the buckets with the chosen one first, followed by the others in a fixed order for
     * each option.
     */
    private List<ServiceDescription> combineCategorizedServices(Map<String, List<ServiceDescription>> typesMap, SRDSortOption sortOption) {
        List<ServiceDescription> result = new ArrayList<ServiceDescription>();
        switch (sortOption) {
        case SORT_FAVORITES:
            addServiceTypeToList(result, typesMap, SRDSortOption.SORT_FAVORITES);
            addServiceTypeToList(result, typesMap, SRDSortOption.SORT_COMMON);
            addServiceTypeToList(result, typesMap, SRDSortOption.SORT_FREQUENT);
            addServiceTypeToList(result, typesMap, SRDSortOption.SORT_TITLE);
            break;
        case SORT_COMMON:
            addServiceTypeToList(result, typesMap, SRDSortOption.SORT_COMMON);
            addServiceTypeToList(result, typesMap, SRDSortOption.SORT_FAVORITES);
            addServiceTypeToList(result, typesMap, SRDSortOption.SORT_FREQUENT);
            addServiceTypeToList(result, typesMap, SRDSortOption.SORT_TITLE);
            break;
        case SORT_FREQUENT:
            addServiceTypeToList(result, typesMap, SRDSortOption.SORT_FREQUENT);
            addServiceTypeToList(result, typesMap, SRDSortOption.SORT_FAVORITES);
            addServiceTypeToList(result, typesMap, SRDSortOption.SORT_COMMON);
            addServiceTypeToList(result, typesMap, SRDSortOption.SORT_TITLE);
            break;
        default:
            // Title order returns the title bucket list itself rather than a copy, and the other
            // buckets are left out.
            List<ServiceDescription> srds = typesMap.get(SRDSortOption.SORT_TITLE.tag());
            if(srds != null)result = srds;
            break;
        }
        return result;
    }

    /**
     * A missing bucket is skipped instead of causing a failure.
     */
    private void addServiceTypeToList(List<ServiceDescription> result, Map<String, List<ServiceDescription>> typesMap, SRDSortOption sortOption) {
        List<ServiceDescription> srds = typesMap.get(sortOption.tag());
        if(srds != null) {
        	result.addAll(srds);
        }
    }

	/**
	 * Sorts the list in place by name, ignoring case.
	 */
	private void sortByName(List<ServiceDescription> services) {
		Collections.sort(services, new Comparator<ServiceDescription>() {
			@Override
			public int compare(ServiceDescription one, ServiceDescription two) {
				return one.getName().compareToIgnoreCase(two.getName());
			}
		});				
	}

	/**
	 * Sorts the list in place, highest frequency first.
	 */
	private void sortByFrequency(List<ServiceDescription> services) {
		Collections.sort(services, new Comparator<ServiceDescription>() {
			@Override
			public int compare(ServiceDescription one, ServiceDescription two) {
				return two.getFrequency() - one.getFrequency();
			}
		});		
	}

	/**
	 * Maps each favorite's id to its entry so combinedServices can test page entries by id.
	 */
	private Map<String, ServiceDescription> indexFavorites(List<ServiceDescription> favorites) {
		Map<String, ServiceDescription> favsMap = new HashMap<String, ServiceDescription>();
			for (Iterator<ServiceDescription> it = favorites.iterator(); it.hasNext();) {
			    ServiceDescription svc = it.next();
			    favsMap.put(svc.getId(), svc);
			}
		return favsMap;
	}		
}
