/*
 * Renders the browse-categories page for one plugin request. It reads the request parameters and
 * resolves the server user and the on-behalf-of user. It then fills a shared ViewModel with
 * settings, localized labels, skin colours and a favorites query. Two child components are built,
 * each with its own model made from the shared one: one lists all categories in the requested sort
 * order, and one lists the services of the selected category, or of the first category when none
 * was asked for. BrowseCategoriesView renders everything into one StringWriter, whose text is then
 * compressed into the response.
 */
package com.zaldetra.srms.plugin.handlers;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.RequestDispatcher;
import com.zaldetra.arsys.plugin.RequestHandler;
import com.zaldetra.arsys.plugin.SearchResults;
import com.zaldetra.arsys.plugin.TranslationTable;
import com.zaldetra.arsys.plugin.UserPrefItem;
import com.zaldetra.arsys.plugin.UserPreferenceCache;
import com.zaldetra.arsys.plugin.View;
import com.zaldetra.arsys.plugin.ViewModel;
import com.zaldetra.srms.plugin.components.BaseComponent;
import com.zaldetra.srms.plugin.components.Component;
import com.zaldetra.srms.plugin.model.ServiceCategory;
import com.zaldetra.srms.plugin.model.ServiceDescription;
import com.zaldetra.srms.plugin.model.repositories.ServiceRequestRepository;
import com.zaldetra.srms.plugin.model.repositories.util.SRMSConstants;
import com.zaldetra.srms.plugin.model.srms.ConfigurationRules;
import com.zaldetra.srms.plugin.model.srms.ListRequest;
import com.zaldetra.srms.plugin.services.CategoryDescriptionService;
import com.zaldetra.srms.plugin.services.srms.SRMSCategoryDescriptionService;
import com.zaldetra.srms.plugin.util.CompressionHelper;
import com.zaldetra.srms.plugin.util.ConfigurationRulesUtils;
import com.zaldetra.srms.plugin.util.EntitlementUtils;
import com.zaldetra.srms.plugin.util.PriceDisplayUtil;
import com.zaldetra.srms.plugin.util.ServicesViewType;
import com.zaldetra.srms.plugin.util.StringUtils;
import com.zaldetra.srms.plugin.view.BrowseCategoriesView;
import com.zaldetra.srms.plugin.view.CategoryViewGenerator;
import com.zaldetra.srms.plugin.view.ServiceDataContributor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.remedy.arsys.plugincontainer.ARPluginContextEX;
import com.remedy.arsys.plugincontainer.AuthenticationException;
import com.remedy.arsys.plugincontainer.IDVMSkinService;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.velocity.tools.generic.EscapeTool;

/**
 * All fields are static constants and every per-request value is a local, so one instance holds no
 * state between requests.
 */
public class BrowseCategoriesRequestHandler implements RequestHandler {
    private static final int SUBMITTER_FID = SRMSConstants.FAVORITES_SUBMITTER;
    /**
     * Compared with the field SRMSConstants.SRD_IS_ONLINE in the favorites qualification built
     * below.
     */
    private static final int ONLINE = 1000;
    /**
     * Filled in as field, value, field, quoted user, for example ('<online field>' = 1000) AND
     * ('<submitter field>' = "jdoe").
     */
    private static final String FAVORITES_QUERY_TEMPLATE = "('%s' = %s) AND ('%s' = \"%s\")";
    private static final String CLASSNAME = BrowseCategoriesRequestHandler.class.getName();
    private static final String STR_ADD_TO_CART = "Add to Cart";
    private static final String YES = "yes";
    private static final String STR_GUESTUSER = "guestUser";

    @Override
    public void handleRequest(PluginContext pc, HttpServletRequest request, HttpServletResponse response)
            throws IOException, NoPermissionException, AuthenticationException {
        Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "Browse Categories Request Handler");
        // Caching is disabled before any output because the page depends on the user, locale and
        // request parameters.
        RequestDispatcher.tellBrowserDontCache(response);

