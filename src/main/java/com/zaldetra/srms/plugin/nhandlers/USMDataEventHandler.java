/*
 * Answers a plugin event asking for the price of one service. It reads the entry id and index from
 * the JSON event, looks up the matching service description and returns JSON holding its soprice,
 * a loaded flag set to true and the caller's index. When nothing matches it returns null, and any
 * failure is logged and rethrown as a RuntimeException.
 */
package com.zaldetra.srms.plugin.nhandlers;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.EventHandler;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.SearchResults;
import com.zaldetra.srms.plugin.json.JSONEventData;
import com.zaldetra.srms.plugin.json.USMDataJson;
import com.zaldetra.srms.plugin.model.ServiceDescription;
import com.zaldetra.srms.plugin.model.repositories.ServiceRequestRepository;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.remedy.arsys.plugincontainer.ARPluginContextEX;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class USMDataEventHandler implements EventHandler {

  /**
   * Nulls are written as explicit JSON null fields, and HTML characters are left unescaped in the
   * output.
   */
  private Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
  private static final String CLASSNAME = "USMDataEventHandler";

  @Override
  public String handleEvent(PluginContext pc, String eventData) throws IOException, NoPermissionException {
    ARServerUser server = null;
    String soPriceData = null;
    try {
      server = (ARServerUser) ((ARPluginContextEX) pc).getServerUserObject();
      JSONEventData eData = gson.fromJson(eventData, JSONEventData.class);
      String entryId = eData.getEntryId();
      // Fav IDs
      if (eData.isFavorite()) {
        // For favorites, only the first two pipe-separated parts are kept: A|B|C becomes A|B, and
        // A stays A.
        String[] entryIds = entryId.split("[|]");
        entryId = entryIds[0];
        if (entryIds.length > 1 && entryIds[1] != null) {
          entryId += "|" + entryIds[1];
        }
      }
      List<String> deliveryIds = new ArrayList<String>();
      List<ServiceDescription> list = new ArrayList<ServiceDescription>();
      deliveryIds.add(entryId);
      ServiceRequestRepository repository = new ServiceRequestRepository(server);
      // The search always receives a one-element id list.
      SearchResults<ServiceDescription> results = repository.searchByIds(deliveryIds);
      if (results != null) {
        list = results.getData();
        if (list != null && !list.isEmpty()) {
          USMDataJson usmData = new USMDataJson();
          // Only the first match is used.
          usmData.setSoprice(list.get(0).getSoprice());
          usmData.setLoaded(true);
          usmData.setIndex(eData.getIndex());
          soPriceData = gson.toJson(usmData);
        }
      }
    } catch (Exception e) {
      Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, "Can't handle event:" + eventData + " ERROR:" + e.getMessage(), e);
      throw new RuntimeException(e);
    }
    return soPriceData;
  }
}
