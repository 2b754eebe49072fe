package com.zaldetra.srms.plugin.question;

import java.util.HashMap;
import java.util.Map;

/**
 * The prefill-action event's JSON, read by Gson: the form to search, the prefill qualification
 * (percent-encoded as ActionJsonGenerator sent it), the question id to field id mapping, the
 * current answers by question id and the on-behalf-of user.
 */
public class ActionRequestObj {

    private String formName;

    private String arTriggerQualification;

    private Map<String, Integer> mappingData = new HashMap<String, Integer>();

    private Map<String, String> data = new HashMap<String, String>();

    private String oboUser;

    public String getFormName() {
        return formName;
    }

    public String getArTriggerQualification() {
        return arTriggerQualification;
    }

    public void setArTriggerQualification(String arTriggerQualification) {
        this.arTriggerQualification = arTriggerQualification;
    }

    public Map<String, Integer> getMappingData() {
        return mappingData;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getOboUser() {
        return oboUser;
    }
}
