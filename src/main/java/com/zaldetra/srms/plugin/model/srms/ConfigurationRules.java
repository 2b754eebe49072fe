/*
 * Holds three integer display settings for the service listing, set together through the full
 * constructor or one at a time through setters; each value is stored exactly as given with no
 * range check, so whatever encoding of on and off a caller uses is kept as passed.
 */
package com.zaldetra.srms.plugin.model.srms;

public class ConfigurationRules {

    private int showCartButton;
    private int useListServices;
    private int hideListRelatedServicesLink;

    /**
     * The no-argument constructor leaves all three settings at 0.
     */
    public ConfigurationRules(){};

    public ConfigurationRules(int showCartButton, int useListServices, int hideListRelatedServicesLink){
        this.showCartButton = showCartButton;
        this.useListServices = useListServices;
        this.hideListRelatedServicesLink = hideListRelatedServicesLink;
    }

    public int getShowCartButton() {
        return showCartButton;
    }

    public void setShowCartButton(int showCartButton) {
        this.showCartButton = showCartButton;
    }

    public int getUseListServices() {
        return useListServices;
    }

    public void setUseListServices(int useListServices) {
        this.useListServices = useListServices;
    }

    public int getHideListRelatedServicesLink() {
        return hideListRelatedServicesLink;
    }

    public void setHideListRelatedServicesLink(int hideListRelatedServicesLink) {
        this.hideListRelatedServicesLink = hideListRelatedServicesLink;
    }
}
