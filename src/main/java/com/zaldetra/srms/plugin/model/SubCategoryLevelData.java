/*
 * Holds one level of the category browse tree as a mutable bean: the parent's id, optionally its
 * ServiceCategory and icon, the level number and the list of child categories. Each field stays
 * null or zero until its setter fills it.
 */
package com.zaldetra.srms.plugin.model;

import java.util.List;

/**
 * A category's sub-categories at one level of the browse tree, with the parent they belong to.
 */
public class SubCategoryLevelData {

    private String parentId;
    private ServiceCategory parentCategory;
    private String parentIcon;
    private int categoryLevel;
    /**
     * The setter stores the given list itself and the getter returns that same list, so changes
     * made through either one show up here.
     */
    private List<ServiceCategory> subCategories;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public ServiceCategory getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(ServiceCategory parentCategory) {
        this.parentCategory = parentCategory;
    }

    public String getParentIcon() {
        return parentIcon;
    }

    public void setParentIcon(String parentIcon) {
        this.parentIcon = parentIcon;
    }

    public int getCategoryLevel() {
        return categoryLevel;
    }

    public void setCategoryLevel(int categoryLevel) {
        this.categoryLevel = categoryLevel;
    }

    public List<ServiceCategory> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(List<ServiceCategory> subCategories) {
        this.subCategories = subCategories;
    }

}
