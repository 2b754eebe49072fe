/*
 * Gathers the form names and numeric field IDs used to address service request definitions,
 * categories, images, favorites, entitlements, question lists and question responses, along with
 * string keys, fixed values and image IDs. Each int constant names a single field, and the int
 * arrays group those IDs into one field list per form. Many constants share a value because the
 * same ID is reused across forms or under more than one name, so looking a field up by either name
 * reaches the same field. The class holds no state and needs no calls in any order.
 */
package com.zaldetra.srms.plugin.model.repositories.util;

/**
 * Every member is static. The int and String constants are compile-time constants, so Java copies
 * their values into each class that uses them, and changing one also means recompiling those
 * classes. The arrays are not inlined this way.
 */
public class SRMSConstants {

	public static final String SERVICE_REQUEST_DEFINITION_FORM = "SRD:ServiceRequestDefinition";

	// Obsolete
	public static final String SERVICE_ROOT_OBSOLETE_CATEGORIES_FORM = "SRM:CategoryReference";

	/**
	 * SERVICE_ROOT_CATEGORIES_FORM, SERVICE_CATEGORY_ASSOC_FORM and SERVICE_SUBCATEGORY_FORM hold
	 * the same form name, so root categories, category associations and subcategories all point at
	 * one form; editing one of the three leaves the other two unchanged.
	 */
	public static final String SERVICE_ROOT_CATEGORIES_FORM = "SRD:Categories_ServiceRequestDefinition";

	// These are obsolete
	public static final String SERVICE_CATEGORY_OBSOLETE_2_ASSOC_FORM = "SRM:Cat1-3Join";

	public static final String SERVICE_CATEGORY_ASSOC_FORM = "SRD:Categories_ServiceRequestDefinition";

	public static final String SERVICE_SUBCATEGORY_FORM = "SRD:Categories_ServiceRequestDefinition";

	public static final String SERVICE_REQUEST_IMAGES_FORM = "SRS:ServiceRequestImages";

	public static final String SERVICE_REQUEST_FAVORITES_FORM = "SRS:ServiceRequest_MyFavorites";

	public static final String SERVICE_CATEGORY_OBSOLETE_ASSOC_FORM = "SRM:Navigational Category";

	public static final String ENTITLEMENT_FORM = "ENT:Enttitlement Generate QUAL/CACHE";
	// SRD (Service Request Definition) Form Constants

	// CATEGORY_ Fields From Service_Request_Definition Form

	public static final int SRD_CATEGORY_1 = 1000000063;

	/**
	 * SRD_CATEGORY_1 to 3 share their values with CATEGORY_ASSOC_NAME1 to 3. The three
	 * _INSTANCE_ID fields below equal SUBCATEGORY_CATEGORY1_ID, CATEGORY_ASSOC_ID2 and
	 * CATEGORY_ASSOC_ID3 in turn.
	 */
	public static final int SRD_CATEGORY_2 = 1000000064;

	public static final int SRD_CATEGORY_3 = 1000000065;

	public static final int SRD_CATEGORY_1_INSTANCE_ID = 303785300;

	public static final int SRD_CATEGORY_2_INSTANCE_ID = 302974200;

	public static final int SRD_CATEGORY_3_INSTANCE_ID = 302974400;

	// SRD Fields from SERVICE_REQUEST_DEFINITION_FORM

	public static final int SRD_REQUEST_ID = 302850200;
	/**
	 * The value 179 serves as the ID field on several forms here: ROOT_CATEGORY_ID, CATEGORY_ID,
	 * CATEGORY_ASSOC_ID1, SUBCATEGORY_ID1, SRD_IMAGES_IMAGE_ID and SR_SRD_ID all hold it.
	 */
	public static final int SRD_ID = 179;
	/**
	 * Same value as ROOT_CATEGORY_IMAGE_ID and SUBCATEGORY_IMAGE_ID; SR_FIELD_IDS lists it by this
	 * name.
	 */
	public static final int SRD_IMAGE_ID = 302822400;

