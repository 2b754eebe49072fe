/*
 * Builds the service-box component from the "serviceData" list in a base model.
 * ServicesForCategoryViewGenerator supplies width, height, chunk size and service chunks. These
 * are stored in a derived model together with the component, and the component is pointed at the
 * service boxes template. Apart from the id and the template, the steps match the service-list
 * generator.
 */
package com.zaldetra.srms.plugin.components.srms;

import com.zaldetra.arsys.plugin.ViewModel;
import com.zaldetra.srms.plugin.components.BaseComponent;
import com.zaldetra.srms.plugin.components.Component;
import com.zaldetra.srms.plugin.model.ServiceDescription;
import com.zaldetra.srms.plugin.view.ServicesForCategoryViewGenerator;

import java.util.List;

public class ServiceBoxComponentGenerator {
	/**
	 * The same instance is rebuilt and returned on each getServiceBoxComponent call.
	 */
	private Component serviceBoxComponent = new BaseComponent();
	private ViewModel model;

	public ServiceBoxComponentGenerator(ViewModel model) {
		super();
		this.model = model;
	}

	public Component getServiceBoxComponent() {
		buildServiceBoxComponent();
		return this.serviceBoxComponent;
	}

	private void buildServiceBoxComponent() {

		// The cast is unchecked; "serviceData" must hold ServiceDescription elements.
		List<ServiceDescription> services = (List<ServiceDescription>) model
				.get("serviceData");

		// Make a copy of the base model.
		ViewModel componentModel = new ViewModel(model);

		// Build service chunks.
		ServicesForCategoryViewGenerator serviceGenerator = new ServicesForCategoryViewGenerator(
				services);
		// The template reads these four values from the component's model, not from the base
		// model.
		componentModel.put("width", serviceGenerator.getWidth());
		componentModel.put("height", serviceGenerator.getHeight());
		componentModel.put("chunkSize", serviceGenerator.getChunkSize());
		componentModel.put("serviceChunks",
				serviceGenerator.getServiceChunks());

		// The id contains a space; code that looks it up must use this exact string.
		serviceBoxComponent.setComponentId("service box");
		serviceBoxComponent
				.setTemplatePath("resources/templates/components/services/service_boxes.vm");

		// Set the model on the serviceBoxComponent.
		componentModel.put("component", serviceBoxComponent);
		serviceBoxComponent.setModel(componentModel);
	}

}
