/*
 * Holds the string keys used to look up localized text in the translation tables. They cover image
 * alternate text, button and link labels, messages, price labels, the questions form with its
 * JavaScript checks, calendar and menu widgets, and categories. Each constant's value is the
 * lookup key itself, so it must match the translation entry character for character.
 * ListServicesView looks up the icon alternate text and price labels with literal strings equal to
 * these values rather than through the constants, so changing such a value here leaves those
 * lookups on the old key. KEYS lists every constant declared here, and a new constant needs its
 * own entry there too.
 */
package com.zaldetra.srms.plugin.view;

/**
 * This class contains a centralized collection of the localized string keys
 * used by the plugin.  The keys are used to extract localized strings from
 * the translation files.
 */
public class LocalizedStringKeys
{
    /**
     * This constant class should not be instantiated.
     */
    private LocalizedStringKeys()
    {
    }
    
    //  Keys used in the view for images.
    //
    //  The keys contain the word "icon" because for the time being, the
    //  images are only icons.  That can easily change.
    
    /**
     * Frequent request alternate text key.
     */
    public static final String FREQUENT_ICON_ALT = "hotlist.icon.alt";
    
    /**
     * Common request alternate text key.
     */
    public static final String COMMON_ICON_ALT = "system.icon.alt";
    
    /**
     * Favorite request alternate text key.
     */
    public static final String FAVORITE_ICON_ALT = "favorite.icon.alt";
    
    /**
     * Add to favorites alternate text key.
     */
    public static final String ADD_TO_FAVORITES_ICON_ALT =
        "add.to.favorites.icon.alt";
    
    /**
     * Remove from favorites alternate text key.
     */
    public static final String REMOVE_FROM_FAVORITES_ICON_ALT =
        "remove.from.favorites.alt";
    
    //  Keys used in the view for buttons.
    
    /**
     * Button label for selecting a service.
     */
    public static final String SELECT_SERVICE_BUTTON_LABEL =
        "select.service.button.label";
    
    /**
     * Button label for adding a service to the shopping cart.
     */
    public static final String ADD_TO_CART_SERVICE_BUTTON_LABEL =
        "add.to.cart.button.label";
    
    /**
     * Button used for showing a service's details.
     */
    public static final String SHOW_SERVICE_DETAILS_BUTTON_LABEL =
        "show.service.details.button.label";
    
    /**
     * The label for the line of text at the top of the page with a link to
     * list all services.
     */
    public static final String LIST_ALL_SERVICES_LINK =
        "list.all.services.link";

    /**
     * The label for the line of text at the top of the page with a link to
     * the browse page.
     */
    public static final String BROWSE_CATEGORIES_LINK =
        "browse.categories.link";

    /**
     * When no data is found message.
     */
    public static final String NO_DATA_FOUND = "no.data.found";

    /**
     * Browse more categories link.
     */
    public static final String MORE_CATEGORIES_LINK =
        "browse.categories.more.link";
    
    /**
     * Unhandled exception message.
     */
    public static final String UNHANDLED_EXCEPTION = "unhandled.exception";
    
    /**
     * Qualification parsing exception message.
     */
    public static final String QUAL_PARSE_EXCEPTION =
        "qualification.parsing.exception";
    
    /**
     * Subcategory title.
     */
    public static final String SERVICE_SUBCATEGORY_TITLE =
        "service.subcategory.title";
    
    /**
     * Service search results title.
     */
    public static final String SEARCH_SERVICE_RESULTS_TITLE =
        "service.searchresults.title";

    
    /**
     * Price label.
     */
    public static final String SERVICE_PRICE_LABEL =
        "service.price.label";
    
    /**
     * SRD Price label.
     */
    public static final String SERVICE_SRDPRICE_LABEL =
        "service.srdprice.label";

    /**
     * SO Price label.
     */
    public static final String SERVICE_SOPRICE_LABEL =
        "service.soprice.label";
    
    /**
     * Regular expression error message.
     */
    public static final String REGULAR_EXPRESSION_ERROR_MSG =
        "regular.expretion.error.msg";
    
    //
    // Keys used by the questions form.
    //
    public static final String QUESTIONS_REQ_NAME =
        "questions.requester.name";

    /**
     * The QUESTIONS_REQ_ constants map to keys under questions.requester., while the
     * QUESTIONS_REQUEST_ constants below map to questions.request.; the two prefixes differ by
     * only a few letters, so choose the group by its value.
     */
    public static final String QUESTIONS_REQ_PHONE =
        "questions.requester.phone";

