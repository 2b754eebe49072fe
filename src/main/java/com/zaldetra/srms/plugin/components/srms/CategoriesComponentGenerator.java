/*
 * Builds the categories component from the "categoryData" list in a base model. It groups the
 * categories into chunks, stores them in a derived model with the component itself, and points the
 * component at the categories list template.
 */
package com.zaldetra.srms.plugin.components.srms;

import com.zaldetra.arsys.plugin.ViewModel;
import com.zaldetra.srms.plugin.components.BaseComponent;
import com.zaldetra.srms.plugin.components.Component;
import com.zaldetra.srms.plugin.model.ServiceCategory;
import com.zaldetra.srms.plugin.view.CategoryViewGenerator;

import java.util.List;

public class CategoriesComponentGenerator {
	/**
	 * Created once per generator, so repeated getCategoriesComponent calls rebuild and return this
	 * same instance.
	 */
	private Component categoriesComponent = new BaseComponent();
	private ViewModel model;

	public CategoriesComponentGenerator(ViewModel model) {
		super();
		this.model = model;
	}
	
	public Component getCategoriesComponent() {
		buildCategoriesComponent();
		return this.categoriesComponent;
	}

	private void buildCategoriesComponent() {

		// The cast is unchecked; "categoryData" must hold ServiceCategory elements.
		List<ServiceCategory> categories = (List<ServiceCategory>) model
				.get("categoryData");

		// Make a copy of the base model.
		ViewModel componentModel = new ViewModel(model);

		// Build categories chunks.
		CategoryViewGenerator categoryGenerator = new CategoryViewGenerator(
				categories);
		// The chunked categories are added only to the component's own model under
		// "categoryChunks".
		componentModel
				.put("categoryChunks", categoryGenerator.getCategoryChunks());
		
		categoriesComponent.setComponentId("categories");
		categoriesComponent.setTemplatePath("resources/templates/components/categories/categories_list.vm");

		// Set the model on the categoriesComponent.
		componentModel.put("component", categoriesComponent);
		categoriesComponent.setModel(componentModel);
	}
}
