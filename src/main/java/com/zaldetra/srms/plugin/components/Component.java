/*
 * Defines the contract shared by page components: getters and setters for template path, model,
 * children, type and layout fields, plus renderComponent to write output. Generators build
 * components through these setters, and templates read them back from the model.
 */
package com.zaldetra.srms.plugin.components;

import com.zaldetra.arsys.plugin.ViewModel;

import java.io.Writer;
import java.util.List;
import java.util.Map;

public interface Component {
	public String getTitle();
	public String getTemplatePath();
	public String getComponentId();
	public ComponentTypes getComponentType();
	public ViewModel getModel() ;
	/**
	 * Children make components a tree; for example, a services component holds a service list and
	 * a service box.
	 */
	public List<Component> getComponentList() ;
	public Object getDataObject();
	public int getComponentLevel();
	public int getComponentIndex();
	public boolean isDisplay();
	public int getOrder();
	public Map<String, String> getRules();
	
	
	public void setDataObject(Object obj);
	/**
	 * Writes this component's rendered template to the given writer.
	 */
	public void renderComponent(Writer writer);
	
	//setters
	public void setComponentType(ComponentTypes componentType);
	public void setComponentId(String componentId);
	public void setTemplatePath(String templatePath);
	public void setModel(ViewModel model) ;
	public void setComponentList(List<Component> list) ;
	public void setComponentLevel(int level);
	public void setComponentIndex(int index);
	public void setOrder(int order);
	public void setRules(Map<String, String> rules);
	public void setDisplay(boolean display);
	public String getUnderlyingQuestionId();
	
}
