/*
 * Stores one entitlement record as EntitlementInfo requires: the user it applies to, its
 * qualification string and a last-modified timestamp, each set and read through plain accessors.
 */
package com.zaldetra.srms.plugin.model.srms;

import com.zaldetra.srms.plugin.model.EntitlementInfo;

public class SRMSEntitlementInfo implements EntitlementInfo {

    private long lastModified;
    private String qualification;
    private String user;

    @Override
    public long getLastModifiedDate() {
        return lastModified;
    }

    @Override
    public String getQualification() {
        return qualification;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public void setLastModifiedDate(long timestamp) {
        // The timestamp is kept in whatever unit the caller passes; nothing here converts it.
        lastModified = timestamp;
    }

    @Override
    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    @Override
    public void setUser(String user) {
        this.user = user;
    }
}
