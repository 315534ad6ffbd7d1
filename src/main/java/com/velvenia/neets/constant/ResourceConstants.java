/*
 * Holds the app's shared configuration as static fields. It gives the server endpoint URLs, most
 * of them built by joining SERVER_URL_BASE with a path. It also holds two app id strings and a
 * shared WX_API handle, the IWXAPI type from the WeChat open SDK. Last come URL schemes and links
 * to other video apps. None of the values are computed at runtime except through string joining
 * when the class loads. Most URL fields are final, while WX_API and the scheme strings can be
 * reassigned by any code.
 */
package com.velvenia.neets.constant;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Every member is static, so callers read these values directly without creating an instance.
 */
public class ResourceConstants {
    /**
     * Root for every endpoint below that is built by concatenation; it carries the "/api" prefix,
     * so each path constant starts right after it.
     */
    public static final String SERVER_URL_BASE = "https://video-app.example/api";
    /**
     * These full-literal URLs repeat the base text instead of concatenating SERVER_URL_BASE, so
     * changing the base alone leaves them pointing at the old host.
     */
    public static final String API_HOTVIDEO_LIST = "https://video-app.example/api/col-videos-recommend/list-qualities";
    public static final String API_DAILY_RECOMMENDATION_URL = "https://video-app.example/api/video/recommendVideos";
    public static final String API_REALTIVE_NUMBER_URL = "https://video-app.example/api/video/realtiveNum";
    public static final String API_GET_ALLCATEGORY_URL = "https://video-app.example/api/video/allCategories";
    public static final String API_END_RECOMMENDATION_URL = "https://video-app.example/api/video/search";
    /**
     * The four operateLog endpoints split the record history by time range: today, yesterday, the
     * previous week, and anything earlier.
     */
    public static final String API_TODAY_RECORD_URL = "https://video-app.example/api/operateLog/today";
    public static final String API_YESTERDAY_RECORD_URL = "https://video-app.example/api/operateLog/yesterday";
    public static final String API_PREWEEK_RECORD_URL = "https://video-app.example/api/operateLog/preweeklogs";
    public static final String API_EARLIER_RECORD_URL = "https://video-app.example/api/operateLog/morelogs";
    public static final String API_SEARCHVIDEO_BY_TAG_URL = "https://video-app.example/api/video/searchByES";
    /**
     * Resolves to the same "/hotsearch/list" URL as API_SEARCH_URL further down.
     */
    public static final String API_SEARCHVIDEO_BY_KEYWORD_URL = "https://video-app.example/api/hotsearch/list";
    public static final String API_MY_SUBSCRIBE_LIST_URL = "https://video-app.example/api/video/subscribe";
    public static final String API_MY_WATCHED_LIST_URL = "https://video-app.example/api/video/reach";

    /**
     * From here on, each URL is SERVER_URL_BASE plus a path, e.g. "/register/app-register"
     * appended after ".../api".
     */
    public static final String API_MINE_MOBILELOGIN_URL = SERVER_URL_BASE + "/register/app-register";
    public static final String API_MINE_GETVALIDATECODE_URL = SERVER_URL_BASE + "/users/smses/login";
    public static final String API_MINE_UNBINDMOBILE_URL = SERVER_URL_BASE + "/register/unbindPhone";
    public static final String API_MINE_UPLOADIMAGE_URL = SERVER_URL_BASE + "/users/updateAvter";
    public static final String API_MINE_EDITNICKNAME_URL = SERVER_URL_BASE + "/users/updateNickName";
    public static final String API_MINE_EDITSIGN_URL = SERVER_URL_BASE + "/users/updateSign";
    public static final String API_MINE_FEEDBACK_URL = SERVER_URL_BASE + "/reportproblem/create-problem";
    public static final String API_MESSAGE_RECORD_URL = SERVER_URL_BASE + "/jmessage/list-messages";
    /**
     * Two WeChat login endpoints exist side by side; this one and API_WXLOGIN_OLD use different
     * paths under "/wx".
     */
    public static final String API_WXLOGIN = SERVER_URL_BASE + "/wx/ios_app/callback";
    public static final String API_WXLOGIN_OLD = SERVER_URL_BASE + "/wx/applogin";

