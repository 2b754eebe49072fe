/*
 * Resolves prefill data for an action. It decodes a JSON ActionRequestObj, rewrites its trigger
 * qualification by decoding escapes and substituting placeholders and data values, then asks the
 * action service for a field map. The map is always returned as a JSON object.
 */
package com.zaldetra.srms.plugin.handlers.actions;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.EventHandler;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.srms.plugin.question.ActionRequestObj;
import com.zaldetra.srms.plugin.services.srms.actions.SRMSActionService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.remedy.arsys.plugincontainer.ARPluginContextEX;
import com.remedy.arsys.plugincontainer.AuthenticationException;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PrefillActionEventHandler implements EventHandler {

  private Gson gson = (new GsonBuilder()).serializeNulls().disableHtmlEscaping().create();
  
  private static final String CLASSNAME = PrefillActionEventHandler.class.getName();  

  @Override
  public String handleEvent(PluginContext pc, String eventData)
      throws IOException, NoPermissionException {
    ARServerUser server = null;
    ActionRequestObj eData = null;
    // Starts empty, so any failure below still yields "{}".
    Map<String,String> responseMap = new HashMap<String,String>();
    
    try {
      server = (ARServerUser) ((ARPluginContextEX) pc).getServerUserObject();
    } catch (AuthenticationException e) {
      // Thrown before the catch block below, so an authentication failure propagates instead of
      // returning "{}".
      throw new RuntimeException(e);
    }
    
    try{
      eData = gson.fromJson(eventData, ActionRequestObj.class);      
      if(eData != null){
        
        // Decoding must come before the placeholder replacements. For example "%24%5CUSER%24" only
        // becomes "$\USER$" after these three steps, and the next line then replaces it with the
        // quoted login name.
        eData.setArTriggerQualification(eData.getArTriggerQualification().replace("%22", "\""));
        eData.setArTriggerQualification(eData.getArTriggerQualification().replace("%24", "$"));
        eData.setArTriggerQualification(eData.getArTriggerQualification().replace("%5C", "\\"));
        eData.setArTriggerQualification(eData.getArTriggerQualification().replace("$\\USER$", "\"" + server.getUser() + "\""));
        eData.setArTriggerQualification(eData.getArTriggerQualification().replace("$\\CUSTOMER$", "\"" + eData.getOboUser() + "\""));
        
        String dataToReplace;
        // Each key is replaced literally at every occurrence in the qualification. A null
        // qualification or a null data value throws and ends in the empty result.
        for (String key: eData.getData().keySet()){
          dataToReplace = eData.getData().get(key);
          // The value is compared in its still-encoded form and becomes an unquoted $NULL$ token.
          if ("%24%5CNULL%24".equals(dataToReplace)) {
            eData.setArTriggerQualification(eData.getArTriggerQualification().replace(key, "$NULL$"));
          } else {
            // Double quotes are doubled, so ab"c is written as ab""c.
            dataToReplace = dataToReplace.replace("\"", "\"\"");
            eData.setArTriggerQualification(eData.getArTriggerQualification().replace(key, dataToReplace));
          } 
        }   
        SRMSActionService actionService = new SRMSActionService(server);
        responseMap = actionService.getActionEventData(eData);
      }   
    }catch(Exception ex){
      Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, ex.getMessage(),ex);
    }
    Type jsonMapType = (new TypeToken<Map<String,String>>() {}).getType();
    return gson.toJson(responseMap, jsonMapType);
  }

}
