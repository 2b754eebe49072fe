/*
 * Turns a tree of service categories into view data. The constructor walks the tree once,
 * recording a SubCategoryLevelData entry for each category with children and giving children the
 * parent's icon where theirs is a default. Chunks and the list component are built lazily on first
 * request. Both share the categoryChunks list, which buildCategoryChunks only appends to, so a
 * chunk size set after the lazy build leaves stored chunks unchanged.
 */
package com.zaldetra.srms.plugin.view;

import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.ViewModel;
import com.zaldetra.srms.plugin.components.BaseComponent;
import com.zaldetra.srms.plugin.components.Component;
import com.zaldetra.srms.plugin.model.CategoryChunk;
import com.zaldetra.srms.plugin.model.ServiceCategory;
import com.zaldetra.srms.plugin.model.SubCategoryLevelData;
import com.zaldetra.srms.plugin.model.repositories.util.SRMSConstants;
import com.zaldetra.srms.plugin.model.srms.SRMSCategoryChunk;
import com.zaldetra.srms.plugin.services.CategoryDescriptionService;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CategoryViewGenerator {
    private int chunkSize = 9;    // default to 9
    private List<Component> categoryComponents = new ArrayList<Component>();

    CategoryDescriptionService categoryService;

    private ViewModel outerModel;
    private List<ServiceCategory> categories;
    private List<CategoryChunk> categoryChunks;
    /**
     * Initialized here because field initializers run before the constructor body, whose
     * buildSubCategoryLevels call adds to this list.
     */
    private List<SubCategoryLevelData> subLevelCategories = new ArrayList<SubCategoryLevelData>();
    private final static String CLASSNAME = CategoryViewGenerator.class.getName();

    public CategoryViewGenerator(List<ServiceCategory> categories) {
        this.categoryComponents = new ArrayList<>();
        this.categories = categories;
        this.categoryChunks = new ArrayList<>();
        buildSubCategoryLevels(categories);
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public List<Component> getCategoryComponents() {
        if (this.categoryComponents.isEmpty()) {
            // This also builds the chunks, appending them to categoryChunks with level 1 and
            // parent ID "top".
            generateCategoryComponents(this.categories, 1);
        }
        return this.categoryComponents;
    }

    public List<CategoryChunk> getCategoryChunks() {
        // Built only while the list is empty, so later calls, and calls after
        // getCategoryComponents, return the same chunks.
        if (this.categoryChunks.isEmpty()) {
            buildCategoryChunks(categories, 1, "top");
        }
        return this.categoryChunks;
    }

    private void buildSubCategoryLevels(List<ServiceCategory> categories) {
        for (ServiceCategory category : categories) {
            // Only categories with a non-empty subcategory list get an entry; level 1 marks the
            // top level's children, and the parent's instance ID becomes the entry's parent ID.
            if (!category.getSubCategories().isEmpty()) {
                buildCategorySubLevelList(category, 1, category.getInstanceId());
            }
        }
    }

    private void buildCategorySubLevelList(ServiceCategory category, int level, String instanceId) {
        SubCategoryLevelData subCategoryData = new SubCategoryLevelData();
        subCategoryData.setParentId(instanceId);
        subCategoryData.setParentCategory(category);
        subCategoryData.setParentIcon(category.getIconId());
        subCategoryData.setCategoryLevel(level);
        subCategoryData.setSubCategories(category.getSubCategories());
        // Entries are appended depth first, each parent before its descendants.
        getSubLevelCategories().add(subCategoryData);

        String sIconID = "";
        for (Iterator<ServiceCategory> iterator = category.getSubCategories().iterator(); iterator.hasNext(); ) {
            ServiceCategory item = iterator.next();
            sIconID = item.getIconId();

            // A child whose icon is the default image ID or the literal ID here inherits the
            // parent's icon, URL-decoded, unless the parent has that literal ID itself. The
            // ServiceCategory objects are changed in place.
            if ((SRMSConstants.DEFAULT_SERVICE_IMAGE_ID.equalsIgnoreCase(sIconID) || "AG001143D417CBv8qvRQ%23GBbEQjRkJ".equalsIgnoreCase(sIconID)) && !("AG001143D417CBv8qvRQ%23GBbEQjRkJ".equalsIgnoreCase(category.getIconId()))) {
                try {
                    item.setIconId(URLDecoder.decode(category.getIconId(), "utf8"));
                } catch (Exception e) {
                    Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Couldn't set IconID", e);
                }
            }

            // Recursion follows the icon step, so a grandchild with a default icon inherits the
            // icon its parent just received.
            if (!item.getSubCategories().isEmpty()) {
                buildCategorySubLevelList(item, level + 1, item.getInstanceId());
            }
        }
    }

    public void buildCategoryChunks(List<ServiceCategory> categories, int level, String instanceId) {
        chunkCategories(categories, level, instanceId);
        for (ServiceCategory category : categories) {
            // Recursing with level + 1 and the category's instance ID makes every chunk ID name
            // its level and parent. This test uses getSubCategoriesPresent, not an empty-list
            // check.
            if (category.getSubCategoriesPresent()) {
                buildCategoryChunks(category.getSubCategories(), level + 1, category.getInstanceId());
            }
        }
    }

    public void setCategoryComponents(List<Component> categoryComponents) {
        this.categoryComponents = categoryComponents;
    }

    private void generateCategoryComponents(List<ServiceCategory> categories, int level) {
        buildCategoryChunks(categories, level, "top");

        BaseComponent component = new BaseComponent();
        component.setComponentId("category_list");
        component.setTemplatePath("resources/templates/components/categories/categories_list.vm");

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("categoryList", categories);
        map.put("tempLevelLis", new ArrayList<SubCategoryLevelData>());

        // The component's model wraps the local map together with outerModel, and the component is
        // stored in its own model under "component".
        ViewModel model = new ViewModel(map, this.outerModel);
        component.setModel(model);
        model.put("component", component);
        this.categoryComponents.add(component);
    }


    private void chunkCategories(List<ServiceCategory> categories, int level, String categoryId) {
        int chunkCount = 1;
        int categoryCount = 0;
        List<ServiceCategory> chunkedCategories = new ArrayList<>();
        CategoryChunk cc;
        String id;
        // A list no larger than chunkSize, including an empty one, becomes one chunk holding the
        // caller's list itself.
        if (categories.size() <= chunkSize) {
            id = Integer.toString(level) + "_" + Integer.toString(chunkCount) + "_" + categoryId;
            cc = new SRMSCategoryChunk(id, chunkCount, categories, level);
            this.categoryChunks.add(cc);
        } else {
            for (ServiceCategory category : categories) {
                // Flushes before every chunkSize-th item. For example, 20 categories at level 1
                // with size 9 flush at counts 9 and 18, giving 1_1_top and 1_2_top with 9 each;
                // the code after the loop adds 1_3_top with 2.
                if (categoryCount > 0 && categoryCount % chunkSize == 0) {
                    id = Integer.toString(level) + "_" + Integer.toString(chunkCount) + "_" + categoryId;
                    cc = new SRMSCategoryChunk(id, chunkCount, chunkedCategories, level);
                    this.categoryChunks.add(cc);
                    chunkedCategories = new ArrayList<>();
                    chunkCount += 1;
                }
                chunkedCategories.add(category);
                categoryCount += 1;
            }
            id = Integer.toString(level) + "_" + Integer.toString(chunkCount) + "_" + categoryId;
            cc = new SRMSCategoryChunk(id, chunkCount, chunkedCategories, level);
            this.categoryChunks.add(cc);
        }
    }

    public List<SubCategoryLevelData> getSubLevelCategories() {
        // Returns the list itself, so callers see and can change the entries built in the
        // constructor.
        return subLevelCategories;
    }

    public void setSubLevelCategories(List<SubCategoryLevelData> subLevelCategories) {
        this.subLevelCategories = subLevelCategories;
    }

}
