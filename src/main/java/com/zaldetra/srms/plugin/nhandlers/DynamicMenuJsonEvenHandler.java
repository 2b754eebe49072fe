/*
 * Answers a plugin event with a dynamic menu encoded as a JSON array. The event data is unescaped,
 * parsed into DynamicMenuJsonData and turned into DYNAMIC MenuMetaData. SRMSMenuItemService then
 * fetches the items as the server user from the plugin context, using the event's response map.
 * Duplicates are filtered according to the distinct setting, a localized clear option is appended,
 * and the list is serialized with Gson. When the event data is empty the method returns null.
 */
package com.zaldetra.srms.plugin.nhandlers;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.EventHandler;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.QualificationParsingException;
import com.zaldetra.arsys.plugin.TranslationTable;
import com.zaldetra.srms.plugin.components.DynamicMenuJson;
import com.zaldetra.srms.plugin.json.DynamicMenuJsonData;
import com.zaldetra.srms.plugin.model.questionnaire.MenuComponent;
import com.zaldetra.srms.plugin.model.questionnaire.MenuType;
import com.zaldetra.srms.plugin.model.srms.questionnaire.MenuMetaData;
import com.zaldetra.srms.plugin.services.MenuItemService;
import com.zaldetra.srms.plugin.services.srms.SRMSMenuItemService;
import com.zaldetra.srms.plugin.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.remedy.arsys.plugincontainer.ARPluginContextEX;
import com.remedy.arsys.plugincontainer.AuthenticationException;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DynamicMenuJsonEvenHandler implements EventHandler {

    private static final String CLASSNAME = DynamicMenuJsonEvenHandler.class.getName();
    private Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * These three prefixes are used only to build the FINE-level log line for each emitted item.
     */
    private static final String STR_MENU_LABEL = "Menu Label: ";
    private static final String STR_MENU_VALUE = " Menu Value: ";
    private static final String STR_MENU_ORDER = " Menu Order: ";

    @Override
    public String handleEvent(PluginContext pc, String eventData) throws IOException, NoPermissionException {
        // Stays null when there is no event data, and that null is returned.
        String menuJsonString = null;
        ARServerUser server = null;
        List<DynamicMenuJson> dmList = new ArrayList<>();

        try {
            // Assumes the context is an ARPluginContextEX. An authentication failure is logged and
            // rethrown unchecked, which ends the event with no menu.
            server = (ARServerUser) ((ARPluginContextEX) pc).getServerUserObject();
        } catch (AuthenticationException e) {
            Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, e.getMessage(), e);
            throw new RuntimeException(e);
        }

        if (!StringUtils.isEmpty(eventData)) {
            // Percent-encoded markers are rewritten before parsing: the $null$ token (%24 is $)
            // becomes a backslash-escaped NULL form, and %27 becomes a single quote.
            String sClearedEventData = eventData.replace("%24null%24", "\\$\\\\NULL\\$");
            sClearedEventData = sClearedEventData.replace("%27", "'");

            try {
                // Malformed JSON throws here and is caught by the outer handler, so the result
                // holds only the clear option.
                DynamicMenuJsonData eData = gson.fromJson(sClearedEventData, DynamicMenuJsonData.class);

                // Argument order follows the MenuMetaData constructor: type, source form,
                // qualification, label field, value field, order field, qualifier pattern,
                // distinct mode.
                MenuMetaData menuMetaData = new MenuMetaData(
                        MenuType.DYNAMIC,
                        eData.getItemSourceForm(),
                        eData.getQualification(),
                        eData.getFieldForItemLabel(),
                        eData.getFieldForItemValue(),
                        eData.getFieldForItemOrder(),
                        eData.getDynamicQualifierPattern(),
                        eData.getDistinct()
                );
                MenuItemService menuItemService = new SRMSMenuItemService(server);

                List<MenuComponent> data;
                // Any query failure is logged and replaced by an empty list, so the caller still
                // gets a menu containing just the clear entry.
                try {
                    data = menuItemService.getDynamicMenuItems(menuMetaData, eData.getResponseMap());
                } catch (QualificationParsingException qre) {
                    Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, qre.getMessage(), qre);
                    data = new ArrayList<>();
                } catch (Exception e) {
                    Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, e.getMessage(), e);
                    data = new ArrayList<>();
                }

                int distinct = menuMetaData.getDistinct();

                if (data != null && !data.isEmpty()) {
                    // Holds the keys already emitted. List.contains makes each check linear, so
                    // filtering grows quadratically with the item count.
                    List<String> values = new ArrayList<>();

                    switch (distinct) {
                        // Mode 0 keeps the first item for each value: (A,1),(B,1),(C,2) gives A/1
                        // and C/2.
                        case 0:
                            for (MenuComponent mc : data) {
                                if (!values.contains(mc.getValue())) {
                                    Log.writeLog(CLASSNAME, LogLevelConstants.FINE, STR_MENU_LABEL + mc.getLabel() + STR_MENU_VALUE + mc.getValue() + STR_MENU_ORDER + mc.getOrder());
                                    values.add(mc.getValue());
                                    DynamicMenuJson option = new DynamicMenuJson(mc.getLabel(), mc.getValue(), false);
                                    dmList.add(option);
                                }
                            }
                            break;
                        // Mode 1 keeps the first item for each label: (A,1),(A,2),(B,3) gives A/1
                        // and B/3.
                        case 1:
                            for (MenuComponent mc : data) {
                                if (!values.contains(mc.getLabel())) {
                                    Log.writeLog(CLASSNAME, LogLevelConstants.FINE, STR_MENU_LABEL + mc.getLabel() + STR_MENU_VALUE + mc.getValue() + STR_MENU_ORDER +  mc.getOrder());
                                    values.add(mc.getLabel());
                                    DynamicMenuJson option = new DynamicMenuJson(mc.getLabel(), mc.getValue(), false);
                                    dmList.add(option);
                                }
                            }
                            break;
                        // Mode 2 keeps every item in query order, duplicates included.
                        case 2:
                            for (MenuComponent mc : data) {
                                Log.writeLog(CLASSNAME, LogLevelConstants.FINE, STR_MENU_LABEL + mc.getLabel() + STR_MENU_VALUE + mc.getValue() + STR_MENU_ORDER + mc.getOrder());
                                DynamicMenuJson option = new DynamicMenuJson(mc.getLabel(), mc.getValue(), false);
                                dmList.add(option);
                            }
                            break;
                        // Any other distinct value emits no items, leaving only the clear option.
                        default:
                            break;
                    }
                }
            } catch (Exception ex) {
                Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, ex.getMessage(), ex);
            }
            // Appended last whenever event data was present, even after errors. Its label is the
            // localized text in parentheses, falling back to "clear", and its value is "clear".
            DynamicMenuJson option = new DynamicMenuJson("(" + TranslationTable.getLocalizedString("questions.menu.clear", "clear") + ")", "clear", false);
            dmList.add(option);

            // The TypeToken keeps the generic element type, which a plain List.class would lose
            // during serialization.
            Type jsonMenuListType = new TypeToken<List<DynamicMenuJson>>() {}.getType();
            menuJsonString = gson.toJson(dmList, jsonMenuListType);
        }

        return menuJsonString;
    }
}