        String contextPath = pc.getPageService().getPluginContextURL();
        String dvfFieldId = request.getParameter("fieldid");
        String userMode = request.getParameter("user-mode");
        // Only the exact upper-case value "GUEST" turns guest mode on; a missing parameter or any
        // other value gives false.
        Boolean guestMode = "GUEST".equals(userMode);

        ConfigurationRules cfgRules = ConfigurationRulesUtils.resolveConfigRuleParameters(request);
        String sortPolicyAsString = request.getParameter("scs");
        String guestUser = request.getParameter("guest-user");
        String cfilter = StringUtils.getEmptyIfNull(request.getParameter("cfilter"));
        // An empty, missing or literal "undefined" scs value falls back to policy 0; anything else
        // goes to Integer.valueOf, so a value like "abc" throws NumberFormatException before any
        // rendering starts.
        int sortPolicy = !StringUtils.isEmpty(sortPolicyAsString)
                && !"undefined".equalsIgnoreCase(sortPolicyAsString)
                ? Integer.valueOf(sortPolicyAsString) : 0;
        String useEntitlementsStr = request.getParameter("e");
        boolean useEntitlements = EntitlementUtils.getValidEntitlementSwitch(useEntitlementsStr);
        String oboUser = request.getParameter("u");
        String categoryName = request.getParameter("category-drill-down");
        String categoryLevel = request.getParameter("category-drill-down-level");
        String categoryInstanceId = request.getParameter("category-drill-down-instanceid");
        // The view type is fixed here and is used both by the templates and by the service lookup
        // in ListRequest.
        String viewType = ServicesViewType.SERVICES_IN_CATEGORY.tag();

        Log.writeLog(CLASSNAME, LogLevelConstants.FINE,
                "request properties ->" + StringUtils.LINE_SEPARATOR +
                        "\tuserMode:" + userMode + StringUtils.LINE_SEPARATOR +
                        "\tOBO User:" + oboUser + StringUtils.LINE_SEPARATOR +
                        "\tguestUser:" + guestUser + StringUtils.LINE_SEPARATOR +
                        "\tCategory Name:" + categoryName + StringUtils.LINE_SEPARATOR +
                        "\tCategory Level:" + categoryLevel + StringUtils.LINE_SEPARATOR +
                        "\tView Type:" + viewType);

        ARServerUser server = null;

