/*
 * Declares a read/write view of one catalog service: name, ids, description, icon and category,
 * display flags such as online, favorite, frequent, common and quick launch, a frequency, two
 * price labels with a show-price flag, a delivery flag and three category instance ids.
 */
package com.zaldetra.srms.plugin.model;

public interface ServiceDescription {
	
	public String getName();
	
	public void setName(String name);
	
	public String getId();
	
	public void setId(String id);
	
	public String getDescription();
	
	public void setDescription(String description);
	
	public String getCategory();
	
	public void setCategory(String category);
	
	public String getIconId();
	
	public void setIconId(String iconId);
	
	public boolean isOnline();
	
	public void setOnline(boolean isOnline);
	
	public boolean isFavorite();
	
	public void setFavorite(boolean isFavorite);
	
	public boolean isFrequent();
	
	public void setFrequent(boolean isFrequent);
	
	public boolean isCommon();
	
	public void setCommon(boolean isCommon);
	
	public boolean isQuickLaunch();
	
	public void setQuickLaunch(boolean isQuickLaunch);
	
	/**
	 * The int frequency and the boolean isFrequent have no link in this interface, so each must be
	 * set on its own.
	 */
	public int getFrequency();
	
	public void setFrequency(int frequency);
	
	/**
	 * Both prices are carried as strings, not numeric types, so callers format or parse them
	 * themselves.
	 */
	public String getSoprice();
	
	public void setSoprice(String sopriceLabel);
	
	public String getSrdprice();
	
	public void setSrdprice(String srdpriceLabel);
	
	public boolean isShowprice();
	
	public void setShowprice(boolean isShowPrice);

	public boolean isDeliveryRO();

	public void setDeliveryRO(boolean isDeliveryRO);
	
	public String getEntryId();
	
	public void setEntryId(String entryId);
	
	public boolean isROPriceLoaded();
	
	public void setROPriceLoaded(boolean isROPriceLoaded);
	
	/**
	 * Three parallel id slots, one per category level, each with its own getter and setter.
	 */
	public String getCategory1_InstanceId();
	
	public void setCategory1_InstanceId(String category1_InstanceId);
	
	public String getCategory2_InstanceId();
	
	public void setCategory2_InstanceId(String category2_InstanceId);
	
	public String getCategory3_InstanceId();
	
	public void setCategory3_InstanceId(String category3_InstanceId);
}
