/*
 * Renders the services list. It fills the "services/services_list" StringTemplate, fetched from
 * the shared template cache, with values read from the model map and with localized labels, then
 * prints the result to the writer. The model is expected to come from a contributor such as
 * ServiceDataContributor.getContent, together with entries it reads without checks, such as
 * retrieval counts, the server host and image names. Prices, guest mode, the cart button and the
 * no-vision preference are each turned into boolean flags for the template.
 */
package com.zaldetra.srms.plugin.view;

import com.zaldetra.arsys.plugin.TranslationTable;
import com.zaldetra.arsys.plugin.UserPrefItem;
import com.zaldetra.arsys.plugin.View;
import com.zaldetra.srms.plugin.model.ServiceDescription;
import com.zaldetra.srms.plugin.model.repositories.util.SRMSConstants;
import com.zaldetra.srms.plugin.templates.TemplateCache;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.List;
import java.util.Map;

import org.antlr.stringtemplate.StringTemplate;

public class ServicesView implements View {

    @Override
    public void render(Map<String, Object> model, Writer writer) {
        StringTemplate servicesContent = TemplateCache.getInstance().getTemplate("services", "services/services_list");

        String server = (String) model.get("arserver-host");
        String dvfFID = (String) model.get("dvf-fid");
        String baseURL = (String) model.get("base-url");
        String userMode = (String) model.get("user-mode");
        String viewType = (String) model.get("services-view-type");

        UserPrefItem userpref = (UserPrefItem) model.get("userpref");

        int firstRetrieved = (Integer) model.get("1st-datum-retrieved");
        int numberRetrieved = (Integer) model.get("number-retrieved");
        int numberMatched = (Integer) model.get("number-matched");

        List<ServiceDescription> services = (List<ServiceDescription>) model.get("data");
        boolean showCartButton = (Boolean) model.get("show-cart-button");
        String oboUser = (String) model.get("obo-user");
        Boolean useEntitlements = (Boolean) model.get("use-entitlements");

        // A missing price-option keeps 0. getContent stores 1, so models from it hide prices.
        int globalShowPrice = 0; // Default to show prices

        Object pricevalue = model.get("price-option");
        if (pricevalue != null) {
            globalShowPrice = ((Integer) pricevalue).intValue();
        }

        servicesContent.setAttribute("arserver", server);
        servicesContent.setAttribute("dvfId", dvfFID);
        servicesContent.setAttribute("baseURL", baseURL);
        servicesContent.setAttribute("oboUser", oboUser);
        servicesContent.setAttribute("useEntitlements", useEntitlements);
        servicesContent.setAttribute("firstRetrieved", firstRetrieved);
        servicesContent.setAttribute("numberRetrieved", numberRetrieved);
        servicesContent.setAttribute("numberMatched", numberMatched);
        servicesContent.setAttribute("showDecorations", Boolean.valueOf(false));
        servicesContent.setAttribute("services", services);
        servicesContent.setAttribute("viewType", viewType);
        servicesContent.setAttribute("guestMode", Boolean.valueOf("GUEST".equals(userMode)));

        // Uses StringTemplate's aggregate syntax to build one object with properties favorite,
        // frequent and common. Values are matched to names by position, so the arguments must stay
        // in the same order as the names.
        servicesContent.setAttribute("icons.{favorite,frequent,common}",
                (String) model.get("favorites-image-name"),
                (String) model.get("frequents-image-name"),
                (String) model.get("common-image-name"));
        servicesContent.setAttribute("serviceCellBackgroundImageId", SRMSConstants.SERVICE_CELL_BACKGROUND_IMAGE_ID);

        servicesContent.setAttribute("serviceCellOnelineBackgroundImageId", SRMSConstants.SERVICE_CELL_BACKGROUND_ONELINE_IMAGE_ID);
        String addToFavorites;
        String removeFromFavorites;
        addToFavorites = TranslationTable.getLocalizedString("add.to.favorites.icon.alt", "Add to Favorites");
        removeFromFavorites = TranslationTable.getLocalizedString("remove.from.favorites.alt", "Remove from Favorites");

        // Five names take five values in order, so the hot list text goes to frequent and the
        // system text goes to common.
        servicesContent.setAttribute("iconAlt.{addToFavorites,removeFromFavorites,frequent,common,favorite}",
                addToFavorites,
                removeFromFavorites,
                TranslationTable.getLocalizedString("hotlist.icon.alt", "A Hot List Request"),
                TranslationTable.getLocalizedString("system.icon.alt", "A System Request"),
                TranslationTable.getLocalizedString("favorite.icon.alt", "A Favorite Request"));

        String sAddToCartButtonLabel = TranslationTable.getLocalizedString("add.to.cart.button.label", "Add to Cart");

        // The cart label is kept in a variable because the check below also compares it.
        servicesContent.setAttribute("buttonLabels.{select,details,addToCart}",
                TranslationTable.getLocalizedString("select.service.button.label", "Request Now"),
                TranslationTable.getLocalizedString("show.service.details.button.label", "Details..."),
                sAddToCartButtonLabel);
        // Any cart button label other than the English default counts as non-English
        boolean nonEnglish = true;
        if ("Add to Cart".equals(sAddToCartButtonLabel)) {
            nonEnglish = false;
        }
        servicesContent.setAttribute("nonEnglish", Boolean.valueOf(nonEnglish));

        servicesContent.setAttribute("pricelabel", TranslationTable.getLocalizedString("service.price.label", "Price:"));

        servicesContent.setAttribute("onetimelabel", TranslationTable.getLocalizedString("service.srdprice.label", "One Time:"));
        servicesContent.setAttribute("recurringlabel", TranslationTable.getLocalizedString("service.soprice.label", "Recurring:"));

        // Flag that controls whether the cart button is shown
        servicesContent.setAttribute("showCartButton", Boolean.valueOf(showCartButton));

        // Without a cached user preference, the no-vision flag is false.
        servicesContent.setAttribute("novision", Boolean.valueOf((userpref != null && userpref.isNoVision())));

        servicesContent.setAttribute("globalShowPrice", globalShowPrice);
        // A price option of 0 sets forceShow and 1 sets forceNoShow. Any other value leaves both
        // false, and only globalShowPrice reaches the template.
        servicesContent.setAttribute("forceShow", Boolean.valueOf((globalShowPrice == 0)));
        servicesContent.setAttribute("forceNoShow", Boolean.valueOf((globalShowPrice == 1)));
        ((PrintWriter) writer).print(servicesContent);
    }

}