	public static final int SRD_REQUEST_FREQUENCY = 302771600;

	public static final int SRD_RECENT_REQUEST_COUNT = 302771610;

	public static final int SRD_TITLE = 301244700;

	public static final int SRD_DESCRIPTION = 301244800;

	public static final int SRD_IS_COMMON = 302785000;

	public static final int SRD_IS_FREQUENT = 302897800;

	public static final int SRD_EFFECTIVE_START_DATE = 240000013;

	public static final int SRD_SEARCH_CACHE = 303055600;

	public static final int SRD_TYPE = 301438012;

	public static final int SRD_COORD_GRP_ID = 302902000;

	public static final int SRD_IS_ONLINE = 302792000;

	public static final int SRD_LOCALE = 160;

	/**
	 * SR_SHOW_PRICE holds this same value, so the two names refer to one field.
	 */
	public static final int SRD_SHOW_SERVICEPRICE = 302798600;

	public static final int SRD_SO_PRICE = 304234200;

	/**
	 * Appears in SRD_FIDS, FAVORITES_FIDS and SR_FIELD_IDS, although it carries no SRD_ prefix.
	 */
	public static final int SR_PRICE = 302793000;

	public static final int OFFERING_TYPE = 304240550;

	public static final int RO_INSTANCE_ID = 304242570;

	public static final int RO_RECON_ID = 304242580;

	public static final int RO_DATASET_ID = 304242590;
	
	public static final int SOPRICE_UOM = 304262360;
	
	public static final int SOPRICE_PTP = 304262350;

	public static final int ROOT_CATEGORY_BROWSE_STATUS = 303787100;

	public static final int ROOT_CATEGORY_ID = 179;

	public static final int ROOT_CATEGORY_NAME = 302882800;

	public static final int ROOT_CATEGORY_LEVEL = 302893800;

	/**
	 * Has the same value as ROOT_CATEGORY_LEVEL and SUBCATEGORY_CATEGORY_LEVEL, so it names the
	 * same field.
	 */
	public static final int ROOT_CATEGORY_LEVEL2 = 302893800;

	public static final int ROOT_CATEGORY_DESCRIPTION = 302889900;

	public static final int ROOT_CATEGORY_IMAGE_ID = 302822400;

	public static final int ROOT_CATEGORY_HAS_CHILDREN = 303042700;

	public static final int ROOT_CATEGORY_SORT_INT = 302889300;

	public static final int ROOT_BASE_INSTANCE_ID = 303747500;

	public static final int ROOT_CATEGORY_PARENT_ID = 303903200;

	/**
	 * Same value as SRD_CATEGORY_2_INSTANCE_ID and CATEGORY_ASSOC_ID2.
	 */
	public static final int CATEGORY2_INSTANCE_ID = 302974200;

	/**
	 * Holds the same value as QM_MENU_STATUS, and the literal 7 in SRD_FIDS and FAVORITES_FIDS has
	 * that value too.
	 */
	public static final int CATEGORY_STATUS = 7;

	public static final int CATEGORY_ID = 179;

	public static final int CATEGORY_DESCRIPTION = 1000000000;

	public static final int CATEGORY_LEVEL_1 = 1000000744;

	public static final int CATEGORY_LEVEL_2 = 1000000745;

	public static final int CATEGORY_LEVEL_3 = 1000000746;

	/**
	 * Equal to ROOT_CATEGORY_BROWSE_STATUS.
	 */
	public static final int CATEGORY_BROWSE_STATUS = 303787100;

	public static final int CATEGORY_ASSOC_ID1 = 179;

	public static final int CATEGORY_ASSOC_NAME1 = 1000000063;

	public static final int CATEGORY_ASSOC_TAG1 = 302830900;

	public static final int CATEGORY_ASSOC_ID2 = 302974200;

	public static final int CATEGORY_ASSOC_NAME2 = 1000000064;

	public static final int CATEGORY_ASSOC_TAG2 = 302830100;

	public static final int CATEGORY_ASSOC_ID3 = 302974400;

