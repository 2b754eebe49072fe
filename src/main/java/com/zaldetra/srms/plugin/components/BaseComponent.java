/*
 * Holds one renderable piece of the page: a template path, a ViewModel for it, an optional list of
 * child components, and layout fields such as level, index, order, rules and display. Generators
 * fill it through the setters and usually place the component into its own model under "component"
 * so the template can reach it. renderComponent draws the template with the model.
 * getUnderlyingQuestionId reads the question id back out of the model.
 */
package com.zaldetra.srms.plugin.components;

import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.View;
import com.zaldetra.arsys.plugin.ViewModel;
import com.zaldetra.srms.plugin.view.GenericView;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseComponent implements Component {
	private static final String clazzName = BaseComponent.class.getName();
	private String title;
	private String templatePath;
	private String componentId;
	private ComponentTypes componentType;
	private ViewModel model = null;
	private Object dataObject;
	private int componentLevel = 0;
	private int componentIndex = 0;
	private int order;
	/**
	 * Starts empty rather than null, so callers can iterate or add children without a null check.
	 */
	private List<Component> componentList = new ArrayList<Component>();
	private Map<String, String> rules;
	/**
	 * Hidden by default until a caller sets it.
	 */
	private boolean display = false;

	public BaseComponent(String title, String templatePath, ViewModel model) {
		super();
		this.title = title;
		this.templatePath = templatePath;
		this.model = model;
	}

	/**
	 * Leaves model null; setModel must be called before renderComponent or getUnderlyingQuestionId
	 * is used.
	 */
	public BaseComponent() {
	}

	/**
	 * Get the title to display.
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * Set the title to display.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTemplatePath() {
		return this.templatePath;
	}

	public void setTemplatePath(String path) {
		this.templatePath = path;
	}

	/**
	 * Get the component identifier.
	 */
	public String getComponentId() {
		return this.componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	/**
	 * Get the model currently associated with this component.
	 */
	public ViewModel getModel() {
		return this.model;
	}

	/**
	 * Associate a model with this component.
	 */
	public void setModel(ViewModel model) {
		this.model = model;
	}

	/**
	 * Return the list of child components.
	 */
	public List<Component> getComponentList() {
		return this.componentList;
	}

	/**
	 * Set a list of components.
	 */
	public void setComponentList(List<Component> componentList) {
		// Stores the caller's list itself, so later changes to that list show up here.
		this.componentList = componentList;
	}

	/**
	 * Get the component type.
	 */
	public ComponentTypes getComponentType() {
		return this.componentType;
	}

	public void setComponentType(ComponentTypes type) {
		this.componentType = type;
	}

	/**
	 * Render the component. The writer is provided so that the component can
	 * write its data to the writer provided.
	 */
	public void renderComponent(Writer writer) {
		try {
			// A new GenericView is built on each call from the current templatePath, so a path
			// changed after construction takes effect on the next render.
			View view = new GenericView(templatePath);
			view.render(this.model, writer);
		} catch (Exception ex) {
			// Failures are logged at SEVERE and swallowed, so the caller gets no exception and the
			// writer may hold partial or no output.
			Log.writeLog(clazzName, LogLevelConstants.SEVERE, ex.getMessage(),
					ex);
		}

	}

	public Object getDataObject() {
		return dataObject;
	}

	public void setDataObject(Object dataObject) {
		this.dataObject = dataObject;
	}

	public int getComponentLevel() {
		return this.componentLevel;
	}

	public void setComponentLevel(int level) {
		this.componentLevel = level;
	}

	public int getComponentIndex() {
		return this.componentIndex;
	}

	public void setComponentIndex(int index) {
		this.componentIndex = index;
	}

	public int getOrder() {
		return this.order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public Map<String, String> getRules() {
		return rules;
	}

	public void setRules(Map<String, String> rules) {
		this.rules = rules;
	}

	public boolean isDisplay() {
		return display;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}

	@Override
	public String getUnderlyingQuestionId() {
		// Needs a non-null model whose "questionId" entry is a String or absent; absent gives
		// null, and any other type throws ClassCastException.
		return (String) model.get("questionId");
	}
}
