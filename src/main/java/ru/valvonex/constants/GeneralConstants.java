/*
 * Holds shared values as constants: content ids, sort keys that are sent as strings, event codes,
 * hosts, and names for stored crypto entries. DevelopOptions holds mutable runtime overrides,
 * where -1 or null means none. AppConfiguration reads its sAppVersion and sSubsiteId before
 * falling back to its own values. applyUrlReplacement rewrites URLs with regex rules taken from a
 * single override string.
 */
package ru.valvonex.constants;

import java.util.regex.Pattern;

public final class GeneralConstants {

    public static final int PERSON_TYPE_DIRECTOR = 3;
    public static final int PERSON_TYPE_ACTOR = 6;

    public static final int CATEGORY_ID_MOVIES = 14;
    public static final int CATEGORY_ID_SERIES = 15;
    public static final int CATEGORY_ID_CARTOONS = 17;

    public static final int GENRE_FOR_ADULTS = 124;

    /**
     * The value -1 acts as the "all" filter for genre, paid type and category in collection
     * queries.
     */
    public static final int COLLECTIONS_GENRE_ALL = -1;
    public static final int COLLECTIONS_PAID_TYPES_ALL = -1;
    public static final int COLLECTIONS_CATEGORY_ALL = -1;

    public static final int COLLECTIONS_PAID_TYPES_SUBSCRIPTION = 0;
    public static final int COLLECTIONS_PAID_TYPES_BLOCKBUSTERS = 1;

    public static final int COUNT_LOAD_ITEMS = 20;

    public static class CATALOG_SORT {

        public static final String POPULAR = "pop";

        public static final String NEW = "new";

        public static final String BOXOFFICE = "boxoffice";

        public static final String BUDGET = "budget";

        public static final String IMDB = "imdb";

        public static final String KP = "kp";

        public static final String IVI = "ivi";

        public static final String YEAR = "year";

        public static final String RELEVANCE = "relevance";

        public static final String PRIORITY_IN_COLLECTION = "priority_in_collection";

        public static final String EPISODE = "episode";
    }

    public static class COLLECTIONS_SORT {
        public static final String PRIORITY = "priority";
        public static final String RELEVANCE = "relevance";
        public static final String CH_NUM = "ch_num";
    }

    public static final String URL_HOST_IVI_RU = "valvonex.ru";

    public static final String URL_SCHEME_HTTP = "http";

    public static final int NETWORK_CONNECTED = 1152;
    public static final int MOUNTED_MEDIA_STATUS_CHANGED = 1158;

    public static final int SEND_LOGGER_CONTENT_DOWNLOAD = 6143;

    public static final int DEFAULT_USER_ID = -1337;

    public static final int DB_ERROR = 2150;
    public static final int OFFLINE_CONTENT_WATCHED_TASK_CREATED = 1160;

    public static final String RECOMMENDATION_SERVICE_HYDRA = "hydra";

    /**
     * These use the same -1 meaning "unset" that AppConfiguration relies on.
     */
    public static final int APP_VERSION_UNDEFINED = -1;
    public static final int SUBSITE_ID_UNDEFINED = -1;

    /**
     * This is not final and has no initializer, so it stays null until something assigns it.
     */
    public static String PARTNER_ID;
    public final static String REFERER = "http://valvonex.ru/";

    public static final String GCM_SENDER_ID = "GCM_SENDER_ID_PLACEHOLDER";
    
    public static final String APPSFLYER_APP_KEY = "APPSFLYER_APP_KEY_PLACEHOLDER";

    public static boolean sUsingAndroidTvUiNow;

    public static class CURRENCY {
        public static final String USD = "USD";
        public static final String EUR = "EUR";
        public static final String RUB = "RUB";
    }

    public static final String BASE_CRYPTO_SECRET_KEY = "BASE_CRYPTO_SECRET_KEY_PLACEHOLDER";
    public static final String BASE_CRYPTO_IV_KEY = "BASE_CRYPTO_IV_KEY_PLACEHOLDER";
    public static final String CRYPTO_STORAGE_NAME = "drmkeys";

    /**
     * These are names of stored entries, not key material: the secret key and IV are saved under
     * these names.
     */
    public static final String PREF_CRYPTO_SECRET_KEY = "CRYPTO_SECRET_KEY";
    public static final String PREF_CRYPTO_IV = "CRYPTO_IV";


    /**
     * Each field is static and writable at runtime, so a change affects every later lookup.
     */
    public final static class DevelopOptions {

        // Переопределяем версию приложения
        public static int sAppVersion = -1;
        // Переопределяем id подсайта
        public static int sSubsiteId = -1;
        // url перехода на сайт для покупки
        public static String sPurchaseRedirectUrl = null;
        public static boolean sEnableDownloadAll = false;
        public static boolean sDownloadFromContentGet = false;
        // правила замены в url: "regex%%replacement", разделённые "@@"
        public static String sReplacementRegex = null;

        /**
         * "@@" separates rules, and "%%" separates each rule's regex from its replacement.
         */
        private static final Pattern rulesSplit = Pattern.compile("@@");
        private static final Pattern replacementSplit = Pattern.compile("%%");

        public static String applyUrlReplacement(final String url) {
            if (null == sReplacementRegex) {
                return url;
            } else {
                try {
                    String urlWithReplacement = url;
                    final String[] rules = rulesSplit.split(sReplacementRegex);
                    if (null != rules && rules.length > 0) {
                        for (int i = 0; i < rules.length; i++) {
                            final String rule = rules[i];
                            final String[] ruleAndReplacement = replacementSplit.split(rule);
                            if (null != ruleAndReplacement && ruleAndReplacement.length > 1) {
                                urlWithReplacement = urlWithReplacement.replaceAll(ruleAndReplacement[0], ruleAndReplacement[1]);
                            }
                        }
                    }
                    return urlWithReplacement;
                } catch (Exception e) {
                    e.printStackTrace();
                    return url;
                }
            }
        }
    }

    public final static class WidevineClassicParams {
        public static final String PORTAL = "iviru";
        public static final String SERVER = "https://w.valvonex.ru/getemms/";
    }

    public final static class WidevineModularParams {
        public static final String SERVER = "https://w.valvonex.ru/proxy/";
    }
}