	public static final int CATEGORY_ASSOC_NAME3 = 1000000065;

	public static final int CATEGORY_ASSOC_TAG3 = 302831100;

	public static final int SUBCATEGORY_ID1 = 179;

	/**
	 * The SUBCATEGORY_ values from name through parent ID repeat the ROOT_CATEGORY_ values one for
	 * one, which matches the single form name the two groups share.
	 */
	public static final int SUBCATEGORY_NAME = 302882800;

	public static final int SUBCATEGORY_CATEGORY_LEVEL = 302893800;

	public static final int SUBCATEGORY_DESCRIPTION = 302889900;

	public static final int SUBCATEGORY_IMAGE_ID = 302822400;

	public static final int SUBCATEGORY_HAS_CHILDREN = 303042700;

	public static final int SUBCATEGORY_SORT_INT = 302889300;

	public static final int SUBCATEGORY_BASE_INSTANCE_ID = 303747500;

	public static final int SUBCATEGORY_PARENT_ID = 303903200;

	public static final int SUBCATEGORY_CATEGORY1_ID = 303785300;

	// Images Form

	public static final int SRD_IMAGES_IMAGE_ID = 179;

	public static final int SRD_IMAGES_IMAGE_NAME = 302823200;

	public static final int SRD_IMAGES_ATTACHMENT = 301637100;

	// User Favorites form

	public static final int FAVORITES_SUBMITTER = 2;
	public static final int FAVORITES_SRD_NUMBER = 302849400;

	// Entitlements form
	public static final int ENT_LAST_MODIFIED_DATE = 6;

	public static final int ENT_QUAL = 301354999;

	public static final int ENT_REMEDY_LOGIN_ID = 301363101;

	/**
	 * The private constructor stops the class from being instantiated, so it serves only as a
	 * holder for static members.
	 */
	private SRMSConstants() {}

	// Static (Constant) Fields
	public static final int[] SRD_FIDS = { SRD_ID, SRD_IMAGE_ID, SRD_TITLE,
			SRD_DESCRIPTION, SRD_CATEGORY_1, SRD_IS_COMMON, SRD_IS_FREQUENT,
			SRD_RECENT_REQUEST_COUNT, 1, 7, 112, SRD_EFFECTIVE_START_DATE,
			SRD_SEARCH_CACHE, 240000014, 301251902, SRD_TYPE, 301453000,
			302760900, 302771500, 302783800, SRD_IS_ONLINE, SR_PRICE, 302793100,
			302793400, 302793700, 302796800, 302830900,
			302831000, 302831100,
			302831200, 302849400, SRD_COORD_GRP_ID, SRD_CATEGORY_2,
			SRD_CATEGORY_3, SRD_SO_PRICE, SR_PRICE, 304234600,
			304234700, OFFERING_TYPE, RO_INSTANCE_ID, RO_RECON_ID,
			RO_DATASET_ID, SRD_SHOW_SERVICEPRICE, SRD_CATEGORY_1_INSTANCE_ID,
			SRD_CATEGORY_2_INSTANCE_ID, SRD_CATEGORY_3_INSTANCE_ID };

	/**
	 * Lists the name, ID, level, description, image, sort, base instance and parent fields plus
	 * CATEGORY2_INSTANCE_ID; it leaves out the browse-status and has-children fields.
	 */
	public static final int[] SERVICE_ROOT_CATEGORY_FIDS = { ROOT_CATEGORY_NAME,
			ROOT_CATEGORY_ID, ROOT_CATEGORY_LEVEL, ROOT_CATEGORY_DESCRIPTION,
			ROOT_CATEGORY_IMAGE_ID, ROOT_CATEGORY_SORT_INT,
			ROOT_BASE_INSTANCE_ID, ROOT_CATEGORY_PARENT_ID,
			CATEGORY2_INSTANCE_ID };

	public static final int[] SERVICE_CATEGORY_FIDS = { CATEGORY_ID,
			CATEGORY_DESCRIPTION, CATEGORY_LEVEL_1, CATEGORY_LEVEL_2,
			CATEGORY_LEVEL_3 };

