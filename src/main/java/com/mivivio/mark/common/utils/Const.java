/*
 * Collects constants shared across the app: intent extras and actions, request, result and handler
 * message codes, preference keys, storage paths, service URLs, third-party app ids and storage
 * bucket names. Senders and receivers that use the same constant stay in agreement, because
 * changing a value here changes both sides at once. The two directory paths are computed once,
 * when the class loads.
 */
package com.mivivio.mark.common.utils;

import android.os.Environment;

import java.io.File;

public class Const {

    // 实例的名称空间
    public static final String APP_NAME_SPACE = "com.anybeen.app.shop";
    // 实例的名称 Activity
    public static final String APP_NAME_SHOP_MAIN_ACTION = "android.intent.action.shop.MAIN";
    // 实例的名称 Activity
    public static final String APP_NAME_BUY_MAIN_ACTION = "android.intent.action.buy.MAIN";

    public static final String ACTION_LOAD_SHOP_INFO = "com.store.load.SHOPINFO";// 加载

    public static final String FILE_HEAD = "file://";
    public static final String FILE_SLASH = "/";
    public static final String FILE_RESOURCE = "resource";
    public static final String LAUNCH_IMAGE_FILE = "img_splash_bg.jpg";
    /**
     * Read from external storage at class load and ending with a separator so callers can append a
     * file name: with storage at /sdcard this is /sdcard/coocoosale/.
     */
    public static final String fileSaveDirectory = Environment.getExternalStorageDirectory() + File.separator + "coocoosale"+ File.separator;
    public static final String fileDirectory= Environment.getExternalStorageDirectory() + File.separator + "share"+ File.separator;

    // COOKIE
    public static final String COOKIE_KEY = "store_token";
    /**
     * The leading dot lets the cookie apply to the domain and its subdomains.
     */
    public static final String COOKIE_URL = ".storefront.example"; // cookie的域名
    /**
     * App ids for the Tencent, Sina and WeChat SDKs, one for each sale or buy variant; both
     * Tencent ids hold the same string.
     */
    public static final String OPEN_TENCENT_APPID_sale = "YOUR_TENCENT_APP_ID";
    public static final String OPEN_SINA_APPID_sale = "YOUR_SINA_APP_ID_SALE";
    public static final String OPEN_TENCENT_APPID_buy = "YOUR_TENCENT_APP_ID";
    public static final String OPEN_SINA_APPID_buy = "YOUR_SINA_APP_ID_BUY";
    public static final String OPEN_WEIXIN_APPID_sale = "YOUR_WEIXIN_APP_ID_SALE";
    public static final String OPEN_WEIXIN_APPID_buy = "YOUR_WEIXIN_APP_ID_BUY";

    public static final String INTENT_NAME_CHANNEL = "channel"; // 手机厂商渠道
    public static final String OSS_BUCKET_NAME_DEFAULT = "mivivio-storage1"; // oss容器名
    public static final String OSS_BUCKETNAME_PRIVATE = "mivivio-security"; // oss容器名
    /**
     * The split strings join at compile time into one constant; the private and default endpoints
     * are equal.
     */
    public static final String OSS_ENDPOINT_PRIVATE = "http://oss-cn-hangzhou.aliyuncs" + ".com"; // oss域名
    public static final String OSS_ENDPOINT_DEFAULT = "http://oss-cn-hangzhou.aliyuncs" + ".com"; // oss域名
    public static final String OSS_ENDPOINT_IMG_DEFAULT = "http://img-cn-hangzhou.aliyuncs" + ".com"; // oss-img域名
    public static final String BUBBLE_AG = "bubble_all_goods"; // 第一次提示
    public static final String BUBBLE_SS = "bubble_set_up";
    public static final String API_BASE_URL = "http://shop.storefront.example/api"; // 商店
    public static final String H5_BASE_URL = "https://m.storefront.example/"; // M站
    public static final String BASE_URL = "http://www.storefront.example/";
    public static final String API_LOG_URL = ""; // 日志
    public static final String INTENT_SHOP_INFO = "shopInfo";// intent接收
    public static final String INTENT_USERINFO = "userInfo";// intent接收
    // 国家参数
    public static final String COUNTRY_INFO = "countryInfo";
    public static final String COUNTRY_PARCELABLE_LIST = "countryParcelableList";
    /**
     * Request and result codes share the value 110; they are told apart by the callback they
     * arrive in, not by value.
     */
    public static final int REQ_CODE_GET_COUNTRY_CODE = 110;
    public static final int RES_CODE_RET_COUNTRY_CODE = 110;// 返回码