    public static final String QUESTIONS_REQ_EMAIL =
        "questions.requester.email";

    public static final String QUESTIONS_REQ_EDIT =
        "questions.requester.edit";

    public static final String QUESTIONS_REQ_LABEL =
        "questions.requester.label";

    /**
     * Keys for fields of the request itself, namely name, requested date, quantity, expiry date
     * and price, all under questions.request.
     */
    public static final String QUESTIONS_REQUEST_NAME =
        "questions.request.name";

    public static final String QUESTIONS_REQUEST_REQDATE =
        "questions.request.reqdate";

    public static final String QUESTIONS_REQUEST_QTY =
        "questions.request.qty";

    public static final String QUESTIONS_REQUEST_EXPDATE =
        "questions.request.expdate";

    public static final String QUESTIONS_REQUEST_PRICE =
        "questions.request.price";

    /**
     * Label keys for the required mark and for the date and time fields of the questions form;
     * KEYS lists these three last.
     */
    public static final String QUESTIONS_REQUIRED_LABEL =
        "questions.required.label";

    public static final String QUESTIONS_DATEFIELD_LABEL =
        "questions.datefield.label";

    public static final String QUESTIONS_TIMEFIELD_LABEL =
        "questions.timefield.label";

    /**
     * Button keys of the questions form share the questions.form. prefix, but QUESTIONS_FORM_PI
     * maps to questions.form.provideinfo rather than a key ending in pi.
     */
    public static final String QUESTIONS_FORM_SUBMIT =
        "questions.form.submit";

    public static final String QUESTIONS_FORM_ADDATTACH =
        "questions.form.addattach";

    public static final String QUESTIONS_FORM_SUMMARY =
        "questions.form.summary";

    public static final String QUESTIONS_FORM_ADDCART =
        "questions.form.addcart";

    public static final String QUESTIONS_FORM_UPDATECART =
        "questions.form.updatecart";

    public static final String QUESTIONS_FORM_SAVEDRAFT =
        "questions.form.savedraft";

    public static final String QUESTIONS_FORM_CANCEL =
        "questions.form.cancel";

    public static final String QUESTIONS_FORM_PI =
        "questions.form.provideinfo";

    /**
     * The instruction, required and general question labels use short keys directly under the
     * questions. prefix.
     */
    public static final String QUESTIONS_INS_LABEL =
        "questions.ins.label";

    public static final String QUESTIONS_RQD_LABEL =
        "questions.rqd.label";

    public static final String QUESTIONS_LABEL =
        "questions.label";

    /**
     * COMMON_ERROR's value carries no questions. prefix even though it sits among the form keys;
     * KEYS lists it second, right after QUESTIONS_INVALID_ANSWERS.
     */
    public static final String COMMON_ERROR =
        "common.error";

    public static final String QUESTIONS_INVALID_ANSWERS =
        "questions.invalidanswers";

    /**
     * Messages for client-side validation of the questions form all use the questions.javascript.
     * prefix, from QUESTIONS_JSMSG_REQUIRED through QUESTIONS_JSMSG_NUMERICVALUE.
     */
    public static final String QUESTIONS_JSMSG_REQUIRED =
        "questions.javascript.requiredquestions";

    public static final String QUESTIONS_JSMSG_REQ_NAME_BLANK =
        "questions.javascript.validrequestname";

    public static final String QUESTIONS_JSMSG_VALIDDATE =
        "questions.javascript.invaliddate";

    public static final String QUESTIONS_JSMSG_VALIDTIME =
        "questions.javascript.invalidtime";

    public static final String QUESTIONS_JSMSG_VALIDQTY =
        "questions.javascript.invalidqty";

    public static final String QUESTIONS_JSMSG_REQDATE =
        "questions.javascript.requireddate";

    public static final String QUESTIONS_JSMSG_TEXTLIMIT =
        "questions.javascript.textlimit";

    public static final String QUESTIONS_JSMSG_VALIDMENU =
        "questions.javascript.invlidmenuentry";

    public static final String QUESTIONS_JSMSG_RANGE =
        "questions.javascript.invalidrange";

    public static final String QUESTIONS_JSMSG_REGEX =
        "questions.javascript.invalidregex";

