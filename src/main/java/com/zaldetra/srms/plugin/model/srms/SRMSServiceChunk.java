/*
 * Holds one page of service descriptions with its identifier and a count, filled either through
 * the full constructor or through the setters; the count is stored as given and is not computed
 * from the services list.
 */
package com.zaldetra.srms.plugin.model.srms;

import com.zaldetra.srms.plugin.model.ServiceChunk;
import com.zaldetra.srms.plugin.model.ServiceDescription;

import java.util.List;

public class SRMSServiceChunk implements ServiceChunk{

    private String id;
    private int count;
    private List<ServiceDescription> services;

    public SRMSServiceChunk() {
    }

    public SRMSServiceChunk(String id, int count, List<ServiceDescription> services) {
        this.id = id;
        this.count = count;
        // The list is kept by reference, so later changes made by the caller show through
        // getServices.
        this.services = services;
    }

    @Override
    public String getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public List<ServiceDescription> getServices() {
        return services;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setServices(List<ServiceDescription> services) {
        this.services = services;
    }
}
