/*
 * Enumerates ten question kinds; each constant stores the template string passed to its private
 * constructor, and getTemplate returns it.
 */
package com.zaldetra.srms.plugin.question.enumtypes;

public enum QuestionType {
    TEXT(""),
    RADIO_BUTTONS(""),
    CHECK_BOXES(""),
    RANGE_CHOICE(""),
    STATIC_MENU(""),
    QUERY_MENU(""),
    DYNAMIC_MENU(""),
    DATE_TIME(""),
    DATE_ONLY(""),
    TIME_ONLY("");
    
    private String template;
    
    private QuestionType(String template) {
        this.template = template;
    }

    public String getTemplate() {
        return template;
    }
    
    
}
