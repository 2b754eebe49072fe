/*
 * Answers a client event for a category by returning an HTML fragment that lists its services. The
 * event data is unmarshalled into a ListRequest, its category is decoded, and
 * ServiceDataContributor fetches the services. The handler then builds a ViewModel with localized
 * price labels, display flags and the user's no-vision preference, and adds a soprice looked up by
 * entry id to the first service. Finally it serialises the list to JSON and renders a single
 * BaseComponent template into a StringWriter, whose contents are returned.
 */
package com.zaldetra.srms.plugin.handlers;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository;
import com.zaldetra.arsys.plugin.EventHandler;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.SearchResults;
import com.zaldetra.arsys.plugin.TranslationTable;
import com.zaldetra.arsys.plugin.UserPrefItem;
import com.zaldetra.arsys.plugin.UserPreferenceCache;
import com.zaldetra.arsys.plugin.ViewModel;
import com.zaldetra.srms.plugin.components.BaseComponent;
import com.zaldetra.srms.plugin.components.Component;
import com.zaldetra.srms.plugin.model.ServiceDescription;
import com.zaldetra.srms.plugin.model.repositories.ServiceRequestRepository;
import com.zaldetra.srms.plugin.model.repositories.util.SRMSConstants;
import com.zaldetra.srms.plugin.model.srms.ListRequest;
import com.zaldetra.srms.plugin.view.ServiceDataContributor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.remedy.arsys.plugincontainer.ARPluginContextEX;
import com.remedy.arsys.plugincontainer.AuthenticationException;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public class ListServicesForCategoryEventHandler implements EventHandler {

  private static final String CLASSNAME = "ListServicesForCategoryEventHandler";

  @SuppressWarnings("unchecked")
  public String handleEvent(PluginContext pc, String eventData)
      throws IOException, NoPermissionException {
    String contextPath = pc.getPageService().getPluginContextURL();
    Locale locale = pc.getLocaleService().getLocale();

    ARServerUser server = null;
    try {
      server = (ARServerUser) ((ARPluginContextEX) pc)
          .getServerUserObject();
    } catch (AuthenticationException e) {
      throw new RuntimeException(e);
    }

    UserPrefItem userPref = UserPreferenceCache.getCachedUserPref(server);
    // Without a cached preference, no-vision mode is off.
    boolean novision = userPref != null && userPref.isNoVision();
    // The same list object is stored in the model as "components" and filled later, so the model
    // sees the component added below.
    List<Component> list = new ArrayList<Component>();
    ViewModel model = new ViewModel();
    model.put("arserver", server.getServer());

    ServiceDataContributor sdc = new ServiceDataContributor();
    ListRequest listRequest = sdc.unmarshallEventData(eventData);
    // The category is decoded before getContent uses the request to fetch services.
    listRequest.decodeCategory();
    boolean showCart = listRequest.isShowCart();

    Map<String, Object> content = sdc.getContent(
        server, contextPath, locale, listRequest);

    List<ServiceDescription> services = (List<ServiceDescription>) content
        .get("data");
    // The global price flag is fixed at 0 here. Price display is steered by the forceShow and
    // forceNoShow flags taken from the request.
    int globalShowPrice = 0;

    model.put("baseURL", contextPath);
    model.put("icons_favorite", SRMSConstants.FAVORITES_IMAGE_NAME);
    model.put("components", list);

    String pricelabel = TranslationTable.getLocalizedString(
        "service.price.label", "Price:");
    String onetimelabel = TranslationTable.getLocalizedString(
        "service.srdprice.label", "One Time:");
    String recurringlabel = TranslationTable.getLocalizedString(
        "service.soprice.label", "Recurring:");

    model.put("pricelabel", pricelabel);
    model.put("onetimelabel", onetimelabel);
    model.put("recurringlabel", recurringlabel);
    model.put("globalShowPrice", globalShowPrice);
    model.put("forceShow", listRequest.isShowPrice());
    model.put("forceNoShow", listRequest.isForceNoShow());
    model.put("guestUser", listRequest.isGuestUser());
    model.put("novision", novision);
    model.put("showCart", showCart);
    // Templates get a StringEscapeUtils instance so they can call its escaping methods.
    model.put("htmlUtil", new StringEscapeUtils());

    StringWriter sw = new StringWriter();
    // The writer in the model is the same one the component renders into, so template output and
    // the returned string share one buffer.
    model.put("writer", sw);

    ViewModel servicesComponentModel = new ViewModel(model);

    Component servicesComponent = new BaseComponent();

    // Only the first service gets the extra repository lookup, so a list of n services costs one
    // extra search rather than n.
    int i = 0;
    for (ServiceDescription service : services) {
      if (i == 0) {
        getSRDUSMDataForSRD(service, server);
      }
      service.setDescription(service.getDescription().replaceAll("'",
          "'"));
      service.setName(service.getName().replaceAll("'", "'"));
      i++;
    }

    servicesComponent.setComponentId("selected_category_services");
    servicesComponent
        .setTemplatePath("resources/templates/velocity/categories/services_json.vm");
    // jsonData
    Gson gson = new GsonBuilder().serializeNulls().create();
    // Serialisation happens after the loop, so the first service's looked-up soprice is included
    // in the JSON.
    String jsonStr = gson.toJson(services);
    servicesComponentModel.put("serviceJsonData", jsonStr);
    servicesComponentModel.put("novision", novision);
    servicesComponentModel.put("serviceData", services);
    servicesComponentModel.put("requestNow",
        TranslationTable.getLocalizedString("select.service.button.label",
            "Request Now"));
    servicesComponentModel.put("addToFavorites",
        TranslationTable
            .getLocalizedString("add.to.favorites.icon.alt", "Add to Favorites"));
    servicesComponentModel.put("serviceDescription",
        TranslationTable.getLocalizedString(
            "select.service.description.label", "Description"));
    servicesComponentModel.put("showCartLabel",
        TranslationTable.getLocalizedString("add.to.cart.button.label",
            "AddTo Cart"));
    servicesComponent.setModel(servicesComponentModel);
    // The component is put into its own model after setModel, which lets the template reach the
    // component itself.
    servicesComponentModel.put("component", servicesComponent);
    list.add(servicesComponent);
    // Rendering writes into sw, whose text becomes the event's reply.
    servicesComponent.renderComponent(sw);
    return sw.toString();
  }

  private ServiceDescription getSRDUSMDataForSRD(ServiceDescription srd,
      ARServerUser server) {
    // For a favorite, the entry id is cut down to its first two '|'-separated parts: "A|B|C" gives
    // "A|B", and "A" stays "A".
    String entryId = srd.getEntryId();
    if(srd.isFavorite()){
      String [] entryIds=entryId.split("[|]");
      entryId=entryIds[0];
      if(entryIds.length > 1 && entryIds[1]!=null){
        entryId=entryId+"|"+entryIds[1];
      }
    }
    List<String> deliveryIds = new ArrayList<String>();
    List<ServiceDescription> list = new ArrayList<ServiceDescription>();
    deliveryIds.add(entryId);
    // The repository is searched with a list that holds only this one id.
    ServiceRequestRepository repository = new ServiceRequestRepository(server);
    SearchResults<ServiceDescription> results =  null;
    try {
      results = repository.searchByIds(deliveryIds);
    } catch (AbstractAREntriesRepository.RepositoryException e) {
      // A repository failure is logged at FINE and leaves the service unchanged.
      Log.writeLog(CLASSNAME, LogLevelConstants.FINE, "ERROR in getSRDUSMDataForSRD(): " + e.getMessage(), e);
    }
    if(results != null) {
      list = results.getData();
      if(list != null && !list.isEmpty()) {
        // Only the first match supplies the soprice, and the loaded flag is set only when a match
        // exists.
        srd.setSoprice(list.get(0).getSoprice());
        srd.setROPriceLoaded(true);
      }
    }
    return srd;
  }
}
