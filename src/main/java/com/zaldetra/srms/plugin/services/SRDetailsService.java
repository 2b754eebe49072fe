package com.zaldetra.srms.plugin.services;

import com.zaldetra.srms.plugin.model.srms.SRMSServiceDetails;

/**
 * Service useful to retrieve Service Request Details
 * 
 */
public interface SRDetailsService {
    /**
     * Returns details for a single service request, looked up by its id.
     */
    SRMSServiceDetails getDetailsForServiceRequest(String serviceRequestId);
}
