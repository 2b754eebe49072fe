package com.zaldetra.srms.plugin.services;

import java.util.Map;

/**
 * Service responsible to return data requested by the SRBrowser gadget
 * 
 * 
 */
public interface ServiceRequestBrowserService {
    /**
     * Lists the services that searchSRD finds, together with the favorites that searchFavorites
     * finds, ordered by sortCriteria. Results are paged by startIndex and numberToRetrieve, and
     * with useEntitlements both searches are limited to what oboUser is entitled to.
     */
    Map<String, Object> getServiceDescriptions(String searchSRD, String searchFavorites, String sortCriteria, int startIndex,
            int numberToRetrieve, boolean useEntitlements, String oboUser);

    Map<String, Object> getQuickPicksServiceDescriptions(String searchSRD, String searchFavorites, String sortCriteria,
            int startIndex, int numberToRetrieve, boolean useEntitlements, String oboUser);
}
