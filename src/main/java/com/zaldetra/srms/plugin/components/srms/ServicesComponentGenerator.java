/*
 * Builds the "services" component, which renders the service chunks itself and also contains a
 * service list and a service box as children. It fills a derived model the same way the list and
 * box generators do. It then asks a new ComponentGenerator for the two children, passing the
 * original base model, so each child computes its own chunks. The nesting stops there because the
 * child names never include "services".
 */
package com.zaldetra.srms.plugin.components.srms;

import com.zaldetra.arsys.plugin.ViewModel;
import com.zaldetra.srms.plugin.components.BaseComponent;
import com.zaldetra.srms.plugin.components.Component;
import com.zaldetra.srms.plugin.model.ServiceDescription;
import com.zaldetra.srms.plugin.view.ServicesForCategoryViewGenerator;

import java.util.ArrayList;
import java.util.List;

public class ServicesComponentGenerator {

	/**
	 * Reused across calls, so each getServicesComponent call rebuilds it and replaces its
	 * children.
	 */
	private Component servicesComponent = new BaseComponent();
	private ViewModel model;

	public ServicesComponentGenerator(ViewModel model) {
		super();
		this.model = model;
	}

	public Component getServicesComponent() {
		buildServicesComponent();
		return this.servicesComponent;
	}

	private void buildServicesComponent() {

		// The cast is unchecked; "serviceData" must hold ServiceDescription elements.
		List<ServiceDescription> services = (List<ServiceDescription>) model
				.get("serviceData");

		// Make a copy of the base model.
		ViewModel componentModel = new ViewModel(model);

		// Build service chunks.
		ServicesForCategoryViewGenerator serviceGenerator = new ServicesForCategoryViewGenerator(
				services);
		componentModel.put("width", serviceGenerator.getWidth());
		componentModel.put("height", serviceGenerator.getHeight());
		componentModel.put("chunkSize", serviceGenerator.getChunkSize());
		componentModel.put("serviceChunks",
				serviceGenerator.getServiceChunks());

		servicesComponent.setComponentId("services");
		servicesComponent
				.setTemplatePath("resources/templates/components/services/services.vm");

		// The order here sets the child order: service list first, then service box.
		List<String> subComponentNames = new ArrayList<String>();
		subComponentNames.add(ComponentGenerator.ComponentTypes.SERVICELIST.ctid());
		subComponentNames.add(ComponentGenerator.ComponentTypes.SERVICEBOX.ctid());

		// Built from the base model, not componentModel, so the children do not see this
		// component's "component" entry or its chunk values.
		ComponentGenerator componentGenerator = new ComponentGenerator(
				subComponentNames, model);

		// getComponents is called once on a fresh generator, so each child appears once.
		servicesComponent.setComponentList(componentGenerator.getComponents());

		// Set the model on the servicesComponent.
		componentModel.put("component", servicesComponent);
		servicesComponent.setModel(componentModel);
	}

}
