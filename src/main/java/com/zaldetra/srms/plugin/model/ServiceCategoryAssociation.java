/*
 * Declares a holder for three numbered levels, each with a name, tag and id and a getter and
 * setter for each; a suffix ties each name to the tag and id of the same number.
 */
package com.zaldetra.srms.plugin.model;

public interface ServiceCategoryAssociation {
	
	public String getName1();
	
	public String getTag1();
	
	public String getId1();
	
	public String getName2();
	
	public String getTag2();
	
	public String getId2();
	
	public String getName3();
	
	public String getTag3();
	
	public String getId3();
	
	public void setName1(String name);
	
	public void setTag1(String tag);
	
	public void setId1(String id);
	
	public void setName2(String name);
	
	public void setTag2(String tag);
	
	public void setId2(String id);
	
	public void setName3(String name);
	
	public void setTag3(String tag);
	
	public void setId3(String id);
}
