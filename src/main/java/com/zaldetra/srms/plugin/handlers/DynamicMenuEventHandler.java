/*
 * Answers a dynamic-menu event. The "||"-separated event string is split into a source form, a
 * qualification, the field ids for label, value and order, a qualifier pattern, and question
 * responses, and these go to SRMSMenuItemService. Items are deduplicated by value, and a localized
 * "(clear)" option is appended. The options are serialized to a JSON string, which is wrapped with
 * any error into a MenuOptionsReply. That reply is serialized again, and its single quotes are
 * encoded as %27.
 */
package com.zaldetra.srms.plugin.handlers;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.EventHandler;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.QualificationParsingException;
import com.zaldetra.arsys.plugin.TranslationTable;
import com.zaldetra.srms.plugin.model.questionnaire.MenuComponent;
import com.zaldetra.srms.plugin.model.questionnaire.MenuType;
import com.zaldetra.srms.plugin.model.srms.questionnaire.MenuMetaData;
import com.zaldetra.srms.plugin.services.MenuItemService;
import com.zaldetra.srms.plugin.services.srms.SRMSMenuItemService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.remedy.arsys.plugincontainer.ARPluginContextEX;
import com.remedy.arsys.plugincontainer.AuthenticationException;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicMenuEventHandler implements EventHandler {
    private static final String CLASSNAME = DynamicMenuEventHandler.class.getName();
    private static final String STR_VALUE = "value";

    public class SelectionMenuOption {
        String value;
        String name;
        boolean selected;

        public SelectionMenuOption(String value, String name, boolean selected) {
            this.value = value;
            this.name = name;
            this.selected = selected;
        }
    }

    @Override
    public String handleEvent(PluginContext pc, String eventData) throws IOException, NoPermissionException {
        ARServerUser server = null;
        try {
            server = (ARServerUser) ((ARPluginContextEX) pc).getServerUserObject();
        } catch (AuthenticationException e) {
            // handleEvent cannot declare AuthenticationException, so the failure is rethrown
            // wrapped in an unchecked exception.
            throw new RuntimeException(e);
        }


        // Positions 0 to 2 are not read here. Position 3 is the form, 4 the qualification, 5 to 7
        // the field ids, 8 the pattern, and 9 onward the responses. A string with fewer than 9
        // parts throws ArrayIndexOutOfBoundsException.
        String[] chunks = eventData.split("\\|\\|");

        String itemSourceForm = chunks[3];
        String qualification = chunks[4];
        if (qualification != null) {
            // %27 is turned back into a single quote, the same encoding marshallMenuOptionsReply
            // applies to the reply.
            qualification = qualification.replaceAll("%27", "'");
            qualification = qualification.replaceAll("=", "=");
        }

        String fieldForItemLabelString = chunks[5];

        String fieldForItemValueString = chunks[6];

        String fieldForItemOrderString = chunks[7];

        String dynamicQualifierPattern = chunks[8];

        dynamicQualifierPattern = dynamicQualifierPattern.replaceAll("%27", "'");
        dynamicQualifierPattern = dynamicQualifierPattern.replaceAll("=", "=");

        Map<String, String> responseMap = new HashMap<String, String>();
        // Each response is split at its first '=', so "Q1=a=b" maps Q1 to "a=b". A chunk without
        // '=' throws StringIndexOutOfBoundsException, and for a repeated id the last value wins.
        for (int i = 9; i < chunks.length; i++) {
            String currentChunk = chunks[i];
            int index = currentChunk.indexOf('=');
            String qlid = currentChunk.substring(0, index);
            String response = currentChunk.substring(index + 1);

            responseMap.put(qlid, response);
        }

        // A non-numeric field id throws NumberFormatException before any menu lookup.
        int fieldForItemLabel = Integer.parseInt(fieldForItemLabelString);
        int fieldForItemValue = Integer.parseInt(fieldForItemValueString);
        int fieldForItemOrder = Integer.parseInt(fieldForItemOrderString);
        boolean exceptionOccurred = false;
        String exceptionMessage = "";

        MenuMetaData menuMetaData = new MenuMetaData(MenuType.DYNAMIC, itemSourceForm, qualification, fieldForItemLabel, fieldForItemValue, fieldForItemOrder, dynamicQualifierPattern, 0);
        MenuItemService menuItemService = new SRMSMenuItemService(server);

        List<MenuComponent> data = null;

        // Any lookup failure is logged and replaced by an empty list with the error flag and
        // message set, so the client still gets a reply holding only the clear option.
        try {
            data = menuItemService.getDynamicMenuItems(menuMetaData, responseMap);
        } catch(QualificationParsingException qre) {
            Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, qre.getMessage(), qre);
            exceptionOccurred = true;
            exceptionMessage = qre.toString();
            data = new ArrayList<>();
        } catch(Exception e) {
            Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, e.getMessage(), e);
            exceptionOccurred = true;
            exceptionMessage = e.toString();
            data = new ArrayList<>();
        }

        Map<String, Object> menuOptionsMap = new HashMap<String, Object>();
        List<Object> menuOptions = new ArrayList<Object>();

        menuOptionsMap.put("identifier", STR_VALUE);
        menuOptionsMap.put("label", "name");

        if(data != null && !data.isEmpty()) {
            List<String> values = new ArrayList<String>();

            // The first label seen for a value wins, later duplicates are dropped, and the order
            // of first occurrence is kept.
            for(MenuComponent mc : data) {
                if(values.contains(mc.getValue())) {
                    // the value already exists
                    continue;
                }

                values.add(mc.getValue());

                Map<String, String> menuMap = new HashMap<String, String>();
                menuMap.put("name", mc.getLabel());
                menuMap.put(STR_VALUE, mc.getValue());
                menuMap.put("optionSelected", "");

                menuOptions.add(menuMap);
            }
        }

        // add a "clear" option to this list
        Map<String, String> clearOption = new HashMap<String, String>();
        // The clear option is always last, even on error, and it uses the literal value "clear".
        clearOption.put("name", "(" + TranslationTable.getLocalizedString("questions.menu.clear", "clear") + ")");
        clearOption.put(STR_VALUE, "clear");
        clearOption.put("optionSelected", "");

        menuOptions.add(clearOption);

        // The identifier and label entries tell the client which item keys hold the value and the
        // display text.
        menuOptionsMap.put("items", menuOptions);

        Gson gson = new Gson();
        String menuOptionsData = gson.toJson(menuOptionsMap);
        // The options JSON is embedded as a string field, so the client must parse the reply and
        // then parse menuOptionsData again.
        MenuOptionsReply menuOptionsReply = new MenuOptionsReply(exceptionOccurred, exceptionMessage, menuOptionsData);
        menuOptionsData = marshallMenuOptionsReply(menuOptionsReply);

        return menuOptionsData;
    }

    private String marshallMenuOptionsReply(MenuOptionsReply reply)
    {
        Type replyType = new TypeToken<MenuOptionsReply>() {}.getType();
        Gson marshaller = new Gson();
        String replyData = marshaller.toJson(reply, replyType);

        // Every single quote in the serialized reply becomes %27, including quotes inside labels
        // and in the error message.
        replyData = replyData.replaceAll("'", "%27");

        return replyData;
    }

    /**
     * Gson fills the JSON from these fields by reflection; nothing else reads them.
     */
    private static class MenuOptionsReply {
        private final Boolean exceptionOccurred;
        private final String exceptionMessage;
        private final String menuOptionsData;

        private MenuOptionsReply(Boolean exceptionOccurred, String exceptionMessage, String menuOptionsData) {
            this.exceptionOccurred = exceptionOccurred;
            this.exceptionMessage = exceptionMessage;
            this.menuOptionsData = menuOptionsData;
        }
    }
}
