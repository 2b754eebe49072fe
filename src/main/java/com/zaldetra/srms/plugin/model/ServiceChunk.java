/*
 * Declares a holder for a batch of service descriptions with an id and a count that is set apart
 * from the list.
 */
package com.zaldetra.srms.plugin.model;

import java.util.List;

public interface ServiceChunk {
	
	public String getId();
	
	public int getCount();
	
	public List<ServiceDescription> getServices();
	
	public void setId(String id);
	
	public void setCount(int count);
	
	public void setServices(List<ServiceDescription> serviceList);
}
