/*
 * Declares a read/write view of one service category: name, ids, description and icon, a parent
 * link and a list of sub-categories that form a tree, a level, a status and a sort index, plus Srd
 * and per-level category ids. Its sub-categories are ServiceCategory objects as well, so the tree
 * can have any depth.
 */
package com.zaldetra.srms.plugin.model;

import java.util.List;

public interface ServiceCategory {
	
	public String getName();
	
	public String getInstanceId();
	
	public String getDescription();
	
	public String getIconId();
	
	public ServiceCategory getParent();
	
	public List<ServiceCategory> getSubCategories();
	
	public boolean isMoreCategory();
	
	public boolean hasSubCategories();
	
	public String getCategoryParentId();
	
	public int getCategoryLevel();
	
	public String getCategory2InstanceId();
	
	public int getStatus();
	
	public int getSortIndex();

	public String getSrdId();
	
	public String getSrdCategory1Id();

	public String getSrdCategory2Id();
	
	public String getSrdCategory3Id();
	
	/**
	 * Unlike hasSubCategories, this flag has a matching setter, setSubCategoriesPresent, so it can
	 * be set apart from the list.
	 */
	public boolean getSubCategoriesPresent();
	
	public String getEncodedName();
	
	public void setName(String name);
	
	public void setInstanceId(String instanceId);
	
	public void setDescription(String description);
	
	public void setIconId(String iconId);
	
	/**
	 * The parent object and getCategoryParentId have separate setters, so each must be set on its
	 * own.
	 */
	public void setParent(ServiceCategory parent);
	
	public void setMoreCategory(boolean isMoreCategory);
	
	public void setCategoryParentId(String categoryParentId);
	
	public void setCategoryLevel(int categoryLevel);
	
	public void setCategory2InstanceId(String category2InstanceId);
	
	public void setStatus(int status);
	
	public void setSortIndex(int sortIndex);
	
	public void setSubCategoriesPresent(boolean subcatpresent);
}