        try {
            // The context must be an ARPluginContextEX. An AuthenticationException raised here is
            // logged and rethrown by the outer catch.
            server = (ARServerUser) ((ARPluginContextEX) pc).getServerUserObject();
            // A missing or "undefined" u parameter falls back to the logged-in server user, so all
            // later queries run for that user.
            if (StringUtils.isEmpty(oboUser) || "undefined".equalsIgnoreCase(oboUser)) {
                oboUser = server.getUser();
            }
            Locale locale = pc.getLocaleService().getLocale();
            String languageCountry = locale.toString();
            String language = locale.getLanguage();
            String sortCriteria = "Favorites";
            int startIndex = 1;
            int numberToRetrieve = 10;
            // Double quotes in the user name are doubled so that it stays inside the quoted string
            // of the qualification: jo"e becomes jo""e.
            String searchFavorites = String.format(FAVORITES_QUERY_TEMPLATE, SRMSConstants.SRD_IS_ONLINE, ONLINE, SUBMITTER_FID, oboUser.replace("\"", "\"\""));
            UserPrefItem userPref = UserPreferenceCache.getCachedUserPref(server);
            // When no preference is cached, novision is false.
            boolean novision = userPref != null && userPref.isNoVision();
            String pricelabel = TranslationTable.getLocalizedString("service.price.label", "Price:");
            String onetimelabel = TranslationTable.getLocalizedString("service.srdprice.label", "One Time:");
            String recurringlabel = TranslationTable.getLocalizedString("service.soprice.label", "Recurring:");
            String priceConfig = request.getParameter("price-option");
            int globalShowPrice = PriceDisplayUtil.getPriceOption(priceConfig);
            // A price option of 0 forces prices to show and 1 forces them hidden; any other value
            // leaves both flags false.
            boolean forceShow = globalShowPrice == 0;
            boolean forceNoShow = globalShowPrice == 1;
            // The cart button is shown only when the rule value is exactly 0.
            boolean showCart = cfgRules.getShowCartButton() == 0;
            // The page counts as non-English unless the localized cart label equals the English
            // default exactly, so a table without this key also counts as English.
            boolean nonEnglish = true;
            if (TranslationTable.getLocalizedString("add.to.cart.button.label", STR_ADD_TO_CART).equals(STR_ADD_TO_CART)){
                nonEnglish = false;
            }

            // This service is scoped by the entitlement switch, the on-behalf-of user and the raw
            // category filter, and is used only to fetch the category list.
            CategoryDescriptionService categoryService
                    = new SRMSCategoryDescriptionService(server, useEntitlements, oboUser, cfilter);
            List<Component> list = new ArrayList<Component>();
            ViewModel model = new ViewModel();
            model.put("guestMode", guestMode);
            model.put("services-view-type", viewType);
            model.put("oboUser", oboUser.replace("\\", "\\\\"));
            model.put("baseURL", contextPath);
            model.put("showCart", Boolean.valueOf(showCart));
            model.put("midTierEventURL", pc.getPageService().getRelativeContextURL() + "pluginsignal/" + pc.getPluginName());
            model.put("midTierContextPath", pc.getPageService().getRelativeContextURL());
            model.put("arserver", server.getServer());
            model.putStringForJavaScript("dvfFId", dvfFieldId);
            // Only "yes", in any letter case, marks a guest user; a missing or empty parameter
            // gives false.
            if (StringUtils.hasText(guestUser) && YES.equalsIgnoreCase(guestUser)) {
                model.put("guestUser", Boolean.valueOf(true));
            } else {
                model.put("guestUser", Boolean.valueOf(false));
            }

            // Skin lookups are isolated. A failure is logged, the colour keys after the failing
            // one stay unset, and the page still renders.
            try {
                IDVMSkinService skins = pc.getSkinService();
                model.put("availableRequestHeaderColor",
                        skins.getSkinProperty("DVF_AVAILABLE_REQUEST_HEADER_BG"));
                model.put("selectCategoryHighlightFromColor",
                        skins.getSkinProperty("DVF_SELECTED_CATEGORY_FROM_BG"));
                model.put("selectCategoryHighlightToColor",
                        skins.getSkinProperty("DVF_SELECTED_CATEGORY_TO_BG"));
                model.put("requestListBgColor", skins.getSkinProperty("DVF_CATEGORY_REQUEST_LIST_BG"));
                model.put("requestHighlightColor", skins.getSkinProperty("DVF_CATEGORY_SELECTED_REQUEST_BG"));
                model.put("servicesHolderBackgroundColor", skins.getSkinProperty("DVF_SERVICE_HOLDER_BG_COLOR"));
            } catch (Exception ex) {
                Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, ex.getMessage(), ex);
            }

            String sPluginSupportScript = pc.getPageService().getEventInfrastructureCode();
            model.put("pluginSupport", sPluginSupportScript);
            model.put("escTool", new EscapeTool());
            model.put("configuration-rules", cfgRules);
            model.put("userpref", userPref);
            model.put("novision", Boolean.valueOf(novision));
            model.put("languageCountry", languageCountry);
            model.put("language", language);
            model.put("sortCriteria", sortCriteria);
            model.put("startIndex", Integer.valueOf(startIndex));
            model.put("numberToRetrieve", Integer.valueOf(numberToRetrieve));
            model.put("searchFavorites", searchFavorites);
            model.put("pricelabel", pricelabel);
            model.put("onetimelabel", onetimelabel);
            model.put("recurringlabel", recurringlabel);
            model.put("globalShowPrice", Integer.valueOf(globalShowPrice));
            model.put("forceShow", Boolean.valueOf(forceShow));
            model.put("forceNoShow", Boolean.valueOf(forceNoShow));
            model.putStringForJavaScript("selectedCategory", categoryName);
            model.putStringForJavaScript("selectedCategoryLevel", categoryLevel);
            model.putStringForJavaScript("categoryInstanceId", categoryInstanceId);
            model.put("nonEnglish", Boolean.valueOf(nonEnglish));
            model.put("useEntitlements", Boolean.valueOf(useEntitlements));