    /**
     * QUESTIONS_JSMSG_REQDATECURRTIME has its own key, separate from QUESTIONS_JSMSG_REQDATE, so
     * each needs its own translation entry.
     */
    public static final String QUESTIONS_JSMSG_REQDATECURRTIME =
        "questions.javascript.requireddatecurrtime";

    /**
     * QUESTIONS_JS_MENU_MORE_ITEMS lives under questions.javascript., not under questions.menu.
     * like the two other menu keys further down.
     */
    public static final String QUESTIONS_JS_MENU_MORE_ITEMS =
        "questions.javascript.menumoreitems";

    public static final String QUESTIONS_JSMSG_NUMERICVALUE =
        "questions.javascript.numericvalue";

    /**
     * Calendar keys from here through QUESTIONS_JSCAL_SELECTMESSAGE use the questions.jscalendar.
     * prefix, covering month and weekday names, date format, first day of week, AM/PM and the OK
     * button.
     */
    public static final String QUESTIONS_JSCAL_MONSHORT =
        "questions.jscalendar.monthsshort";

    public static final String QUESTIONS_JSCAL_MONLONG =
        "questions.jscalendar.monthslong";

    public static final String QUESTIONS_JSCAL_DAYS1CHAR =
        "questions.jscalendar.weekdays1char";

    public static final String QUESTIONS_JSCAL_DAYSSHORT =
        "questions.jscalendar.weekdaysshort";

    public static final String QUESTIONS_JSCAL_DAYSMED =
        "questions.jscalendar.weekdaysmedium";

    public static final String QUESTIONS_JSCAL_DAYSLONG =
        "questions.jscalendar.weekdayslong";

    public static final String QUESTIONS_JSCAL_DATEFORMAT =
        "questions.jscalendar.dateformat";

    public static final String QUESTIONS_JSCAL_FIRSTDAY =
        "questions.jscalendar.firstdayofweek";

    public static final String QUESTIONS_JSCAL_AM =
        "questions.jscalendar.am";

    public static final String QUESTIONS_JSCAL_PM =
        "questions.jscalendar.pm";

    public static final String QUESTIONS_JSCAL_OK =
        "questions.jscalendar.ok";

    public static final String QUESTIONS_JSCAL_SELECTMESSAGE =
        "questions.jscalendar.selectmessage";

    /**
     * From QUESTIONS_JSCAL_HOUR through QUESTIONS_JSCAL_CHOOSETIME, the values switch to the
     * questions.calendar. prefix despite the JSCAL constant names.
     */
    public static final String QUESTIONS_JSCAL_HOUR =
        "questions.calendar.hour";

    public static final String QUESTIONS_JSCAL_MINUTE =
        "questions.calendar.minute";

    public static final String QUESTIONS_JSCAL_TIME =
        "questions.calendar.time";

    public static final String QUESTIONS_JSCAL_NOW =
        "questions.calendar.now";

    public static final String QUESTIONS_JSCAL_DONE =
        "questions.calendar.done";

    public static final String QUESTIONS_JSCAL_CHOOSETIME =
        "questions.calendar.choosetime";

    /**
     * Keys for the menu widget use the questions.menu. prefix.
     */
    public static final String QUESTIONS_JSMENU_CLEAR =
        "questions.menu.clear";

    public static final String QUESTIONS_JSMENU_SELECTMESSAGE =
        "questions.menu.selectmessage";

    /**
     * Text for all categories.
     */
    public static final String CATEGORIES_ALL_TEXT =
        "categories.all.text";

    /**
     * CATEGORIES_AVAILABLE_REQUEST holds categories.available.requests, whose final word is plural
     * while the constant name is not.
     */
    public static final String CATEGORIES_AVAILABLE_REQUEST =
        "categories.available.requests";

    /**
     * CATEGORIES_SUB_CATEGORIES does not use the categories. prefix; its value starts with
     * subcategory.
     */
    public static final String CATEGORIES_SUB_CATEGORIES = "subcategory.lable.msg";

    /**
     * SERVICE_DESCRIPTION_LABEL's value sits under the select.service. prefix, next to the key
     * held by SELECT_SERVICE_BUTTON_LABEL.
     */
    public static final String SERVICE_DESCRIPTION_LABEL =
            "select.service.description.label";