    public static final String AIP_CANCLE_SUBSCRIBER = SERVER_URL_BASE + "/subscriber/cancle";
    public static final String API_NEWWEBSEACH = SERVER_URL_BASE + "/full-text/grab-datas";
    public static final String API_GRAB_THEMES = SERVER_URL_BASE + "/full-text/grab-themes";
    public static final String API_WATCHLOG = SERVER_URL_BASE + "/videoSeries/watchlogs";
    public static final String API_REACH_SERIES = SERVER_URL_BASE + "/videoSeries/watch";

    /**
     * Ends with "/", so a caller is expected to append a further path segment rather than use it
     * as is.
     */
    public static final String API_UPDATE = SERVER_URL_BASE + "/app-version/latest/";
    /**
     * Same path as API_GRAB_THEMES above, so both names yield an identical URL.
     */
    public static final String API_GRAB_THEME = SERVER_URL_BASE + "/full-text/grab-themes";
    public static final String API_ALL_WEBSOURCE = SERVER_URL_BASE + "/websites";
    public static final String API_GRABS_MORE = SERVER_URL_BASE + "/grabs";
    public static final String API_SUBSCRIBER_VIDEO = SERVER_URL_BASE + "/subscriber";
    public static final String API_VIDEO_SERIES = SERVER_URL_BASE + "/videoSeries/list";
    public static final String API_VIDEO_SOURCE = SERVER_URL_BASE + "/videoSource/list";
    public static final String API_VIDEO_SERIES_CHAILD = SERVER_URL_BASE + "/videoSource/links";
    public static final String API_LINK_SERIES = SERVER_URL_BASE + "/videoSource/links-series";
    public static final String API_VIDEO_SOURCE_VSCOL = SERVER_URL_BASE + "/videoSource/vsCol";
    public static final String VIDEO_TO_TOP = SERVER_URL_BASE + "/videos/enable-top";
    public static final String CANCLE_TO_TOP = SERVER_URL_BASE + "/videos/cancel-top";
    public static final String HOT_WORD = SERVER_URL_BASE + "/hotsearch/words";
    public static final String CLEAR_AD = SERVER_URL_BASE + "/domain-scripts/intercept";
    public static final String GRABDATAURL = SERVER_URL_BASE + "/vs/parsers/parse/grabDataUrl";
    public static final String AUDIT_STATE = SERVER_URL_BASE + "/sys-app-audits/audit-state";
    // 开屏页：广告、脚本与菜单状态，以及页面和广告的统计
    public static final String GET_AD_INFO = SERVER_URL_BASE + "/advertisements/ad-info";
    public static final String INIT_SCRIPT = SERVER_URL_BASE + "/scripts/init";
    public static final String GET_MENU_STATE = SERVER_URL_BASE + "/sys-app-menus/menu-state";
    public static final String PAGE_STATISTICS = SERVER_URL_BASE + "/statistics/page-enter";
    public static final String AD_EVENT_STATISTICS = SERVER_URL_BASE + "/statistics/ad-event";
    public static final String API_VIDEO_DETAIL = SERVER_URL_BASE + "/video/detail";
    /**
     * Contains a literal "{videoId}" and a fixed reachAllSeries=0 query, so a caller must replace
     * the placeholder before sending; API_MARK_VIDEO_WATCHED is the same path without either.
     */
    public static final String API_VIDEO_REACH = SERVER_URL_BASE + "/subscriber/reach/{videoId}?reachAllSeries=0";
    public static final String API_MARK_VIDEO_WATCHED = SERVER_URL_BASE + "/subscriber/reach";
    public static final String API_RECENTLYUPDATED = SERVER_URL_BASE + "/videoSeries/recentlyUpdated";
    /**
     * Trailing "/" again means a segment is appended by the caller.
     */
    public static final String GET_RECENTLY_RRECORED = SERVER_URL_BASE + "/videoSeries/latest-watch/";
    public static final String MARK_RECENTLY = SERVER_URL_BASE + "/videoSeries/recently-watch";
    public static final String API_CANCLE_VIDEO_WATCHED = SERVER_URL_BASE + "/video/reach/cancle";