	/**
	 * Grouped as ID, name and tag for each of the three levels. The names equal SRD_CATEGORY_1 to
	 * 3, and the level 2 and 3 IDs equal the SRD_CATEGORY_2 and 3 instance IDs, while level 1 uses
	 * 179.
	 */
	public static final int[] SERVICE_CATEGORY_ASSOC_FIDS = { CATEGORY_ASSOC_ID1,
			CATEGORY_ASSOC_NAME1, CATEGORY_ASSOC_TAG1, CATEGORY_ASSOC_ID2,
			CATEGORY_ASSOC_NAME2, CATEGORY_ASSOC_TAG2, CATEGORY_ASSOC_ID3,
			CATEGORY_ASSOC_NAME3, CATEGORY_ASSOC_TAG3 };

	public static final int[] SERVICE_IMAGE_FIDS = { SRD_IMAGES_IMAGE_ID,
			SRD_IMAGES_IMAGE_NAME, SRD_IMAGES_ATTACHMENT };

	/**
	 * Starts with the submitter and SRD number, then repeats the SRD_FIDS run from the literal 1
	 * through SRD_CATEGORY_3, without SRD_IS_ONLINE. The trailing comma is legal Java and adds no
	 * element.
	 */
	public static final int[] FAVORITES_FIDS = { FAVORITES_SUBMITTER,
			FAVORITES_SRD_NUMBER, 1, 7, 112, SRD_EFFECTIVE_START_DATE,
			SRD_SEARCH_CACHE, 240000014, 301251902, SRD_TYPE, 301453000,
			302760900, 302771500, 302783800, SR_PRICE, 302793100, 302793400,
			302793700, 302796800, 302830900, 302831000, 302831100,
			302831200, 302849400, SRD_COORD_GRP_ID, SRD_CATEGORY_2,
			SRD_CATEGORY_3, };

	/**
	 * All three entries are named constants declared above, with no literals mixed in.
	 */
	public static final int[] ENTITLEMENT_FIDS = { ENT_LAST_MODIFIED_DATE,
			ENT_QUAL, ENT_REMEDY_LOGIN_ID };

	/**
	 * These two values are the only browse states defined here; they are values, unlike
	 * ROOT_CATEGORY_BROWSE_STATUS, which is a field ID.
	 */
	public static final int ROOT_CATEGORY_BROWSE_STATUS_VISIBLE = 0;

	public static final int ROOT_CATEGORY_BROWSE_STATUS_HIDDEN = 1;

	/**
	 * These are sort values, distinct from the ROOT_CATEGORY_SORT_INT field ID that names the
	 * field itself.
	 */
	public static final int ROOT_CATEGORY_SORT_INT_ALL = 1;

	public static final int ROOT_CATEGORY_SORT_INT_QUICKPICKS = 2;

	public static final String QUAL_STRING_KEY = "search";

	public static final String SORT_KEY = "sort";

	public static final String FIRST_RETRIEVE_KEY = "first-index-to-retrieve";

	public static final String MAX_RETRIEVE_KEY = "max-to-retrieve";

	public static final String SORT_FAVORITES = "favorites";

	public static final String SORT_COMMON = "system requests";

	public static final String SORT_FREQUENT = "hot list";
	
	/**
	 * An int field ID paired by name with the String MENU_TYPE. In the same way QM_MENU_STATUS
	 * pairs with MENU_STATUS, which is held as text rather than as a number.
	 */
	public static final int QM_MENU_TYPE = 1000000007;
	
	public static final String MENU_TYPE = "Question Static Menus";
	
	public static final int QM_MENU_STATUS = 7;
	
	public static final String MENU_STATUS = "2000";
	
	public static final int QM_MENU_QUESTION_ID = 301534700;
	
	public static final String YES = "Yes";
	
	public static final String NO = "No";
	
	public static final String LIST_SERVICES = "List Related Services";

