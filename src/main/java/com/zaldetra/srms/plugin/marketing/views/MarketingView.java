/*
 * Renders the marketing slides page through GenericView with a fixed Velocity template, first
 * adding a page title and the script and stylesheet names to the model.
 */
package com.zaldetra.srms.plugin.marketing.views;

import com.zaldetra.srms.plugin.view.GenericView;

import java.io.Writer;
import java.util.Map;

public class MarketingView extends GenericView {

	private static final String[] scripts = { "jquery/jquery-3.4.0.js", "jquery/slides.jquery.js", "newjs/slider_actions.js" };
	private static final String[] cssSheets = { "marketing_slides.css" };

	public MarketingView() {
		super("resources/templates/velocity/marketing/marketing_slides.vm");
	}

	@Override
	public void render(Map<String, Object> model, Writer writer) {
		// These puts replace any entries the caller already set under the same keys.
		model.put("pageTitle", "Marketing Slides");
		model.put("scriptNames", scripts);
		model.put("cssNames", cssSheets);
		super.render(model, writer);
	}
}
