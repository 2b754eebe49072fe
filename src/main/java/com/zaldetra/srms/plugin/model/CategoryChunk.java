/*
 * Declares a read/write holder for a batch of service categories, made of an id, a count, the
 * category list and a category level.
 */
package com.zaldetra.srms.plugin.model;

import java.util.List;

public interface CategoryChunk {
	
	public String getId();
	
	public int getCount();
	
	public List<ServiceCategory> getCategories();
	
	public int getCategoryLevel();
	
	public void setId(String id);
	
	public void setCount(int count);
	
	public void setCategories(List<ServiceCategory> categoryList);
	
	public void setCategoryLevel(int categoryLevel);

}
