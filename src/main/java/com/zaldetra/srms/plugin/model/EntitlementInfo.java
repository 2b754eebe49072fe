package com.zaldetra.srms.plugin.model;

/**
 * This interface exposes entitlement Info for the given user.
 */
public interface EntitlementInfo {

	public String getUser();

	public String getQualification();

	/**
	 * Stored as a long. This interface does not fix the time unit.
	 */
	public long getLastModifiedDate();

	public void setUser(String user);

	public void setQualification(String qualification);

	public void setLastModifiedDate(long lastModifiedDate);

}
