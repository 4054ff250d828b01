/*
 * Holds the server endpoint URLs, image folder paths, a preference name, a contact number and
 * shared selection maps. Every endpoint and image path is built while the class initializes, by
 * joining SITE_URL with a fixed suffix. Most endpoints are the same index.php entry point with a
 * different action query parameter. All fields are public, static and non-final, so any class can
 * read or replace them, and the selected_ maps hold process-wide state.
 */
package util;

import java.util.HashMap;

public class ConstValue {
    /*** START API VARIABLES  ****/
    /**
     * The backend's base address; the system property "site.url" points the app at another server.
     */
    public static String SITE_URL = System.getProperty("site.url", "https://polymer-rates.example/admin");
    /**
     * Static initializers run in textual order, so this URL and every later one copy SITE_URL's
     * value when the class loads; assigning SITE_URL afterwards leaves them pointing at the old
     * base.
     */
    public static String JSON_REGISTER = SITE_URL + "/index.php?component=jsonV2&action=register";
    public static String JSON_REGISTER_MOBILE = SITE_URL + "/index.php?component=jsonV2&action=register_mobile";
    public static String JSON_LOGIN = SITE_URL + "/index.php?component=jsonV2&action=login";
    public static String JSON_NEWS = SITE_URL + "/index.php?component=jsonV2&action=news";
    public static String JSON_LIST_GRADE = SITE_URL + "/index.php?component=jsonV2&action=listgrade";
    public static String JSON_CHOOSE_GRADE = SITE_URL + "/index.php?component=jsonV2&action=get_grades";
    public static String JSON_ADD_INTEREST = SITE_URL + "/index.php?component=jsonV2&action=add_myinterest";
    public static String JSON_GET_MYINTEREST = SITE_URL + "/index.php?component=jsonV2&action=get_mygrades";
    public static String JSON_LIST_SUBGRADE = SITE_URL + "/index.php?component=jsonV2&action=listsubgrade";
    public static String JSON_COMPANY = SITE_URL + "/index.php?component=jsonV2&action=company";
    public static String JSON_COUNTRY = SITE_URL + "/index.php?component=jsonV2&action=get_country";
    public static String JSON_GRADE = SITE_URL + "/index.php?component=jsonV2&action=grade";
    public static String JSON_PRICE = SITE_URL + "/index.php?component=jsonV2&action=price";
    public static String JSON_ADD_LEAD = SITE_URL + "/index.php?component=jsonV2&action=addlead";
    public static String JSON_LEAD = SITE_URL + "/index.php?component=jsonV2&action=leads";
    public static String JSON_OFFERS = SITE_URL + "/index.php?component=jsonV2&action=offers";
    public static String JSON_SUBSCRIBE = SITE_URL + "/index.php?component=jsonV2&action=subscribe";
    public static String JSON_CATEGORIES = SITE_URL + "/index.php?component=jsonV2&action=get_categories";
    public static String JSON_BUSINESS_BY_CATEGORY = SITE_URL + "/index.php?component=jsonV2&action=get_business_by_category";
    public static String JSON_BUSINESS_DETAIL = SITE_URL + "/index.php?component=jsonV2&action=get_business_detail";
    public static String JSON_CITY = SITE_URL + "/index.php?component=jsonV2&action=get_city";
    public static String JSON_PRICE_CITY = SITE_URL + "/index.php?component=jsonV2&action=get_price_city";
    public static String JSON_MY_BUSINESS = SITE_URL + "/index.php?component=jsonV2&action=get_mybusiness";
    public static String JSON_ADDMY_BUSINESS = SITE_URL + "/index.php?component=jsonV2&action=add_mybusiness";
    public static String JSON_ADDBUSINESS_LEAD = SITE_URL + "/index.php?component=jsonV2&action=add_business_lead";
    public static String JSON_DELETEBUSINESS_LEAD = SITE_URL + "/index.php?component=jsonV2&action=delete_lead";
    public static String JSON_GET_LEADS = SITE_URL + "/index.php?component=jsonV2&action=get_leads";
    public static String JSON_UPDATEMY_BUSINESS = SITE_URL + "/index.php?component=jsonV2&action=update_mybusiness";
    public static String JSON_SEND_OTP = SITE_URL + "/index.php?component=jsonV2&action=send_sms";
    public static String JSON_GET_PACKAGES = SITE_URL + "/index.php?component=jsonV2&action=get_packages";
    /**
     * Ends with an open user_id= parameter that the caller completes, so for user 42 the full
     * address is SITE_URL + "/paytm/?user_id=42".
     */
    public static String JSON_PAYMENT = SITE_URL + "/paytm/?user_id=";

    public static String JSON_GCM_UPDATE = SITE_URL + "/index.php?component=jsonV2&action=register_gcm";
    public static String JSON_AVAILABLE_POINTS = SITE_URL + "/index.php?component=jsonV2&action=available_leads";
    public static String JSON_BUY = SITE_URL + "/paypal/Checkout/index.php";
    /**
     * CommonUtilities.SERVER_URL copies this value when that class loads, so it keeps whatever
     * this field held at that moment.
     */
    public static String SIGNUP_SERVICE = SITE_URL + "/index.php?component=jsonV2&action=get_register";
    /**
     * Points at a static page under the same base rather than at the index.php action entry point.
     */
    public static String POLICY_URL = SITE_URL + "/policy.htm";
    /*** END API VARIABLES  ****/

    /*** POLYMER PRICE IMAGE PATHS  ****/
    public static String PRODUCT_URL = "/data/com.dallatra/products";
    /**
     * The four image folders differ only in their size directory, and each ends in a slash so a
     * file name can be joined on directly.
     */
    public static String PRO_IMAGE_ORIGIONAL_PATH = SITE_URL + "/userfiles/contents/origional/";
    public static String PRO_IMAGE_BIG_PATH = SITE_URL + "/userfiles/contents/big/";
    public static String PRO_IMAGE_SMALL_PATH = SITE_URL + "/userfiles/contents/small/";
    public static String PRO_IMAGE_ICON_PATH = SITE_URL + "/userfiles/contents/icon/";


    public static String MAIN_PREF = "dallatra";
    public static String CONTACT_NO = "+910000000000";

    /***LEADS DATA stored globally ****/

    public static HashMap<String, String> selected_city;
    /**
     * These maps start as null and stay null until some class assigns them, so a read before that
     * yields null.
     */
    public static HashMap<String, String> selected_lead;
    public static HashMap<String, String> selected_cate;
    public static HashMap<String, String> selected_company;
    public static HashMap<String, String> selected_grade;
    public static HashMap<String, String> selected_subgrade;
    public static HashMap<String, String> selected_news;
}
