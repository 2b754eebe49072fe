/*
 * Loads the first page of service request definitions for the catalog. A qualification that
 * matches every record is sent to the service request repository for entries 0 to reqChunkSize,
 * and the list comes back under the key data. Repository failures are not caught here and reach
 * the caller.
 */
package com.zaldetra.srms.plugin.services.srms;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository.RepositoryException;
import com.zaldetra.arsys.plugin.SearchCriteria;
import com.zaldetra.arsys.plugin.SearchResults;
import com.zaldetra.srms.plugin.model.ServiceDescription;
import com.zaldetra.srms.plugin.model.repositories.ServiceRequestRepository;

import java.util.HashMap;
import java.util.Map;

public class SRMSServiceCatalogService {

	/**
	 * The qualification 1=1 matches every entry, so no filter is applied.
	 */
	protected static final String POPULAR_OFFERINGS_QUERY_TEMPLATE = "1=1";


	private final ARServerUser serverContext;
	
	public SRMSServiceCatalogService(ARServerUser serverContext) {
		this.serverContext = serverContext;
	}

    public Map<String, Object> initialContent(int reqChunkSize) throws RepositoryException {

        Map<String, Object> model = new HashMap<String, Object>();

        
        // The template has no format specifiers, so formatting returns it unchanged.
        String popularQuery = String.format(POPULAR_OFFERINGS_QUERY_TEMPLATE, "");
        SearchCriteria popularCriteria = new SearchCriteria(popularQuery, 0, reqChunkSize, true);

        ServiceRequestRepository store = new ServiceRequestRepository(serverContext);
        
        SearchResults<ServiceDescription> servicesResults = store.search(popularCriteria);
        
        model.put("data", servicesResults.getData());

        return model;
    }	
}
