/*
 * Represents one node in a tree of service categories, holding display text, level, status and
 * sort values, and identifiers that link it to other categories and service records. Children live
 * in a final list created empty with each instance and grown by callers through the list that
 * getSubCategories returns. setParent and setCategoryParentId only store their values and add
 * nothing to any parent's list, so callers must keep both sides of the link in step. The icon
 * identifier and the name are URL-encoded on each read by getIconId and getEncodedName.
 */
package com.zaldetra.srms.plugin.model.srms;

import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.srms.plugin.model.ServiceCategory;
import com.zaldetra.srms.plugin.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SRMSServiceCategory implements ServiceCategory {

    private static final String CLASSNAME = SRMSServiceCategory.class.getName();
    /**
     * Final, so the list object never changes, only its contents; getSubCategories hands out this
     * same instance.
     */
    private final List<ServiceCategory> subCategories = new ArrayList<ServiceCategory>();
    private String name;
    private String instanceId;
    private String description;
    private String iconId;
    private ServiceCategory parent;
    private boolean moreCategory;
    /**
     * An independent flag set by callers, while hasSubCategories counts the list instead, so the
     * two answers can disagree.
     */
    private boolean subCategoriesPresent;
    private String categoryParentId;
    private int categoryLevel;
    private String category2InstanceId;
    private int status;
    private int sortIndex;
    private String srdId;
    private String srdCategory1Id;
    private String srdCategory2Id;
    private String srdCategory3Id;


    public boolean hasSubCategories() {

        return subCategories.size() > 0;
    }

    public boolean getSubCategoriesPresent() {
        return subCategoriesPresent;
    }

    public void setSubCategoriesPresent(boolean subCategoriesPresent) {
        this.subCategoriesPresent = subCategoriesPresent;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Encodes the raw stored value on every call, so a space becomes + and an already encoded %20
     * becomes %2520; store unencoded values through setIconId. If encoding throws, including the
     * NullPointerException from a null iconId, the failure is logged at FINE and the raw value,
     * possibly null, is returned.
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

    public void setIconId(String iconName) {
        this.iconId = iconName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ServiceCategory getParent() {
        return this.parent;
    }

    public void setParent(ServiceCategory parent) {
        this.parent = parent;
    }

    public List<ServiceCategory> getSubCategories() {
        return this.subCategories;
    }

    public String getCategoryParentId() {
        return categoryParentId;
    }

    public void setCategoryParentId(String categoryParentId) {
        this.categoryParentId = categoryParentId;
    }

    public int getCategoryLevel() {
        return categoryLevel;
    }

    public void setCategoryLevel(int categoryLevel) {
        this.categoryLevel = categoryLevel;
    }

    public String getCategory2InstanceId() {
        return category2InstanceId;
    }

    public void setCategory2InstanceId(String category2InstanceId) {
        this.category2InstanceId = category2InstanceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getSrdId() {
        return srdId;
    }

    public void setSrdId(String srdId) {
        this.srdId = srdId;
    }

    public String getSrdCategory1Id() {
        return srdCategory1Id;
    }

    public void setSrdCategory1Id(String srdCategory1Id) {
        this.srdCategory1Id = srdCategory1Id;
    }

    public String getSrdCategory2Id() {
        return srdCategory2Id;
    }

    public void setSrdCategory2Id(String srdCategory2Id) {
        this.srdCategory2Id = srdCategory2Id;
    }

    public String getSrdCategory3Id() {
        return srdCategory3Id;
    }

    public void setSrdCategory3Id(String srdCategory3Id) {
        this.srdCategory3Id = srdCategory3Id;
    }

    public boolean isMoreCategory() {
        return moreCategory;
    }

    public void setMoreCategory(boolean moreCategory) {
        this.moreCategory = moreCategory;
    }

    @Override
    public String toString() {
        // Returns the bare name, which is null until setName is called.
        return this.name;
    }

    /**
     * Returns null rather than an empty string when StringUtils.hasText rejects the name;
     * otherwise it returns the UTF-8 URL form, so Sales & HR becomes Sales+%26+HR.
     */
    @Override
    public String getEncodedName() {

        String result = null;
        if (StringUtils.hasText(getName())) {
            try {
                result = URLEncoder.encode(getName(), "utf8");
            } catch (UnsupportedEncodingException ex) {
                // Reached only if the runtime does not know the charset name; result then stays
                // null.
                Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, ex.getMessage(), ex);
            }
        }
        return result;
    }
}
