/*
 * Builds the HTML page that lists one batch of matching services. It reads the values the
 * controller put into the model map, fills three StringTemplate instances from the shared
 * TemplateCache and prints the assembled page to the writer. A head template gets scripts,
 * stylesheets and server details, plus inline Dojo setup when the categories dock is shown. A body
 * template gets the paging counts, per-service objects prepared for display, the categories, icon
 * names, localized labels and price flags. A page template then wraps head and body; category
 * names are rewritten in place, while each service entry is passed through clone() before its name
 * and flags are set.
 */
package com.zaldetra.srms.plugin.view;

import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.TranslationTable;
import com.zaldetra.arsys.plugin.UserPrefItem;
import com.zaldetra.arsys.plugin.View;
import com.zaldetra.srms.plugin.model.ServiceCategory;
import com.zaldetra.srms.plugin.model.ServiceDescription;
import com.zaldetra.srms.plugin.model.repositories.util.SRMSConstants;
import com.zaldetra.srms.plugin.model.srms.SRMSServiceDescription;
import com.zaldetra.srms.plugin.templates.TemplateCache;
import com.zaldetra.srms.plugin.util.StringUtils;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.antlr.stringtemplate.StringTemplate;

/**
 * Renders the view for listing the results of a service query.
 */
public class ListServicesView implements View
{
    /**
     * Fully qualified class name, passed to Log.writeLog as the source of the entry written when
     * cloning a service fails.
     */
    private static final String CLASSNAME =
            ListServicesView.class.getName();

    /**
     * Serves both as the template group name for every getTemplate call in this view and as the
     * body attribute name that carries the prepared service list.
     */
    private static final String STR_SERVICES = "services";

    /**
     * Scripts required for this view.
     */
    private static final String[] scripts =
            {
            "PluginSupport.js",
            "prototype.js",
            "dojo/dojo/dojo.js",
            "list-services.js"
            };

    /**
     * CSS sheets required for this view.
     */
    private static final String[] cssSheets =
            {
                "list-services.css",
                "categories-dock.css"
            };

