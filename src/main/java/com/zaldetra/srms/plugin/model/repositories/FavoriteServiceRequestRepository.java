/*
 * Searches the favorites form using the field list, sort rules and mapping of
 * ServiceRequestRepository, and marks every mapped service as a favorite.
 */
package com.zaldetra.srms.plugin.model.repositories;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.srms.plugin.model.ServiceDescription;
import com.zaldetra.srms.plugin.model.repositories.util.SRMSConstants;

public class FavoriteServiceRequestRepository extends ServiceRequestRepository {
    public FavoriteServiceRequestRepository(ARServerUser context) {
        // Uses the parent's no-argument constructor, then points the inherited fields at the
        // favorites form.
        this.context = context;
        formName = SRMSConstants.SERVICE_REQUEST_FAVORITES_FORM;
    }

    @Override
    protected ServiceDescription mapEntryToDomainObject(Entry entry, ARServerUser context) {
        ServiceDescription service = super.mapEntryToDomainObject(entry, context);
        // Set after the parent mapping so nothing in it can reset the flag.
        service.setFavorite(true);
        return service;
    }
}
