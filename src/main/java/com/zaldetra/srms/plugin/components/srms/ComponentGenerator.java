/*
 * Turns a list of component names into built Component objects. Each name maps through
 * componentCodes to a number, which picks one of the four per-kind generators. Each generator is
 * given the shared base model and appends its result to components. The nested ComponentTypes enum
 * holds the same four names and offers lookup from name to constant. getComponents does the
 * building; getComponentList only returns what has been built so far.
 */
package com.zaldetra.srms.plugin.components.srms;

import com.zaldetra.arsys.plugin.ViewModel;
import com.zaldetra.srms.plugin.components.Component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentGenerator {

	/**
	 * This is separate from com.zaldetra.srms.plugin.components.ComponentTypes; ctid is the name used
	 * in incomingComponentNames.
	 */
	public static enum ComponentTypes {

		CATEGORIES("categories"), SERVICES("services"), SERVICELIST(
				"servicelist"), SERVICEBOX("servicebox");

		private String ctid;

		/**
		 * Both lookups are filled once in the static block, in declaration order.
		 */
		private static final Map<String, ComponentTypes> ctidToComponentType = new HashMap<String, ComponentGenerator.ComponentTypes>();
		/**
		 * Sized from values() so that it holds one name per constant.
		 */
		private static final String[] ctids = new String[values().length];

		static {

			// Build the ctid to component type index.
			for (ComponentTypes ct : values()) {
				ctidToComponentType.put(ct.ctid(), ct);
			}

			// Also build a cacheable list
			int i = 0;
			for (ComponentTypes ct : values()) {
				ctids[i++] = ct.ctid;
			}
		}

		public static ComponentTypes fromValues(String ctid) {
			// Returns null for any name that is not one of the four ctids.
			return ctidToComponentType.get(ctid);
		}

		public static String[] ctids() {
			// The same array instance is returned on every call.
			return ctids;
		}

		private ComponentTypes(final String ctid) {
			this.ctid = ctid;
		}

		public String ctid() {
			return ctid;
		}
	}

	private List<String> incomingComponentNames;
	private List<Component> components;
	private ViewModel model;
	private Map<String, String> componentCodes;

	/**
	 * Starts with an empty name list, so getComponents returns an empty list until names are set.
	 */
	public ComponentGenerator() {
		incomingComponentNames = new ArrayList<String>();
		model = new ViewModel();
		components = new ArrayList<Component>();
		componentCodes = new HashMap<String, String>();
		// Codes 0 to 3 must match the switch cases in buildComponents; a name without a code
		// cannot be built.
		componentCodes.put("categories", "0");
		componentCodes.put("services", "1");
		componentCodes.put("servicelist", "2");
		componentCodes.put("servicebox", "3");

	}

	public ComponentGenerator(List<String> incomingComponentNames,
			ViewModel model) {
		super();
		// The caller's list is kept, not copied.
		this.incomingComponentNames = incomingComponentNames;
		this.model = model;
		components = new ArrayList<Component>();
		componentCodes = new HashMap<String, String>();
		componentCodes.put("categories", "0");
		componentCodes.put("services", "1");
		componentCodes.put("servicelist", "2");
		componentCodes.put("servicebox", "3");

	}

	/**
	 * Each call builds again and appends to the same list, so a second call on one instance
	 * returns every component twice.
	 */
	public List<Component> getComponents() {
		buildComponents();
		return this.components;
	}

	private List<Component> buildComponents() {
		// A null or empty name list leaves components unchanged and returns it.
		if (incomingComponentNames == null || incomingComponentNames.isEmpty()) {
			return this.components;
		} else {
			for (String str : incomingComponentNames) {
				// Names are case-sensitive componentCodes keys. An unknown name makes get return
				// null, and parseInt then throws NumberFormatException. Duplicate names each build a
				// component, in input order.
				switch (Integer.parseInt(componentCodes.get(str))) {
				case 0:
					buildCategoriesComponent();
					break;
				case 1:
					buildServicesComponent();
					break;
				case 2:
					buildServiceListComponent();
					break;
				case 3:
					buildServiceBoxComponent();
					break;
				}
			}
		}
		return this.components;
	}

	private void buildCategoriesComponent() {
		CategoriesComponentGenerator ccg = new CategoriesComponentGenerator(
				model);
		Component categoriesComponent = ccg.getCategoriesComponent();
		components.add(categoriesComponent);
	}

	private void buildServicesComponent() {
		ServicesComponentGenerator scg = new ServicesComponentGenerator(model);
		Component servicesComponent = scg.getServicesComponent();
		components.add(servicesComponent);
	}

	private void buildServiceListComponent() {
		ServiceListComponentGenerator slcg = new ServiceListComponentGenerator(
				model);
		Component serviceListComponent = slcg.getServiceListComponent();
		components.add(serviceListComponent);
	}

	private void buildServiceBoxComponent() {
		ServiceBoxComponentGenerator sbcg = new ServiceBoxComponentGenerator(
				model);
		Component serviceBoxComponent = sbcg.getServiceBoxComponent();
		components.add(serviceBoxComponent);
	}

	
	/**
	 * Does not build; it stays empty until getComponents has run.
	 */
	public List<Component> getComponentList(){
		return this.components;
	}
	
	public void setIncomingComponentNames(List<String> incomingComponentNames) {
		this.incomingComponentNames = incomingComponentNames;
	}


	public void setModel(ViewModel model) {
		this.model = model;
	}

}
