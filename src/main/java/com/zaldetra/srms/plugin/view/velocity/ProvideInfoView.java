/*
 * Adds the page title and the fixed script and stylesheet names to the caller's model, then hands
 * rendering to the parent view with the template given at construction.
 */
package com.zaldetra.srms.plugin.view.velocity;

import com.zaldetra.srms.plugin.view.GenericView;

import java.io.Writer;
import java.util.Map;

/**
 * Renders the "Provide Information" page.
 */
public class ProvideInfoView extends GenericView {
	
	private static final String[] scripts = new String[] {
			"jquery/jquery-3.4.0.js",
			"jquery/jquery-migrate-3.0.1.min.js",
			"jquery/jquery-ui-1.12.1.min.js",
			"newjs/datetime.js",
			"newjs/combobox.js",
			"newjs/select_menu.js",
			"newjs/question_data.js",
			"newjs/jquery.json-2.2.js",
			"provide_info.js",
			"dvf-version.js"};

	private static final String[] cssSheets = new String[] {
			"jquery.ui.all.css",
			"provide-info.css"};

	/**
	 * Constructor - uses the standard provide_info template
	 */
	public ProvideInfoView() {
		super("resources/templates/velocity/common/provide_info.vm");
	}

	@Override
	public void render(Map<String, Object> model, Writer writer) {
		// These puts replace any existing entries under the same keys and change the caller's map,
		// so an unmodifiable model fails here.
		model.put("pageTitle", "Provide Information");
		model.put("scriptNames", scripts);
		model.put("cssNames", cssSheets);
		super.render(model, writer);
	}
}