	public static final String BROWSE_SUBCATS = "Browse Subcategories";
	
	public static final int DEFAULT_SHOW_CART = 1;
	
	public static final int DEFAULT_LIST_SERVICES = 0;
	
	public static final int DEFAULT_HIDE_SERVICES_LINK = 0;
	
	/**
	 * Plain image file names, unlike the image ID strings further down, which are kept exactly as
	 * given.
	 */
	public static final String FAVORITES_IMAGE_NAME = "Favorite_16.jpg";

	public static final String FREQUENTS_IMAGE_NAME = "Hotlist_16.jpg";

	public static final String COMMONS_IMAGE_NAME = "System_16.jpg";

	public static final String DEFAULT_SERVICE_IMAGE_ID = "AG001143D417CBv8qvRQ#GBbEQjRkJ";
	
	public static final String SERVICE_CELL_BACKGROUND_IMAGE_ID = "AG2A0720524153_FYRTAdeHrJAJrwT";
	
	/**
	 * Differs from SERVICE_CELL_BACKGROUND_IMAGE_ID only by one trailing character, so the two are
	 * easy to confuse when editing.
	 */
	public static final String SERVICE_CELL_BACKGROUND_ONELINE_IMAGE_ID ="AG2A0720524153_FYRTAdeHrJAJrwTx";
	
	public static final String CATEGORY_BACKGROUND_IMAGE_ID = "AG2A0720524153dFYRTAZ8_pJAzrsT";

	public static final String USER_MODE_NORMAL = "NORMAL";
	
	public static final String USER_MODE_GUEST = "GUEST";
	
	/**
	 * The QL_ constants below go with this form, and QL_FIELD_IDS collects all 22 of them.
	 */
	public static final String QUESTION_LIST_JOIN = "SRM:QuestionList_Join";
	
	public static final int QL_SRD_ID =  300717400;
	
	public static final int QL_QL_ID =  302905000;
	
	public static final int QL_STATUS =  300317500;
	
	public static final int QL_QUESTION_TEXT =  300992400;
	
	public static final int QL_ANSWER_FORMAT =  300996500;
	
	public static final int QL_REQUIRED = 300992600;
	
	public static final int QL_CHOICE1= 300995100;
	
	public static final int QL_CHOICE2= 300995300;
	
	public static final int QL_CHOICE3= 300995500;
	
	public static final int QL_NUMCHOICES=300996400;
	
	public static final int QL_DEFAULT_VALUE= 400107500;
	
	public static final int QL_DEF_MENUL= 303051000;
	
	public static final int QL_DEF_MENUV= 303051100;
	
	public static final int QL_PREFIX= 300994600;
	
	public static final int QL_SUFFIX= 300994700;
	
	public static final int QL_ORDER= 301376100;
	
	public static final int QL_MENU_FORMNAME= 301086200;
	
	public static final int QL_MENU_VALUE_FIELD=303766200;
	
	public static final int QL_MENU_LABEL_FIELD = 303766100;
	
	public static final int QL_MENU_ORDER_FIELD = 303669501;
	
	public static final int QL_MENU_QUALIFICATION = 303761900;
	
	public static final int QL_ADVANCED_QUALIFICATION = 300035300;
	
	/**
	 * The order differs from the declaration order: QL_DEFAULT_VALUE comes after the two DEF_MENU
	 * entries, and the label field comes before the value field.
	 */
	public static final int[] QL_FIELD_IDS = {  QL_SRD_ID, QL_QL_ID, 
		 QL_STATUS, QL_QUESTION_TEXT, QL_ANSWER_FORMAT, QL_REQUIRED, QL_CHOICE1, 
		 QL_CHOICE2, QL_CHOICE3, QL_NUMCHOICES, QL_DEF_MENUL, QL_DEF_MENUV, 
		 QL_DEFAULT_VALUE, QL_PREFIX, QL_SUFFIX, QL_ORDER, QL_MENU_FORMNAME,
		QL_MENU_LABEL_FIELD, QL_MENU_VALUE_FIELD, QL_MENU_ORDER_FIELD, QL_MENU_QUALIFICATION, QL_ADVANCED_QUALIFICATION};
	
