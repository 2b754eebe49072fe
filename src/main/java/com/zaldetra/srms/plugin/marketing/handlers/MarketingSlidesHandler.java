/*
 * Renders the marketing slides page. It resolves the acting user, either the u parameter or the
 * logged-in user, fetches slides for the server locale, and fills a ViewModel with URLs, escaping
 * tools and the slide list. The view renders into an in-memory buffer, which is then passed to
 * CompressionHelper to write the response, so nothing reaches the client until rendering has
 * finished.
 */
package com.zaldetra.srms.plugin.marketing.handlers;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.RequestDispatcher;
import com.zaldetra.arsys.plugin.RequestHandler;
import com.zaldetra.arsys.plugin.TranslationTable;
import com.zaldetra.arsys.plugin.ViewModel;
import com.zaldetra.srms.plugin.marketing.model.MarketingSlide;
import com.zaldetra.srms.plugin.marketing.services.MarketingSlidesService;
import com.zaldetra.srms.plugin.marketing.services.impl.MarketingSlidesServiceImpl;
import com.zaldetra.srms.plugin.marketing.views.MarketingView;
import com.zaldetra.srms.plugin.util.CompressionHelper;
import com.zaldetra.srms.plugin.util.EntitlementUtils;
import com.zaldetra.srms.plugin.util.StringUtils;
import com.remedy.arsys.plugincontainer.ARPluginContextEX;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.anakia.Escape;
import org.apache.velocity.tools.generic.EscapeTool;

public class MarketingSlidesHandler implements RequestHandler {

  private static final String CLASSNAME = MarketingSlidesHandler.class.getName();

  @Override
  public void handleRequest(PluginContext pc, HttpServletRequest req, HttpServletResponse resp) throws IOException, NoPermissionException {
    try{
      RequestDispatcher.tellBrowserDontCache(resp);
      String contextPath = pc.getPageService().getPluginContextURL();
      String dvfFieldId = req.getParameter("fieldid");
      String useEntitlementsStr = req.getParameter("e");
      boolean useEntitlements = EntitlementUtils.getValidEntitlementSwitch(useEntitlementsStr);     
      String oboUser = req.getParameter("u");
      ARServerUser server = (ARServerUser) ((ARPluginContextEX) pc).getServerUserObject();
      // A missing or empty u, or the literal text "undefined" in any letter case, falls back to
      // the logged-in user's name.
      if (StringUtils.isEmpty(oboUser) || "undefined".equalsIgnoreCase(oboUser))
        oboUser = server.getUser();      
      MarketingSlidesService marketingService = new MarketingSlidesServiceImpl(server, useEntitlements, oboUser) ;
      // Slides are requested for the server user's locale, not for one taken from the request.
      List<MarketingSlide> list = marketingService.getSlides(server.getLocale());

      ViewModel model = new ViewModel();
      
      // The second argument is passed as the text to use alongside the localization key.
      model.put("requestNow", TranslationTable.getLocalizedString("select.service.button.label", "Request Now"));
      // Rendering goes into this buffer rather than the response writer, so the whole page can be
      // handed to compressContents at once.
      StringWriter sw = new StringWriter();
      final  EscapeTool escape = new EscapeTool();
      
      // The event URL is the relative context URL, then "pluginsignal/", then this plugin's name.
      model.put("midTierEventURL", pc.getPageService().getRelativeContextURL() + "pluginsignal/" + pc.getPluginName());
      model.put("midTierContextPath", pc.getPageService().getRelativeContextURL());
      model.put("baseURL", contextPath);    
      model.put("arserver", server.getServer());
      model.putStringForJavaScript("dvfFId",dvfFieldId);
      model.put("slides", list);
      model.put("escapeTool", escape);
      model.put("pluginSupport", pc.getPageService().getEventInfrastructureCode());
      // The buffer and the model itself are also placed in the model, so the template can reach
      // both.
      model.put("writer", sw);
      model.put("model", model);
      model.put("esctool", new Escape());
      
      
      MarketingView view = new MarketingView();
      view.render(model, sw);
      CompressionHelper.compressContents(sw.getBuffer().toString(), req, resp); 
    } catch (Exception ex){
      Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, ex.getMessage(),ex) ;
    }
  }


}
