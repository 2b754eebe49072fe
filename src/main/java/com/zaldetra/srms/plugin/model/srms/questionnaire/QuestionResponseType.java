/*
 * Lists the response kinds a question can take, from free text through choices and menus to date
 * and time inputs.
 */
package com.zaldetra.srms.plugin.model.srms.questionnaire;

public enum QuestionResponseType {
    TEXT,
    RADIO_BUTTONS,
    CHECK_BOXES,
    RANGE_CHOICE,
    STATIC_MENU,
    QUERY_MENU,
    DYNAMIC_MENU,
    DATE_TIME,
    DATE_ONLY,
    TIME_ONLY;

    /**
     * Index n gives the nth declared constant, from 0 for TEXT to 9 for TIME_ONLY. A constant
     * added to the enum cannot be reached through this method until a case is added for it.
     */
    public static QuestionResponseType fromSelectionIndex(int index){
        switch(index){
            case 0:
                return TEXT;
            case 1:
                return RADIO_BUTTONS;
            case 2:
                return CHECK_BOXES;
            case 3:
                return RANGE_CHOICE;
            case 4:
                return STATIC_MENU;
            case 5:
                return QUERY_MENU;
            case 6:
                return DYNAMIC_MENU;
            case 7:
                return DATE_TIME;
            case 8:
                return DATE_ONLY;
            case 9:
                return TIME_ONLY;
        }
        // By default if no matches returns a Text question response type
        return TEXT;
    }
}