    /**
     * {@inheritDoc}
     *
     * @see com.zaldetra.arsys.plugin.View#render(java.util.Map, java.io.Writer)
     */
    @Override
    @SuppressWarnings("unchecked")
    public void render(Map<String, Object> model, Writer writer)
    {
        // Stuff that is placed in the model from the controller.
        String server = (String) model.get("arserver-host");
        // These model values are cast directly, so each key must hold a String or be absent; an
        // absent key yields null, which is handed on to the templates unchanged.
        String dvfFID = (String) model.get("dvf-fid");
        String baseURL = (String) model.get("base-url");
        String userMode = (String) model.get("user-mode");
        String viewType =
                (String) model.get("services-view-type");

        UserPrefItem userpref = (UserPrefItem) model.get("userpref");
        // These three casts unbox Integer values, so the controller must supply all three keys; a
        // missing one throws NullPointerException here, before anything is written.
        int      firstRetrieved = (Integer) model.get(
                "1st-datum-retrieved"
                );
        int      numberRetrieved = (Integer) model.get(
                "number-retrieved"
                );
        int      numberMatched = (Integer) model.get(
                "number-matched"
                );
        // The price mode defaults to 0 when "price-option" is absent. Mode 0 forces prices to
        // show, mode 1 hides the price on every service and forces prices off, and any other value
        // forces neither.
        int globalShowPrice = 0;
        Object pricevalue = model.get("price-option");
        if ( null != pricevalue )
        {
            globalShowPrice = (Integer) pricevalue;
        }
        List<ServiceDescription> services =
                (List<ServiceDescription>) model.get("data");

        // Should the categories dock be shown?
        Boolean showDock =
                (Boolean) model.get("show-categories-dock");
        // Turns a missing dock flag into false, so the later if (showDock) cannot fail while
        // unboxing null.
        showDock = showDock != null ? showDock.booleanValue() : false;

        // Get the categories to show in the dock.
        List<ServiceCategory> categories =
                (List<ServiceCategory>) model.get(
                        "category-data"
                        );

        // A missing category list becomes an empty list, so the template always receives one; a
        // list that is present has its names escaped in place.
        if(null == categories)
        {
            categories = new ArrayList<ServiceCategory>();
        }
        else
        {
            categories = substituteEntitiesForSpecialCharacters(categories);
        }


        TemplateCache cache = TemplateCache.getInstance();

        // Create the head section of the page.
        StringTemplate head =
                cache.getTemplate(STR_SERVICES, "common/head");

        head.setAttribute("baseURL", baseURL);
        head.setAttribute("arserver", server);
        head.setAttribute("dvfId", dvfFID);
        head.setAttribute(
                "pageTitle",
                "Services"
                );
        head.setAttribute(
                "scriptNames",
                scripts
                );
        head.setAttribute(
                "cssNames",
                cssSheets
                );

        // Get the OBO user.
        boolean showCartButton = (Boolean)
                model.get("show-cart-button");

        // Unlike show-cart-button just above, which is unboxed and so must always be present,
        // use-entitlements stays a Boolean and may reach the body template as null.
        String oboUser = (String) model.get("obo-user");
        Boolean useEntitlements = (Boolean)
                model.get("use-entitlements");

        // Only when the dock is shown does the head get a script section; its inline Dojo code
        // loads FisheyeList and the parser, then runs dojo.parser.parse() once the page has
        // loaded.
        if (showDock)
        {
            head.setAttribute("scriptSection", true);

            // Send the script details for the categories dock as the
            // "script details"
            // parameter.  This will put it in the <head> element.

            StringBuilder dojoConfig = new StringBuilder();

            dojoConfig.append(
                    "    dojo.require('dojox.widget.FisheyeList');\n");

            dojoConfig.append(
                    "    dojo.require('dojo.parser');\n");

            dojoConfig.append(
                    "    dojo.addOnLoad(function(){dojo.parser.parse();});");

            head.setAttribute(
                    "scriptDetails",
                    dojoConfig.toString());
        }

        // Create the body section of the page.
        StringTemplate body = cache.getTemplate(
                STR_SERVICES,
                "services/services"
                );
        body.setAttribute("arserver", server);
        body.setAttribute("dvfId", dvfFID);
        body.setAttribute("baseURL", baseURL);
        body.setAttribute("oboUser", oboUser);
        body.setAttribute("useEntitlements", useEntitlements);

        // Set up values for the navigation bars
        body.setAttribute("firstRetrieved", firstRetrieved);

        body.setAttribute("numberRetrieved", numberRetrieved);

        body.setAttribute("numberMatched", numberMatched);

        body.setAttribute("showDecorations", false);

        // Retrieve the list of services

        List<ServiceDescription> servicesdata =
                new ArrayList<ServiceDescription>();

        try
        {
            // Entries are numbered from 1, so cnt equals numberRetrieved on the last fetched
            // entry. With numberRetrieved 3 and three services, only the third gets
            // setLastServiceDisplayed(true); if the list is shorter than numberRetrieved, no entry
            // is flagged.
            int cnt = 1;
            for (ServiceDescription info: services)
            {
                // Each entry must be an SRMSServiceDescription or the cast throws
                // ClassCastException. Name escaping and the display flags are applied to the
                // object returned by clone(), not to the element of the model's list.
                SRMSServiceDescription infodata =
                        ((SRMSServiceDescription) info).clone();
                infodata.setName(
                        StringUtils.handleSpecialCharacters(infodata.getName())
                        );
                if ( globalShowPrice == 1 )
                {
                    infodata.setShowprice(false);
                }
                if (cnt == numberRetrieved)
                {
                    infodata.setLastServiceDisplayed(true);
                }
                else
                {
                    infodata.setLastServiceDisplayed(false);
                }
                servicesdata.add(infodata);
                cnt++;
            }
        }
        catch (CloneNotSupportedException cnse)
        {
            // A clone failure ends the loop at that entry. Entries already prepared stay in
            // servicesdata, and the page is still rendered with that shorter list.
            Log.writeLog(
                    CLASSNAME,
                    LogLevelConstants.SEVERE,
                    cnse.getMessage(),
                    cnse
                    );
        }
        body.setAttribute(STR_SERVICES, servicesdata);
        body.setAttribute("viewType", viewType);
        body.setAttribute(
                "showCategoriesDock", showDock);

        body.setAttribute("categories", categories);

        // See if we are in guest mode.
        boolean guestMode = "GUEST".equals(userMode);
        body.setAttribute("guestMode", guestMode);


        // Set the names of images used in the view.
        body.setAttribute(
                "icons.{favorite,frequent,common}",
                (String) model.get("favorites-image-name"),
                (String) model.get("frequents-image-name"),
                (String) model.get("common-image-name")
        );

        // Set the names of images used as cell backgrounds in the view.
        body.setAttribute(
                "serviceCellBackgroundImageId",
                SRMSConstants.SERVICE_CELL_BACKGROUND_IMAGE_ID
        );
        body.setAttribute(
                "serviceCellOnelineBackgroundImageId",
                SRMSConstants.SERVICE_CELL_BACKGROUND_ONELINE_IMAGE_ID
        );

        // Set the alternate text for the icons used in the view.

        // There will alternate text needed for the following images:
        //
        // + Add to favorites
        // + Remove from favorites
        // + Hotlisted request
        // + System request
        // + Favorite request

        body.setAttribute(
                "iconAlt.{addToFavorites,removeFromFavorites,frequent,common,favorite}",
                TranslationTable.getLocalizedString("add.to.favorites.icon.alt", "Add to Favorites"),
                TranslationTable.getLocalizedString("remove.from.favorites.alt", "Remove from Favorites"),
                TranslationTable.getLocalizedString("hotlist.icon.alt", "A Hot List Request"),
                TranslationTable.getLocalizedString("system.icon.alt", "A System Request"),
                TranslationTable.getLocalizedString("favorite.icon.alt", "A Favorite Request")
        );

        // Set the text for the buttons.
        String sAddToCartLabel =
            TranslationTable.getLocalizedString(LocalizedStringKeys.ADD_TO_CART_SERVICE_BUTTON_LABEL, "Add to Cart");

        body.setAttribute(
                "buttonLabels.{select,details,addToCart}",
                TranslationTable.getLocalizedString(LocalizedStringKeys.SELECT_SERVICE_BUTTON_LABEL, "Request Now"),
                TranslationTable.getLocalizedString(LocalizedStringKeys.SHOW_SERVICE_DETAILS_BUTTON_LABEL, "Details..."),
                sAddToCartLabel
        );
        // nonEnglish stays true unless the looked-up add-to-cart label is exactly "Add to Cart".
        // Any other text, including one that differs only in case, leaves it true.
        boolean nonEnglish = true;
        if ("Add to Cart".equals(sAddToCartLabel))
            nonEnglish = false;
            
        
        body.setAttribute("nonEnglish", nonEnglish);
        // Missing user preferences count as not no-vision; the same test is applied again to the
        // page template at the end.
        body.setAttribute(
                "novision",
                userpref != null && userpref.isNoVision());

        // showresults is always false in this view.
        boolean showresults = false;

        body.setAttribute("showresults", showresults);

        body.setAttribute("showCartButton", showCartButton);

        body.setAttribute(
                "pricelabel",
                TranslationTable.getLocalizedString("service.price.label", "Price:"));

        body.setAttribute(
                "onetimelabel",
                TranslationTable.getLocalizedString("service.srdprice.label", "One Time:"));

        body.setAttribute(
                "recurringlabel",
                TranslationTable.getLocalizedString("service.soprice.label", "Recurring:"));

        // forceShow and forceNoShow both derive from the price mode: 0 gives true/false, 1 gives
        // false/true, and 2 gives false/false.
        body.setAttribute("globalShowPrice", globalShowPrice);
        body.setAttribute("forceShow", globalShowPrice == 0);
        body.setAttribute("forceNoShow", globalShowPrice == 1);






        // Assemble all of the pieces into the final page.
        StringTemplate page =
                cache.getTemplate(
                        STR_SERVICES,
                        "common/page"
                );

        // The page template takes the head and body templates themselves as attributes, and
        // printing the page renders all three. The writer must be a PrintWriter, or the cast in
        // the print call throws ClassCastException.
        page.setAttribute("head", head);
        page.setAttribute("body", body);
        page.setAttribute("novision",
                userpref != null && userpref.isNoVision());
        ((PrintWriter) writer).print(page);
    }
    
    /**
     * Escapes each category name with handleSpecialCharactersWithEntity and stores it back through
     * setName on the same objects. It returns the list it was given, so the category objects held
     * in the model are changed as well.
     */
    private List<ServiceCategory>  substituteEntitiesForSpecialCharacters(
            List<ServiceCategory> categories)
    {
        for (ServiceCategory category : categories)
        {
            String name = category.getName();
            name = 
                StringUtils.handleSpecialCharactersWithEntity(name);
            category.setName(name);
        }
        
        return categories;
    }
}