    public static final String INTENT_DATA_URL = "dataUrl";
    public static final String INTENT_DATA_TITLE = "dataTitle";
    public static final String INTENT_CALL_RELOAD = "callReload";// 加载webview
    public static final String INTENT_DATA_IS_NEEDBACK = "data_is_need_back";
    public static final String COO_COO_STORE_HELP_FEEDBACK = "http://wiki2.storefront.example"; // 新手指南
    public static final String COO_COO_STORE_RULES = "http://www.storefront.example/share.php?id=9iNujsEJdlLzSyKH8Dq9"; // 酷酷规则
    /**
     * The query is already percent-encoded and is passed on without encoding it again.
     */
    public static final String COO_COO_STORE_MOVING_DESCRIBE = "http://wiki2" +
            ".storefront.example/doku.php?id=%E9%85%B7%E9%85%B7%E5%8D%96%E5%B8%AE%E5%8A%A9-%E5%A6%82%E4%BD%95%E4%B8%80%E9%94%AE%E5%AF%BC%E5%85%A5%E6%B7%98%E5%AE%9D%E5%95%86%E5%93%81"; // 移动帮助

    // 请求码
    public static final int REQUEST_CODE_COMM = 119;
    /**
     * Shares 213 with RESULT_CODE_BACKUP, as the COMM codes share 119; request and result codes
     * arrive in separate callbacks.
     */
    public static final int REQUEST_CODE_PLAN2 = 213;

    // 结果码
    public static final int RESULT_CODE_COMM = 119;
    public static final int RESULT_CODE_BACKUP = 213;

    // 商店信息
    public static final String SHOP_INFO_AUTH_AUTHENTICATED = "1";
    public static final String SHOP_INFO_AUTH_EXAMINE = "2";

    // 开店操作参数设置 name category describe
    public static final String STORE_SETUP_NAME = "name";
    public static final String STORE_SETUP_CATEGORY = "category";
    public static final String STORE_SETUP_DESCRIBE = "describe";

    // custom_share 传输intent参数
    public static final String EXTRA_GOOD_DETAILS = "extra_good_details";
    // 返回
    public static final String EXTRA_RESULT_DETAILS = "extra_result_details";
    public static final int RESULT_CODE_DETAILS = 123;


    // 消息接收
    public static final int INIT_DATA_SUCCESS = 69;
    /**
     * Failure is the negative of INIT_DATA_SUCCESS; all message codes in this group differ, so one
     * handler can switch on them.
     */
    public static final int INIT_DATA_FAILED = -69;
    public static final int SEND_SUCCESS = 67;
    public static final int SEND_FAILED = 68;
    public static final int HANDLE_SUCCESS = 70;
    public static final int HANDLE_FAILED = 71;
    public static final int LOGIN_SUCCESS = 61;
    public static final int LOGIN_FAILED = 62;
    public static final int JUMP_SUCCESS = 63;

    /**
     * Preference keys: renaming one leaves values saved under the old name unreachable.
     */
    public static final String PREF_FIRST_FLAG = "firststart";
    public static final String PREF_USER_ID = "userid";
    public static final String PREF_CONFIG_VERSION = "newMarkVersion";


    /**
     * Intent action for logout; senders and any filter must match this exact string.
     */
    public static final String INTENT_ACTION_LOGOUT = "coo.coo.buy.POWER_DOWN";


    // SLIP
    public static final String SP_ITEM_HEIGHT = "sp_item_height";// goods tabItemHeight
    public static final String SP_SAVE_SHOW_NO_DATA_TIP = "sp_show_no_data_tip";
    public static final String SP_SAVE_SHOW_IMPORT_TIP = "sp_show_import_tip";

    /**
     * Same spellings as the nickname, intro and gender columns in MarkDBHelper's tables.
     */
    public static final String PROFILE_NICKNAME = "nickname";
    public static final String PROFILE_INTRO = "intro";
    public static final String PROFILE_GENDER = "gender";

}
