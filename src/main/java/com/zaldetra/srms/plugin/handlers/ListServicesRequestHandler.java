/*
 * Renders the service list for a search as HTML. handleRequest reads search, paging, sort,
 * entitlement, price and configuration-rule parameters and gets the AR server user. It then asks
 * SRMSServiceRequestBrowserService for matching service descriptions and adds display settings to
 * the returned model. A non-empty list goes to ListServicesView together with the escaped search
 * text, and an empty or missing list goes to NoDataFoundView. A qualification parse error goes to
 * ExceptionView with a minimal error model.
 */
package com.zaldetra.srms.plugin.handlers;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.QualificationParsingException;
import com.zaldetra.arsys.plugin.RequestDispatcher;
import com.zaldetra.arsys.plugin.RequestHandler;
import com.zaldetra.arsys.plugin.TranslationTable;
import com.zaldetra.arsys.plugin.UserPrefItem;
import com.zaldetra.arsys.plugin.UserPreferenceCache;
import com.zaldetra.arsys.plugin.View;
import com.zaldetra.srms.plugin.model.ServiceDescription;
import com.zaldetra.srms.plugin.model.srms.ConfigurationRules;
import com.zaldetra.srms.plugin.services.ServiceRequestBrowserService;
import com.zaldetra.srms.plugin.services.srms.SRMSServiceRequestBrowserService;
import com.zaldetra.srms.plugin.util.ConfigurationRulesUtils;
import com.zaldetra.srms.plugin.util.EntitlementUtils;
import com.zaldetra.srms.plugin.util.PriceDisplayUtil;
import com.zaldetra.srms.plugin.util.ServicesViewType;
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

public class ListServicesRequestHandler implements RequestHandler {

	private static final String CLASSNAME = ListServicesRequestHandler.class
			.getName();

	public void handleRequest(PluginContext pc, HttpServletRequest req,
			HttpServletResponse resp) throws IOException, NoPermissionException {
		RequestDispatcher.tellBrowserDontCache(resp);
		String contextPath = pc.getPageService().getPluginContextURL();
		String search = req.getParameter("search");
		String searchFavorites = req.getParameter("search-favorites");
		String dvfFieldId = StringEscapeUtils.escapeJavaScript(req
				.getParameter("fieldid"));
		// Unlike the quick-picks handler, user-mode has no default and can be null in the model.
		String userMode = req.getParameter("user-mode");
		ConfigurationRules cfgRules = ConfigurationRulesUtils
				.resolveConfigRuleParameters(req);
		// The cart flag is true only when the configuration rule value is 0.
		boolean showCart = cfgRules.getShowCartButton() == 0;

		String useEntitlementsStr = req.getParameter("e");
		boolean useEntitlements = EntitlementUtils
				.getValidEntitlementSwitch(useEntitlementsStr);
		String oboUser = StringEscapeUtils.escapeJavaScript(req
				.getParameter("u"));

		String priceConfig = req.getParameter("price-option");
    int intShowPrice = PriceDisplayUtil.getPriceOption(priceConfig);

		// Both paging values are parsed directly. A missing or non-numeric start-index or
		// chunk-size makes Integer.parseInt throw NumberFormatException out of this method.
		int startIndex = Integer.parseInt(req.getParameter("start-index"));
		int numberToGet = Integer.parseInt(req.getParameter("chunk-size"));
		String sort = req.getParameter("sort");
    // After normalising, the browser service sees only "favorites", "system requests" or "hot
    // list", ignoring case.
    sort = resolveSortOption(sort);

		ARServerUser server = null;

		View view = null;
		Map<String, Object> model = null;
		try {
			server = (ARServerUser) ((ARPluginContextEX) pc)
					.getServerUserObject();
			// An empty or absent u parameter falls back to the server user's own name.
			if (StringUtils.isEmpty(oboUser)) {
				oboUser = server.getUser();
			}
			ServiceRequestBrowserService browserService = new SRMSServiceRequestBrowserService(
					server, contextPath, dvfFieldId);
			model = browserService.getServiceDescriptions(search,
					searchFavorites, sort, startIndex, numberToGet,
					useEntitlements, oboUser);
			model.put("services-view-type",
					ServicesViewType.SERVICES_FROM_SEARCH.tag());
			model.put("obo-user", oboUser);
			model.put("use-entitlements", useEntitlements);
			model.put("user-mode", userMode);
			UserPrefItem userpref = UserPreferenceCache
					.getCachedUserPref(server);
			model.put("userpref", userpref);
			model.put("configuration-rules", cfgRules);
			model.put("show-cart-button", showCart);
			model.put("price-option", new Integer(intShowPrice));
			List<ServiceDescription> data = (List<ServiceDescription>) model.get("data");
			// A null data list is treated the same as an empty one.
			if (data != null && !data.isEmpty()) {		
			  view = new ListServicesView();
			  // The searchfor text is HTML-escaped because it goes into the model for the list
			  // view.
			  model.put("searchfor", StringEscapeUtils.escapeHtml(req.getParameter("searchfor")));
			} else {
				model.put("view-name", "list-services");
				view = new NoDataFoundView();
			}
		} 
		catch (QualificationParsingException e) {
			Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, e.getMessage(), e);
			model = new HashMap<String, Object>();
			model.put("base-url", contextPath);
			model.put("arserver-host", server.getServer());
			model.put("dvf-fid", dvfFieldId);
			model.put("view-name", "list-services");
			model
					.put(
							"unhandled-exception-cause",
							TranslationTable
									.getLocalizedString("qualification.parsing.exception",
											"An error occurred parsing the qualification:"));
			UserPrefItem userpref = UserPreferenceCache
					.getCachedUserPref(server);
			model.put("userpref", userpref);
			model.put("unhandled-exception-info", e.getMessage());
			model.put("user-mode", userMode);
			view = new ExceptionView();
		} catch (AuthenticationException e) {
			// handleRequest does not declare AuthenticationException, so it is rethrown unchecked.
			throw new RuntimeException(e);
		}

		view.render(model, resp.getWriter());

	}
		
	private String resolveSortOption(String sort) {
		// This is the same mapping as the quick-picks sort. "System Favorites" becomes "system
		// requests" and "HOT LIST" becomes "hot list". "favorites" or "system requests" in any
		// case pass through unchanged, and null or unknown values become "favorites".
		if("system favorites".equalsIgnoreCase(sort)) {
			return "system requests";
		} else if ("hot list".equalsIgnoreCase(sort)) {
			return "hot list";
		} else if ("favorites".equalsIgnoreCase(sort) || "system requests".equalsIgnoreCase(sort) || "hot list".equalsIgnoreCase(sort)) { 
			return sort;
		}
		// If you don't find the value, or the sort is null/empty string/whatever; return
		// the default.
		return "favorites";
	}

}
