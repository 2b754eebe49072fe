/*
 * Splits a list of service descriptions into numbered chunks of at most chunkSize services for a
 * category view. It also holds a width, a height and a component list for that view.
 * getServiceChunks builds the chunks on its first call and keeps them, so setChunkSize only takes
 * effect if it is called before that. Each chunk gets a string id and an int index with the same
 * number, counting from 0.
 */
package com.zaldetra.srms.plugin.view;

import com.zaldetra.srms.plugin.components.Component;
import com.zaldetra.srms.plugin.model.ServiceChunk;
import com.zaldetra.srms.plugin.model.ServiceDescription;
import com.zaldetra.srms.plugin.model.srms.SRMSServiceChunk;

import java.util.ArrayList;
import java.util.List;

public class ServicesForCategoryViewGenerator {

    private String width = "600px";
    private String height = "auto";
    /**
     * Must be above zero for any non-empty list, as the modulo in chunkServices divides by it.
     */
    private int chunkSize = 20;

    private List<ServiceDescription> services;
    private List<ServiceChunk> serviceChunks;

    private List<Component> serviceComponents = new ArrayList<Component>();


    public ServicesForCategoryViewGenerator(List<ServiceDescription> services) {
        this.serviceComponents = new ArrayList<Component>();
        this.services = services;
        this.serviceChunks = new ArrayList<ServiceChunk>();

    }

    public String getWidth() {
        return this.width;
    }

    public String getHeight() {
        return this.height;
    }

    public int getChunkSize() {
        return this.chunkSize;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    /**
     * With a non-negative chunk size, building adds at least one chunk even for an empty list, so
     * the list is built only once.
     */
    public List<ServiceChunk> getServiceChunks() {
        // Built once; later calls return the same chunks.
        if (this.serviceChunks.isEmpty()) {
            chunkServices(services);
        }
        return this.serviceChunks;
    }

    public void setServiceComponents(List<Component> serviceComponents) {
        this.serviceComponents = serviceComponents;
    }

    public List<Component> getServiceComponents() {
        return this.serviceComponents;
    }

    private void chunkServices(List<ServiceDescription> services) {
        int chunkCount = 0;
        int serviceCount = 0;

        List<ServiceDescription> chunkedServices = new ArrayList<ServiceDescription>();

        // A list that fits is passed whole as chunk "0"; this includes an empty list.
        if (services.size() <= this.chunkSize) {
            String id = Integer.toString(chunkCount);
            ServiceChunk cc = new SRMSServiceChunk(id, chunkCount, services);
            this.serviceChunks.add(cc);
        }
        else {
            // need to split into chunks
            for (ServiceDescription service : services) {
                // The current chunk is closed before adding the service that starts the next one.
                // For example, 45 services with size 20 give chunks 0 and 1 of 20 services each,
                // and the remainder check below adds chunk 2 with 5.
                if (serviceCount > 0 &&  serviceCount % this.chunkSize == 0) {
                    String id = Integer.toString(chunkCount);
                    ServiceChunk cc = new SRMSServiceChunk(id, chunkCount, chunkedServices);
                    this.serviceChunks.add(cc);
                    chunkedServices = new ArrayList<ServiceDescription>();
                    chunkCount++;
                }
                chunkedServices.add(service);
                serviceCount++;
            }
            // add the remaining services as the last chunk
            if (!chunkedServices.isEmpty()) {
                String id = Integer.toString(chunkCount);
                this.serviceChunks.add(new SRMSServiceChunk(id, chunkCount, chunkedServices));
            }
        }

    }

}