	/**
	 * Same form name as SERVICE_REQUEST_DEFINITION_FORM. SR_TITLE, SR_DESC and SR_SHOW_PRICE also
	 * equal SRD_TITLE, SRD_DESCRIPTION and SRD_SHOW_SERVICEPRICE.
	 */
	public static final String SR_DEFINITION = "SRD:ServiceRequestDefinition";
	
	public static final int SR_SRD_ID = 179;
	
	public static final int SR_TITLE = 301244700;
	
	public static final int SR_DESC = 301244800;
	
	public static final int SR_INSTRUCTIONS = 302823600;
	
	public static final int SR_TURNAROUND_TIME = 302793500;
	
	public static final int SR_TURNAROUND_TIME_UNITS = 302793600;
	
	public static final int SR_SHOW_TURNAROUND = 302798500;
	
	public static final int SR_SHOW_PRICE = 302798600;
	
	public static final int SR_SHOW_EXP_COMPLETION = 302798700;
	
	public static final int SR_SHOW_REQUIRED_BY = 302798800;
	
	public static final int SR_SHOW_PHONE = 302798900;
	
	public static final int SR_SHOW_EMAIL = 302799000;
	
	public static final int SR_SHOW_ATTACHMENT = 302799200;
	
	public static final int SR_SHOW_INSTRUCTIONS = 302800100;
	
	public static final int SR_SHOW_QTY = 303490100;
	
	/**
	 * Mixes SR_ constants with SR_PRICE, SRD_IMAGE_ID, SRD_COORD_GRP_ID and the literal field 1,
	 * which also appears in SRD_FIDS and FAVORITES_FIDS.
	 */
	public static final int[] SR_FIELD_IDS = {SR_SRD_ID, SR_TITLE, SR_DESC,
		SR_INSTRUCTIONS, SR_PRICE, SR_TURNAROUND_TIME, SR_TURNAROUND_TIME_UNITS,
		SR_SHOW_TURNAROUND, SR_SHOW_PRICE, SR_SHOW_EXP_COMPLETION, SR_SHOW_REQUIRED_BY,
		SR_SHOW_PHONE, SR_SHOW_EMAIL, SR_SHOW_ATTACHMENT, SR_SHOW_INSTRUCTIONS, SR_SHOW_QTY, 
		SRD_IMAGE_ID, SRD_COORD_GRP_ID, 1};
	
	/**
	 * MQR_QUESTION_TEXT shares its value with QL_QUESTION_TEXT, while MQR_ANSWER_FORMAT and
	 * QL_ANSWER_FORMAT hold different values. No array in this class gathers the MQR_ fields.
	 */
	public static final String MULTIPLE_QUESTION_RESP = "SRD:MultipleQuestionResponse";
	
	public static final int MQR_SR_ID = 301368700;
	
	public static final int MQR_QUESTION_ID = 301020200;
	
	public static final int MQR_QUESTION_TEXT = 300992400;
	
	public static final int MQR_ANSWER_CHAR = 303630000;
	
	public static final int MQR_ANSWER_FORMAT = 300992500;
	
	public static final int MQR_COMMIT_STATUS = 303632200;
	
	public static final int MQR_QUESTION_ORDER = 303632100;
	
	public static final int MQR_ANSWER_LABEL = 303669500;
	
	/**
	 * TREE_ROOT_IMAGE_ID and TREE_QUESTION_IMAGE_ID hold the same string, so the root and question
	 * entries resolve to one image.
	 */
	public static final String TREE_ROOT_IMAGE_ID = "AG005056B508BBNTK6TQUfS2Awua8Q";
	
	public static final String TREE_QUESTION_IMAGE_ID = "AG005056B508BBNTK6TQUfS2Awua8Q";
	
	public static final String TREE_CONDITION_IMAGE_ID = "AG005056B508BB6DG6TQrsi1AwRq8Q";

}
