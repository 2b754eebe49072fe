/*
 * Holds request parameter key strings as constants; the private constructor blocks instantiation,
 * so the class serves only as a namespace of static fields.
 */
package com.zaldetra.srms.plugin.util;

public class RequestParameter {
    public static final String DVF_FID = "fieldid";
    public static final String START_INDEX = "start-index";
    public static final String CHUNK_SIZE = "chunk-size";
    public static final String ID = "id";
    public static final String PARENT_CATEGORY = "root-id";
    public static final String SEARCH = "search";
    public static final String SEARCH_FAVORITES = "search-favorites";
    public static final String SORT = "sort";
    public static final String SHOW = "show";
    /**
     * Several values from here down are one to three letters long; a new key must not reuse any
     * existing string, or two constants would name the same parameter.
     */
    public static final String ENTITLEMENT = "e";
    public static final String OBO_USER = "u";
    public static final String USER_MODE = "user-mode";
    public static final String SHOW_CART = "ct";
    public static final String USE_LIST = "cdb";
    public static final String HIDE_LIST_LINK = "lsr";
    public static final String SORT_ORDER_PREF = "scs";
    public static final String SEARCH_FOR = "searchfor";
    public static final String SHOW_PRICE = "price-option";
    public static final String CUSTOMER_FILTER = "cfilter";

    /**
     * Private constructor. We want to force the usage of the constants
     */
    private RequestParameter() {
    }
}
