/*
 * Renders the quick-picks (popular services) list as HTML. handleRequest reads paging, sort,
 * search, entitlement, price and configuration-rule parameters, then asks
 * SRMSServiceRequestBrowserService for the quick-pick service descriptions. It adds display
 * settings to the returned model and, when the categories dock is shown, the top categories.
 * ListServicesView renders the model, NoDataFoundView is used when the service list is empty, and
 * ExceptionView is used when the search qualification cannot be parsed.
 */
package com.zaldetra.srms.plugin.handlers;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.QualificationParsingException;
import com.zaldetra.arsys.plugin.RequestDispatcher;
import com.zaldetra.arsys.plugin.RequestHandler;
import com.zaldetra.arsys.plugin.RequestParameterParser;
import com.zaldetra.arsys.plugin.TranslationTable;
import com.zaldetra.arsys.plugin.UserPrefItem;
import com.zaldetra.arsys.plugin.UserPreferenceCache;
import com.zaldetra.arsys.plugin.View;
import com.zaldetra.srms.plugin.model.ServiceCategory;
import com.zaldetra.srms.plugin.model.ServiceDescription;
import com.zaldetra.srms.plugin.model.srms.ConfigurationRules;
import com.zaldetra.srms.plugin.services.ServiceRequestBrowserService;
import com.zaldetra.srms.plugin.services.srms.SRMSCategoryDescriptionService;
import com.zaldetra.srms.plugin.services.srms.SRMSServiceRequestBrowserService;
import com.zaldetra.srms.plugin.util.ConfigurationRulesUtils;
import com.zaldetra.srms.plugin.util.EntitlementUtils;
import com.zaldetra.srms.plugin.util.PriceDisplayUtil;
import com.zaldetra.srms.plugin.util.StringUtils;
import com.zaldetra.srms.plugin.view.ExceptionView;
import com.zaldetra.srms.plugin.view.ListServicesView;
import com.zaldetra.srms.plugin.view.NoDataFoundView;
import com.remedy.arsys.plugincontainer.ARPluginContextEX;
import com.remedy.arsys.plugincontainer.AuthenticationException;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Request handler for the quickpicks/popular services feature.
 *
 */
public class ListQuickPicksServicesRequestHandler implements RequestHandler {

  private static final String CLASSNAME = ListQuickPicksServicesRequestHandler.class.getName();

