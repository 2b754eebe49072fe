/*
 * Builds the service-list component from the "serviceData" list in a base model.
 * ServicesForCategoryViewGenerator supplies width, height, chunk size and service chunks. These
 * are stored in a derived model together with the component, and the component is pointed at the
 * services list template.
 */
package com.zaldetra.srms.plugin.components.srms;

import com.zaldetra.arsys.plugin.ViewModel;
import com.zaldetra.srms.plugin.components.BaseComponent;
import com.zaldetra.srms.plugin.components.Component;
import com.zaldetra.srms.plugin.model.ServiceDescription;
import com.zaldetra.srms.plugin.view.ServicesForCategoryViewGenerator;

import java.util.List;

public class ServiceListComponentGenerator {
	/**
	 * Rebuilt in place and returned on each getServiceListComponent call.
	 */
	private Component serviceListComponent = new BaseComponent();
	private ViewModel model;

	public ServiceListComponentGenerator(ViewModel model) {
		super();
		this.model = model;
	}

	public Component getServiceListComponent() {
		buildServiceListComponent();
		return this.serviceListComponent;
	}

	private void buildServiceListComponent() {

		// The cast is unchecked; "serviceData" must hold ServiceDescription elements.
		List<ServiceDescription> services = (List<ServiceDescription>) model
				.get("serviceData");

		// Make a copy of the base model.
		ViewModel componentModel = new ViewModel(model);

		// Build service chunks.
		ServicesForCategoryViewGenerator serviceGenerator = new ServicesForCategoryViewGenerator(
				services);
		// These layout values come from the generator and are put only on the component's own
		// model.
		componentModel.put("width", serviceGenerator.getWidth());
		componentModel.put("height", serviceGenerator.getHeight());
		componentModel.put("chunkSize", serviceGenerator.getChunkSize());
		componentModel.put("serviceChunks",
				serviceGenerator.getServiceChunks());

		// The id is case- and space-sensitive ("service List"), unlike the lowercase ctid
		// "servicelist".
		serviceListComponent.setComponentId("service List");
		serviceListComponent
				.setTemplatePath("resources/templates/components/services/services_list.vm");

		// Set the model on the serviceListComponent.
		componentModel.put("component", serviceListComponent);
		serviceListComponent.setModel(componentModel);
	}

}
