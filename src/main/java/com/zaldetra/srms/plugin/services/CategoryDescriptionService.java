package com.zaldetra.srms.plugin.services;

import com.zaldetra.srms.plugin.model.ServiceCategory;

import java.util.List;

/**
 * The Service interface to list Top Categories
 */
public interface CategoryDescriptionService {

    public List<ServiceCategory> getTopCategories(int sortPolicy);

    /**
     * Takes the parent category's id, a maximum number of sub-categories and the sort policy.
     */
    public List<ServiceCategory> getSubCategories(String pCategoryId, int maxSubCategories, int sortPolicy);

    public List<ServiceCategory> getAllCategories(int sortPolicy);

}