    public static final String API_GETCREATE_LIST = SERVER_URL_BASE + "/col-videos/list";
    public static final String API_CREATE_DRAMA = SERVER_URL_BASE + "/col-videos/create";
    public static final String API_LOGOUT_URL = SERVER_URL_BASE + "/user/logout";
    public static final String API_RECOMMEND_VIDEOLIST = SERVER_URL_BASE + "/col-videos-recommend/list";
    public static final String API_CREATE_ITEM = SERVER_URL_BASE + "/col-videos/series";
    public static final String API_ADD_ITEM = SERVER_URL_BASE + "/col-videos/add-item";
    public static final String API_DELETE_ITEM = SERVER_URL_BASE + "/col-videos/remove-item";
    public static final String API_DELETE_LIST = SERVER_URL_BASE + "/col-videos/delete";
    public static final String API_DRAMA_DETAIL = SERVER_URL_BASE + "/col-videos-recommend/detail";
    public static final String API_DRAMA_LIST = SERVER_URL_BASE + "/col-videos-recommend/series";
    public static final String SEACH_DRAMA = SERVER_URL_BASE + "/col-videos-recommend/query";
    public static final String API_DRAMA_CREATE_DETAIL = SERVER_URL_BASE + "/col-videos/detail";
    public static final String API_UPDATE_DRAMA = SERVER_URL_BASE + "/col-videos/update";
    public static final String API_COLLECTION_DRAMA_LIST = SERVER_URL_BASE + "/col-videos/favorite-list";
    public static final String API_COLLECTION_DRAMA = SERVER_URL_BASE + "/col-videos/add-favorite";
    public static final String API_CANCLE_COLLECTION = SERVER_URL_BASE + "/col-videos/remove-favorite";
    /**
     * The bare "/register" path, which is also the prefix of API_MINE_MOBILELOGIN_URL and
     * API_MINE_UNBINDMOBILE_URL.
     */
    public static final String API_BIND_PHONE = SERVER_URL_BASE + "/register";
    public static final String API_RECEPT_MESSAGE = SERVER_URL_BASE + "/users/syssetting/resume-push";
    public static final String API_STOP_MESSAGE = SERVER_URL_BASE + "/users/syssetting/stop-push";
    public static final String API_ASEARCH_URL = SERVER_URL_BASE + "/video/asearch";
    public static final String API_SEARCH_URL = SERVER_URL_BASE + "/hotsearch/list";
    public static final String API_INDEX_BANNER_URL = SERVER_URL_BASE + "/banners/list";
    public static final String API_CLEAR_FOOTPRINT = SERVER_URL_BASE + "/footprint-logs/clear";
    public static final String API_FOOTPRINT_LOG = SERVER_URL_BASE + "/footprint-logs/list";
    public static final String API_DELETE_FOOTPRINT = SERVER_URL_BASE + "/footprint-logs/batch-delete";
    public static final String API_MARK_FOOTPRINT = SERVER_URL_BASE + "/footprint-logs/mark-footprintlog";

    /**
     * Plain string constant kept beside WX_API, the WeChat open SDK handle below.
     */
    public static final String WECHATAPI = "YOUR_WECHAT_APP_ID";

    /**
     * Like WECHATAPI, a fixed string with no logic attached to it in this class.
     */
    public static final String TENCENTAPI = "YOUR_TENCENT_APP_ID";

    /**
     * Not final and not assigned here, so it stays null until some other code stores an instance;
     * every reader shares that single reference.
     */
    public static IWXAPI WX_API;

    // URL schemes used to open third-party video apps
    public static String iqiyiSchema = "iqiyi://mobile/player";

    /**
     * Like the other scheme fields, this is a public non-final static, so any code may overwrite
     * it for the whole process.
     */
    public static String youkuSchema = "youku://play";

    /**
     * This scheme and acfunSchema end at the colon with no host or path, unlike the others, which
     * name a host such as "play" or "player".
     */
    public static String tencentSchema = "tenvideo2:";

    public static String acfunSchema = "acfun:";

    public static String bilibiliSchema = "bilibili://";

    public static String hntvSchema = "hntvmobile://player";

    public static String pptvSchema = "pptv://page/player";

    public static String sohuSchema = "sohuvideo://action";

    public static String tudouSchema = "tudou://jsbplay";

    /**
     * Ends in "//" with no host, like bilibiliSchema.
     */
    public static String letvSchema = "letvclient://";

    /**
     * A direct link to an installable package file rather than an app scheme, kept next to the
     * bilibili scheme.
     */
    public static String bilibiliApkDownLoadUrl = "https://dl.hdslb.com/mobile/latest/iBiliPlayer-html5_qqbrowser_app.apk";

    /**
     * Uses plain http and the bare host without the "/api" prefix, unlike SERVER_URL_BASE.
     */
    public static final String API_SHARE_H5 = "http://video-app.example";


}
