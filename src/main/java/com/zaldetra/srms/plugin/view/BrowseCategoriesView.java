/*
 * Renders the category browsing page through GenericView's Velocity template. It first fills the
 * model with a page title, the script and stylesheet lists, and localized icon alt texts and
 * button labels.
 */
package com.zaldetra.srms.plugin.view;

import com.zaldetra.arsys.plugin.TranslationTable;

import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class BrowseCategoriesView extends GenericView {
    private static final String[] scripts = {"jquery/jquery-3.4.0.js"
            , "jquery/jquery-migrate-3.0.1.min.js"
            , "jquery/jquery-ui-1.12.1.min.js"
            , "newjs/jquery.json-2.2.js"
            , "categories.js"};
    private static final String[] cssSheets = {"jquery-ui.css", "categories.css"};

    public BrowseCategoriesView() {
        super("resources/templates/velocity/common/page_browse.vm");
    }

    @Override
    public void render(Map<String, Object> model, Writer writer) {
        // A null model becomes a new map so the puts below have a target; a caller's map is
        // changed in place and keeps these entries afterwards.
        if (model == null) {
            model = new HashMap<String, Object>();
        }
        model.put("pageTitle", "Categories");
        model.put("scriptNames", scripts);
        model.put("cssNames", cssSheets);

        // Each entry passes a translation key and English text to
        // TranslationTable.getLocalizedString and stores the returned string under a fixed model
        // name.
        model.put("iconAlt_addToFavorites", TranslationTable.getLocalizedString("add.to.favorites.icon.alt", "Add to Favorites"));
        model.put("iconAlt_removeFromFavorites", TranslationTable.getLocalizedString("remove.from.favorites.alt", "Remove from Favorites"));
        model.put("iconAlt_frequent", TranslationTable.getLocalizedString("hotlist.icon.alt", "A Hot List Request"));
        model.put("iconAlt_common", TranslationTable.getLocalizedString("system.icon.alt", "A System Request"));
        model.put("iconAlt_favorite", TranslationTable.getLocalizedString("favorite.icon.alt", "A Favorite Request"));
        model.put("buttonLabels_select", TranslationTable.getLocalizedString("select.service.button.label", "Request Now"));
        model.put("buttonLabels_details", TranslationTable.getLocalizedString("show.service.details.button.label", "Details..."));
        model.put("buttonLabels_addToCart", TranslationTable.getLocalizedString("add.to.cart.button.label", "Add to Cart"));

        // Called last so the template sees every entry added above.
        super.render(model, writer);
    }
}
