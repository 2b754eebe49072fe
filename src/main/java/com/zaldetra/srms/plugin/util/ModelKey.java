/*
 * String constants used as model keys; the private constructor keeps the class from being
 * instantiated.
 */
package com.zaldetra.srms.plugin.util;

public class ModelKey {
	// keys for the model objects
	public static final String AR_SERVER_HOST = "arserver-host";
	/**
	 * DVF_FID and DVFFID hold different strings, dvf-fid and dvfFId, so a value stored under one
	 * is not found under the other.
	 */
	public static final String DVF_FID = "dvf-fid";
	public static final String DVFFID = "dvfFId";
	public static final String PARENT_CATEGORY = "parentCategory";
	public static final String MAX_CATEGORIES = "max-categories";


	/**
	 * Values mix hyphenated, camel-case and underscore forms, e.g. SR_IMAGE_ID is imageId and
	 * CUSTOM_DATE_PATTERN is custom_date_pattern, so refer to the constant rather than retyping
	 * its value.
	 */
	public static final String DATA = "data";
	public static final String FIRST_RETRIEVED = "1st-datum-retrieved";
	public static final String NUMBER_RETRIEVED = "number-retrieved";
	public static final String NUMBER_MATCHED = "number-matched";
	public static final String BASE_URL = "base-url";
	public static final String PLUGIN_SUPPORT = "pluginSupport";
	public static final String VIEW_NAME = "view-name";

	public static final String FAVORITES_IMAGE_NAME = "favorites-image-name";
	public static final String FREQUENTS_IMAGE_NAME = "frequents-image-name";
	/**
	 * The value is common-image-name, without the s found in the constant name.
	 */
	public static final String COMMONS_IMAGE_NAME = "common-image-name";
	public static final String ADD_TO_IMAGE_NAME = "add-to-image-name";
	public static final String REMOVE_FROM_IMAGE_NAME = "remove-from-image-name";

	public static final String EXCEPTION_CAUSE = "unhandled-exception-cause";
	public static final String EXCEPTION_INFO = "unhandled-exception-info";
	public static final String USER_MODE = "user-mode";
	/**
	 * The values differ by one letter, SRD-id against SR-id, so the two keys are easy to confuse.
	 */
	public static final String SRD_ID = "SRD-id";
	public static final String SR_ID = "SR-id";
	public static final String SOURCE = "source";
	public static final String SR_DETAILS = "sr-details";
	public static final String SR_IMAGE_ID = "imageId";
	public static final String CONFIG_RULES = "configuration-rules";
	public static final String QUESTION_RESPONSES = "question-responses";

	public static final String LOCALE = "locale";
	public static final String USER_PREF = "userpref";
	
	public static final String OBO_USER = "obo-user";
	public static final String EXPECTED_COMPLETION_TIME = "expected-completion";
	public static final String USE_ENTITLEMENTS = "use-entitlements";
	public static final String SHOW_CART_BUTTON = "show-cart-button";

	
	public static final String POPULAR_SERVICES = "popular-services";
	public static final String FAVORITE_SERVICES = "favorite-services";
	public static final String CATEGORY_DATA = "category-data";
	public static final String SHOW_CATEGORIES_DOCK = "show-categories-dock";
	public static final String TOP_CATEGORIES_DATA = "top-categories-data";
	public static final String SVCS_VIEW_TYPE = "services-view-type";
	/**
	 * The value is searchfor, with no hyphen, unlike most keys in this group.
	 */
	public static final String SEARCH_FOR = "searchfor";
	public static final String SHOW_PRICE = "price-option";
	public static final String CUSTOM_DATE_PATTERN = "custom_date_pattern";
	public static final String CUSTOM_TIME_PATTERN = "custom_time_pattern";

	public static final String SERVICE_CELL_BACKGROUND_IMAGE_ID = 
            "service-cell-background-image-id";
    public static final String CATEGORY_BACKGROUND_IMAGE_ID = 
            "category-background-image-id";

	private ModelKey() {
	}

}