            StringWriter sw = new StringWriter();
            boolean showresults = false;
            model.put("showresults", Boolean.valueOf(showresults));
            // Double quotes are percent-encoded only in the template copy, so "a" becomes %22a%22.
            // The category service and ListRequest keep the raw cfilter.
            String encodedCfilter = cfilter.replaceAll("\"","%22");
            model.put("cfilter", encodedCfilter);

            model.put("icons_favorite", SRMSConstants.FAVORITES_IMAGE_NAME);
            model.put("icons_frequent", SRMSConstants.FREQUENTS_IMAGE_NAME);
            model.put("icons_common", SRMSConstants.COMMONS_IMAGE_NAME);

            // The StringWriter that later receives the rendered view is also exposed to templates
            // under the key writer.
            model.put("writer", sw);
            model.put("htmlUtil", new StringEscapeUtils());

            // The category component gets its own model, built from the shared one, and the
            // category-specific keys are added to it.
            ViewModel componentModel = new ViewModel(model);

            // The categories are fetched once with the chosen sort policy and reused for the
            // sub-level list, the size, the component and the default selection.
            List<ServiceCategory> categories = categoryService.getAllCategories(sortPolicy);
            CategoryViewGenerator categoryGenerator = new CategoryViewGenerator(categories);
            componentModel.put("categorySubLevelList", categoryGenerator.getSubLevelCategories());
            componentModel.put("categoryList", categories);
            componentModel.put("selectedCategory", categoryName);
            componentModel.put("selectedCategoryLevel", categoryLevel);
            componentModel.put("subCategories", TranslationTable
                    .getLocalizedString("subcategory.lable.msg", "Sub-Categories"));

            model.put("categorySize", Integer.valueOf(categories.size()));

            Component component = new BaseComponent();
            component.setComponentId("browse_categories");
            component.setTemplatePath("resources/templates/velocity/categories/categories_main.vm");
            component.setModel(componentModel);
            componentModel.put("component", component);

            list.add(component);

            // The generator receives a list holding only the one browse_categories component.
            categoryGenerator.setCategoryComponents(list);

            model.put("categories", categoryGenerator.getCategoryComponents());

            // When no category was requested, the first category in sort order is selected. With
            // no categories at all, the name stays empty or null and is passed on unchanged.
            if (!StringUtils.hasText(categoryName) && !categories.isEmpty()) {
                categoryName = categories.get(0).getName();
            }
            
            // Quote doubling happens after the raw name went into the models, so only the service
            // lookup sees the escaped form: A"B becomes A""B.
            if (StringUtils.hasText(categoryName)) {
                categoryName = categoryName.replaceAll("\"", "\"\"");
            }

            ServiceDataContributor sdc = new ServiceDataContributor(categoryName);
            ListRequest listRequest = new ListRequest();
            listRequest.setCategory(categoryName);
            listRequest.setViewType(viewType);
            listRequest.setUseEntitlements(useEntitlements);
            listRequest.setcFilter(cfilter);
            // The on-behalf-of user is passed to the lookup only when entitlements are on.
            if (useEntitlements) {
                listRequest.setOboUser(oboUser);
            }
            Map<String,Object> content = sdc.getContent(server, contextPath, locale, listRequest);
            // The cast assumes the contributor stores a list of ServiceDescription under the key
            // data.
            List<ServiceDescription> services = (List<ServiceDescription>)content.get("data");

