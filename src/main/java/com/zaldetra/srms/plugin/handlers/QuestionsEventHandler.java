/*
 * Saves a browser-submitted list of question responses and returns the resulting GUID string. It
 * gets the server user from the plugin context, decodes the event JSON into QuestionResponse
 * objects and hands them to the response service.
 */
package com.zaldetra.srms.plugin.handlers;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.EventHandler;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionResponse;
import com.zaldetra.srms.plugin.services.srms.SRMSQuestionResponseService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.remedy.arsys.plugincontainer.ARPluginContextEX;
import com.remedy.arsys.plugincontainer.AuthenticationException;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class QuestionsEventHandler implements EventHandler {

  private static String clazzName = QuestionsEventHandler.class.getName();

  @Override
  public String handleEvent(PluginContext pc, String eventData)
      throws IOException, NoPermissionException {

    Log.writeLog(clazzName, LogLevelConstants.FINE, "Handle Question Events");
    ARServerUser server = null;

    try {
      server = (ARServerUser) ((ARPluginContextEX) pc).getServerUserObject();
    } catch (AuthenticationException e) {
      Log.writeLog(clazzName, LogLevelConstants.SEVERE, e.getMessage(), e);
      throw new RuntimeException(e);
    }
    try {

      // Only the %27 escape is turned back into an apostrophe. Other percent sequences stay as
      // they are. A null eventData throws here and is caught below.
      String sanitizedData = eventData.replaceAll("%27", "'");
      Gson gson = new Gson();

      // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
      // QuestionResponse objects rather than maps.
      Type listType = new TypeToken<List<QuestionResponse>>() {}.getType();

      List<QuestionResponse> questionResponses = gson.fromJson(sanitizedData, listType);

      SRMSQuestionResponseService questionResponseService = new SRMSQuestionResponseService(server);
      String GUIDString = questionResponseService.saveQuestionResponses(server, questionResponses);
      Log.writeLog(clazzName, LogLevelConstants.FINE, "Service Request GUID: " + GUIDString);
      return GUIDString;
    } catch (Exception ex) {
      Log.writeLog(clazzName, LogLevelConstants.SEVERE, ex.getMessage(), ex);
      return "Failed:" + ex.toString();
    }
  }
}