  @Override
  public void handleRequest(PluginContext pc, HttpServletRequest req, HttpServletResponse resp) throws IOException,
      NoPermissionException, AuthenticationException {
    // The list depends on the user and the search, so the browser is told not to cache it.
    RequestDispatcher.tellBrowserDontCache(resp);
    String contextPath = pc.getPageService().getPluginContextURL();
    RequestParameterParser parser = new RequestParameterParser(req);

    // When a parameter is absent these defaults apply: dock shown, NORMAL user mode, start index
    // 1, chunk size 0 and category sort policy 0.
    boolean showDock = parser.getBooleanParameter("showDock", true);
    String userMode = parser.getStringParameter("user-mode", "NORMAL");
    int startIndex = parser.getIntParameter("start-index", 1);
    int numberToGet = parser.getIntParameter("chunk-size", 0);
    int categorySortPolicy = parser.getIntParameter("scs", 0);
    String search = req.getParameter("search");
    String searchFavorites = req.getParameter("search-favorites");
    // The field id is JavaScript-escaped before it reaches the browser service and the error
    // model.
    String dvfFieldId = StringEscapeUtils.escapeJavaScript(req.getParameter("fieldid"));
    ConfigurationRules cfgRules = ConfigurationRulesUtils.resolveConfigRuleParameters(req);
    // The cart flag is true only when the configuration rule value is exactly 0; for any other
    // value it is false.
    boolean showCart = cfgRules.getShowCartButton() == 0;
    String useEntitlementsStr = req.getParameter("e");
    boolean useEntitlements = EntitlementUtils.getValidEntitlementSwitch(useEntitlementsStr);
    String priceConfig = req.getParameter("price-option");
    int intShowPrice = PriceDisplayUtil.getPriceOption(priceConfig);
    String sort = getValidSort(req.getParameter("sort"));
    // The cast assumes the container passes an ARPluginContextEX. The server user is needed both
    // for the search and as the fallback on-behalf-of user.
    ARServerUser server = (ARServerUser) ((ARPluginContextEX) pc).getServerUserObject();
    // Fall back to the current server user when no on-behalf-of user is given.
    String oboUser = StringEscapeUtils.escapeJavaScript(req.getParameter("u"));
    if ( StringUtils.isEmpty(oboUser) ) {
      oboUser = server.getUser();
    }
    View view;
    Map<String, Object> model;
    try {
      ServiceRequestBrowserService quickPicksService = new SRMSServiceRequestBrowserService(server, contextPath,
          dvfFieldId);
      // The returned model is expected to hold a "data" list of services, which is read below to
      // choose the view.
      model = quickPicksService.getQuickPicksServiceDescriptions(search, searchFavorites, sort, startIndex,
          numberToGet, useEntitlements, oboUser);
      model.put("services-view-type", "popular-services");
      model.put("user-mode", userMode);
      model.put("configuration-rules", cfgRules);
      UserPrefItem userpref = UserPreferenceCache.getCachedUserPref(server);
      model.put("userpref", userpref);
      model.put("obo-user", oboUser);
      model.put("use-entitlements", useEntitlements);
      model.put("show-cart-button", showCart);
      model.put("price-option", new Integer(intShowPrice));
      model.put("show-categories-dock", showDock);
      Log.writeLog(CLASSNAME, LogLevelConstants.FINE, " View Type: popular-services " + "User Mode: " + userMode + " OBO User: " + 
        oboUser + " Show Categories Dock: " + showDock);
      // Top categories are fetched only when the dock is shown. The fetch uses the same
      // entitlement switch and on-behalf-of user as the service search, sorted by the scs policy.
      if ( showDock ) {
        // Fetch the categories.
        SRMSCategoryDescriptionService categoryService = new SRMSCategoryDescriptionService(server, useEntitlements, oboUser);
        List<ServiceCategory> categories = categoryService.getTopCategories(categorySortPolicy);
        model.put("category-data", categories);
      }
      List<ServiceDescription> data = (List<ServiceDescription>) model.get("data");
      if (data.isEmpty()) {
        // With the dock hidden, the no-data view is told it belongs to the quick-picks list. With
        // the dock shown, no view-name is set.
        if (!showDock) model.put("view-name", "list-quick-picks");
        view = new NoDataFoundView();
      } else {
        view = new ListServicesView();
        
      }
    } catch (QualificationParsingException e) {
      Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, e.getMessage(), e);
      model = new HashMap<String, Object>();
      model.put("base-url", contextPath);
      model.put("arserver-host", server.getServer());
      model.put("dvf-fid", dvfFieldId);
      model.put("view-name", "list-services");
      model.put("unhandled-exception-cause", TranslationTable.getLocalizedString(
          "qualification.parsing.exception", "An error occurred parsing the qualification:"));
      model.put("unhandled-exception-info", e.getMessage());
      view = new ExceptionView();
    }
    // Whichever view was chosen writes its HTML straight to the response writer.
    view.render(model, resp.getWriter());

  }

  /**
   * Take the sort parameter and produce a valid sort option.
   * 
   * @param sort (favorites, system requests, system favorites, hot list)
   * @return Always returns a string representing a valid sort option.
   * 
   */
  private String getValidSort(String sort) {
    // Maps the sort parameter onto one of three options, comparing case-insensitively. "System
    // Favorites" becomes "system requests" and "HOT LIST" becomes "hot list". "Favorites" or
    // "System Requests" are returned with their original case, and null or anything else becomes
    // "favorites".
    if ("system favorites".equalsIgnoreCase(sort)) {
      return "system requests";
    } else if ("hot list".equalsIgnoreCase(sort)) {
      return "hot list";
    } else if ("favorites".equalsIgnoreCase(sort) || "system requests".equalsIgnoreCase(sort)
        || "hot list".equalsIgnoreCase(sort)) {
      return sort;
    }
    // If you don't find the value, or the sort is null/empty string/whatever; return
    // the default.
    return "favorites";
  }

}