            // Only the first service gets its recurring price loaded here. The helper changes that
            // object in place, and its return value is not used.
            if (!services.isEmpty()) {
                getSRDUSMDataForSRD(services.get(0), server);
            }

            ViewModel servicesComponentModel = new ViewModel(model);
            Component servicesComponent = new BaseComponent();
            servicesComponent.setComponentId("selected_category_services");
            servicesComponent.setTemplatePath("resources/templates/velocity/categories/services.vm");

            for (ServiceDescription service: services) {
                service.setDescription(service.getDescription().replaceAll("'", "'"));
                service.setName(service.getName().replaceAll("'", "'"));
            }

            // serializeNulls writes null fields as explicit JSON nulls, so every service property
            // shows up in the data given to the template.
            Gson gson = new GsonBuilder().serializeNulls().create();
            final String jsonStr = gson.toJson(services);
            servicesComponentModel.put("serviceJsonData", jsonStr);

            servicesComponentModel.put("serviceData", services);
            servicesComponentModel.put("requestNow", TranslationTable
                    .getLocalizedString("select.service.button.label", "Request Now"));
            servicesComponentModel.put("addToFavorites", TranslationTable
                    .getLocalizedString("add.to.favorites.icon.alt", "Add to Favorites"));
            servicesComponentModel.put("serviceDescription", TranslationTable
                    .getLocalizedString("select.service.description.label", "Description"));
            servicesComponentModel.put("showCartLabel", TranslationTable
                    .getLocalizedString("add.to.cart.button.label", "AddTo Cart"));

            servicesComponent.setModel(servicesComponentModel);
            servicesComponentModel.put("component", servicesComponent);

            model.put("allCategories", TranslationTable.getLocalizedString("categories.all.text", "All Categories"));
            model.put("availableRequest", TranslationTable
                    .getLocalizedString("categories.available.requests", "Available Requests"));
            // The services component is reached only through the selectedServices key; it is not
            // in the categories list.
            model.put("selectedServices", servicesComponent);
            View categoryView = new BrowseCategoriesView();
            // Nothing is written to the response until the whole view is in the buffer, and the
            // buffer is then compressed in one step.
            categoryView.render(model, sw);
            CompressionHelper.compressContents(sw.getBuffer().toString(), request, response);
        } catch (AuthenticationException ex) {
            Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, ex.getMessage(), ex);
            throw ex;
        }
    }

    /**
     * Loads the recurring price of the given service from the service request records
     * and marks its price as loaded.
     */
    private ServiceDescription getSRDUSMDataForSRD(ServiceDescription srd, ARServerUser server) {
        // The lookup key starts as the service's entry id and is shortened only for favorites.
        String entryId = srd.getEntryId();
        if (srd.isFavorite()) {
            // favorite entry ids are '|'-separated; only the first two parts are used for the lookup
            String[] entryIds = entryId.split("[|]");
            // For example, "A|B|C" yields the lookup key "A|B".
            entryId = entryIds[0];
            if (entryIds[1] != null) {
                entryId = entryId + "|" + entryIds[1];
            }
        }
        List<String> deliveryIds = new ArrayList<>();
        List<ServiceDescription> list = new ArrayList<>();
        deliveryIds.add(entryId);
        // The repository is searched with a single-id list.
        ServiceRequestRepository repository = new ServiceRequestRepository(server);
        SearchResults<ServiceDescription> results = null;
        try {
            results = repository.searchByIds(deliveryIds);
        } catch (AbstractAREntriesRepository.RepositoryException e) {
            Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "ERROR in getSRDUSMDataForSRD(): " + e.getMessage(), e);
        }
        if (results != null) {
            list = results.getData();
            if (list != null && !list.isEmpty()) {
                // Only the first match is used: its recurring price is copied onto the given
                // service, which is then marked as loaded.
                srd.setSoprice(list.get(0).getSoprice());
                srd.setROPriceLoaded(true);
            }
        }
        return srd;
    }
}
