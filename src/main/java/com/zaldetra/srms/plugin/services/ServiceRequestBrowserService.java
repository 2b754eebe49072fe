package com.zaldetra.srms.plugin.services;

import java.util.Map;

/**
 * Service responsible to return data requested by the SRBrowser gadget
 * 
 * 
 */
public interface ServiceRequestBrowserService {
    /**
     * Results are paged by startIndex and count. includePrivate and sortOrder control what is
     * included and its ordering.
     */
    Map<String, Object> getServiceDescriptions(String catalogId, String category, String subcategory, int startIndex,
            int count, boolean includePrivate, String sortOrder);

    Map<String, Object> getQuickPicksServiceDescriptions(String catalogId, String category, String subcategory,
            int startIndex, int count, boolean includePrivate, String sortOrder);
}
