/*
 * Describes one service as shown in a listing: its name, description, category and icon, per-user
 * flags such as favorite, frequent and quick launch, a frequency count, two price strings and the
 * identifiers of its entry and of up to three category levels. Setters store values that getters
 * return unchanged, except the icon identifier, which is URL-encoded on each read. Several flags
 * have package access, so classes in this package can also read and write them directly without
 * the setters. clone produces a field-for-field copy of a description.
 */
package com.zaldetra.srms.plugin.model.srms;

import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.srms.plugin.model.ServiceDescription;

import java.net.URLEncoder;

public class SRMSServiceDescription implements ServiceDescription, Cloneable {

    /**
     * A fixed short string rather than the qualified class name, so log lines from this class
     * carry the short name.
     */
    private static final String CLASSNAME = "SRMSServiceDescription";

    private String name;
    private String id;
    private String description;
    private String category;
    private String iconId;
    boolean online;
    boolean favorite;
    boolean frequent;
    boolean common;
    private boolean quickLaunch;
    int frequency;
    boolean lastServiceDisplayed;
    /**
     * Both price strings start empty, so a fresh instance returns "" from getSoprice and
     * getSrdprice, not null.
     */
    private String soprice = "";      // price string of the service
    private String srdprice = "";     // substitute price string, if any
    boolean showprice = false;        // is the Show Price rule set for this service?
    boolean deliveryRO = false;       // computed flag for the read-only delivery case
    private String entryId;           // EntryID of the associated service entry
    private boolean ROPriceLoaded = false;  // did we load the price for the read-only delivery mode button?
    private String category1_InstanceId;
    private String category2_InstanceId;
    private String category3_InstanceId;

    public SRMSServiceDescription(){};

    /**
     * Object.clone copies each field; every field is a string or a primitive and strings are
     * immutable, so the copy can be changed through its setters without touching the original.
     * Because the class implements Cloneable, super.clone does not throw here.
     */
    @Override
    public SRMSServiceDescription clone() throws CloneNotSupportedException {
        return (SRMSServiceDescription)super.clone();
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    /**
     * Encodes the raw iconId on each call, so a stored space becomes + and an already encoded
     * value is encoded a second time. Any exception, including the NullPointerException from a
     * null iconId, is logged at FINE, and the unencoded value, possibly null, is returned instead.
     */
    public String getIconId() {

        // encode the URL (so we can handle all characters)
        String result = this.iconId;
        try {
            result = URLEncoder.encode(this.iconId, "utf8");
        } catch (Exception ex) {
            Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Can't encode iconID:" + this.iconId + " ERROR:" + ex.getMessage());
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean isOnline) {
        this.online = isOnline;
    }

    public boolean isCommon() {
        return common;
    }

    public void setCommon(boolean isCommon) {
        this.common = isCommon;
        
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.favorite = isFavorite;
    }

    public boolean isFrequent() {
        return frequent;
    }

    public void setFrequent(boolean isFrequent) {
        this.frequent = isFrequent;
    }

    public boolean isQuickLaunch() {
        return this.quickLaunch;
    }

    public void setQuickLaunch(boolean isQuickLaunch) {
        this.quickLaunch = isQuickLaunch;
    }

    public int getFrequency() {
        return this.frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
    
    public boolean isLastServiceDisplayed() {
        return this.lastServiceDisplayed;
    }

    public void setLastServiceDisplayed(boolean lastServiceDisplayed) {
        this.lastServiceDisplayed = lastServiceDisplayed;
    }

    public String getSrdprice() {
        return srdprice;
    }

    public void setSrdprice(String srdprice) {
        this.srdprice = srdprice;
    }

    public String getSoprice() {
        return soprice;
    }

    public void setSoprice(String soprice) {
        this.soprice = soprice;
    }

    public boolean isShowprice() {
        return showprice;
    }

    public void setShowprice(boolean showprice) {
        this.showprice = showprice;
    }

    public boolean isDeliveryRO() {
        return deliveryRO;
    }

    public void setDeliveryRO(boolean deliveryRO) {
        this.deliveryRO = deliveryRO;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public boolean isROPriceLoaded() {
        return ROPriceLoaded;
    }

    public void setROPriceLoaded(boolean ROPriceLoaded) {
        this.ROPriceLoaded = ROPriceLoaded;
    }


    public String getCategory1_InstanceId() {
        return category1_InstanceId;
    }


    public String getCategory2_InstanceId() {
        return category2_InstanceId;
    }


    public String getCategory3_InstanceId() {
        return category3_InstanceId;
    }


    /**
     * Each category level identifier is stored on its own; nothing checks that levels one to three
     * are set together or in order.
     */
    public void setCategory1_InstanceId(String category1_Instance) {
        this.category1_InstanceId = category1_Instance;
    }


    public void setCategory2_InstanceId(String category2_Instance) {
        this.category2_InstanceId = category2_Instance;
    }


    public void setCategory3_InstanceId(String category3_Instance) {
        this.category3_InstanceId = category3_Instance;
    }

}
