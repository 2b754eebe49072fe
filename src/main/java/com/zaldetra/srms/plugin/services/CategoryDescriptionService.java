package com.zaldetra.srms.plugin.services;

import com.zaldetra.srms.plugin.model.ServiceCategory;

import java.util.List;

/**
 * The Service interface to list Top Categories
 */
public interface CategoryDescriptionService {

    public List<ServiceCategory> getTopCategories(int i);

    /**
     * Takes a catalog id plus numeric category and locale values.
     */
    public List<ServiceCategory> getSubCategories(String catalogId, int category, int locale);

    public List<ServiceCategory> getAllCategories(int locale);

}