    /**
     * Complete set of keys used in the plugin.
     */
    public static final String[] KEYS =
    {
        QUESTIONS_INVALID_ANSWERS,
        COMMON_ERROR,

        FREQUENT_ICON_ALT,
        COMMON_ICON_ALT,
        FAVORITE_ICON_ALT,

        ADD_TO_FAVORITES_ICON_ALT,
        REMOVE_FROM_FAVORITES_ICON_ALT,

        SELECT_SERVICE_BUTTON_LABEL,
        SHOW_SERVICE_DETAILS_BUTTON_LABEL,
        LIST_ALL_SERVICES_LINK,
        BROWSE_CATEGORIES_LINK,
        NO_DATA_FOUND,
        MORE_CATEGORIES_LINK,
        UNHANDLED_EXCEPTION,
        QUAL_PARSE_EXCEPTION,

        SERVICE_SUBCATEGORY_TITLE,
        SEARCH_SERVICE_RESULTS_TITLE,
        SERVICE_PRICE_LABEL,
        SERVICE_SRDPRICE_LABEL,
        SERVICE_SOPRICE_LABEL,
        ADD_TO_CART_SERVICE_BUTTON_LABEL,
        
        QUESTIONS_REQ_EDIT,
        QUESTIONS_REQ_EMAIL,
        QUESTIONS_REQ_LABEL,
        QUESTIONS_REQ_NAME,
        QUESTIONS_REQ_PHONE,

        QUESTIONS_REQUEST_EXPDATE,
        QUESTIONS_REQUEST_NAME,
        QUESTIONS_REQUEST_PRICE,
        QUESTIONS_REQUEST_QTY,
        QUESTIONS_REQUEST_REQDATE,

        QUESTIONS_FORM_ADDATTACH,
        QUESTIONS_FORM_ADDCART,
        QUESTIONS_FORM_SAVEDRAFT,
        QUESTIONS_FORM_SUBMIT,
        QUESTIONS_FORM_SUMMARY,
        QUESTIONS_FORM_CANCEL,
        QUESTIONS_FORM_PI,
        QUESTIONS_FORM_UPDATECART,


        QUESTIONS_INS_LABEL,
        QUESTIONS_JSMSG_VALIDDATE,
        QUESTIONS_JSMSG_VALIDTIME,

        QUESTIONS_RQD_LABEL,
        QUESTIONS_LABEL,
        QUESTIONS_JSMSG_REQ_NAME_BLANK,
        QUESTIONS_JSMSG_REQDATE,
        QUESTIONS_JSMSG_REQUIRED,
        QUESTIONS_JSMSG_REQDATECURRTIME,
        QUESTIONS_JSMSG_TEXTLIMIT,
        QUESTIONS_JSMSG_VALIDQTY,
        QUESTIONS_JSMSG_VALIDMENU,
        QUESTIONS_JSMSG_RANGE,
        QUESTIONS_JSMSG_REGEX,
        QUESTIONS_JSMSG_NUMERICVALUE,

        QUESTIONS_JSCAL_AM,
        QUESTIONS_JSCAL_DATEFORMAT,
        QUESTIONS_JSCAL_DAYS1CHAR,
        QUESTIONS_JSCAL_DAYSLONG,
        QUESTIONS_JSCAL_DAYSMED,
        QUESTIONS_JSCAL_DAYSSHORT,
        QUESTIONS_JSCAL_FIRSTDAY,
        QUESTIONS_JSCAL_MONLONG,
        QUESTIONS_JSCAL_MONSHORT,
        QUESTIONS_JSCAL_OK,
        QUESTIONS_JSCAL_PM,
        QUESTIONS_JSCAL_SELECTMESSAGE,

        QUESTIONS_JSMENU_CLEAR,
        QUESTIONS_JSMENU_SELECTMESSAGE,
        QUESTIONS_JS_MENU_MORE_ITEMS,

        QUESTIONS_JSCAL_HOUR,
        QUESTIONS_JSCAL_MINUTE,
        QUESTIONS_JSCAL_TIME,
        QUESTIONS_JSCAL_NOW,
        QUESTIONS_JSCAL_DONE,
        QUESTIONS_JSCAL_CHOOSETIME,

        CATEGORIES_ALL_TEXT,
        CATEGORIES_AVAILABLE_REQUEST,
        CATEGORIES_SUB_CATEGORIES,
        SERVICE_DESCRIPTION_LABEL,

        REGULAR_EXPRESSION_ERROR_MSG,
        QUESTIONS_REQUIRED_LABEL,
        QUESTIONS_DATEFIELD_LABEL,
        QUESTIONS_TIMEFIELD_LABEL

    };

}
