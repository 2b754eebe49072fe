/*
 * Holds one page of service categories together with its identifier, a count and the category
 * level it belongs to, filled either through the full constructor or through the setters that
 * CategoryChunk requires.
 */
package com.zaldetra.srms.plugin.model.srms;

import com.zaldetra.srms.plugin.model.CategoryChunk;
import com.zaldetra.srms.plugin.model.ServiceCategory;

import java.util.List;

public class SRMSCategoryChunk implements CategoryChunk {

    private String id;
    /**
     * Stored as given and not computed from the categories list, so nothing keeps it equal to
     * categories.size().
     */
    private int count;
    private List<ServiceCategory> categories;
    private int categoryLevel;

    public SRMSCategoryChunk() {
    }

    public SRMSCategoryChunk(String id, int count, List<ServiceCategory> categories, int categoryLevel) {
        this.id = id;
        this.count = count;
        // The list is kept by reference, not copied, so later changes made by the caller show
        // through getCategories.
        this.categories = categories;
        this.categoryLevel = categoryLevel;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public List<ServiceCategory> getCategories() {
        return categories;
    }

    @Override
    public int getCategoryLevel() {
        return categoryLevel;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void setCategories(List<ServiceCategory> categories) {
        this.categories = categories;
    }

    @Override
    public void setCategoryLevel(int categoryLevel) {
        this.categoryLevel = categoryLevel;
    }
}
