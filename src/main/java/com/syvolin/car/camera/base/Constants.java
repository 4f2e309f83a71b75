/*
 * Holds shared constants: media folder paths, preference and intent keys, web addresses, and
 * default hosts and ports for two families of camera devices. MEDIA_PATH, MEDIA_TEMP_PATH and the
 * two codec folders are built once, when the class first loads, by adding a prefix of the external
 * storage root, so a later change of that root is not seen. All other fields are compile-time
 * constants, which Java copies into the classes that use them, so changing one means those classes
 * must be rebuilt too.
 */
package com.syvolin.car.camera.base;

import android.os.Environment;

public class Constants {
    // 文件路径
    public static final String MEIDA_DIR = "/DCIM/YiCarCamera";
    /**
     * This and MEIDA_DIR start with a slash because the paths below append them straight to the
     * storage root string.
     */
    public static final String MEDIA_TEMP_DIR = "/YiCarCamera/temp";
    /**
     * Unlike the two dirs above, this one is already absolute and is not joined with the storage
     * root here.
     */
    public static final String MEIDA_TMP_DIR = "/data/data/YiCarCamera";
    /**
     * Starts with a slash, so it can be appended to a directory path to name a subfolder.
     */
    public static final String MEIDA_COMPOSITE_DIR = "/Composite";
    /**
     * A file name prefix, not a path.
     */
    public static final String MEIDA_COMPOSITE_TEMP_START = "yi_composite_temp_";
    public static final int CLIP_MAX_COUNT = 10;

    // 支持的扩展名
    public static final String IMAGE_FORMAT_JPG = ".jpg";

    // 文件存储路径
    public static final String MEDIA_PATH = Environment.getExternalStorageDirectory().getPath() + MEIDA_DIR;
    /**
     * For a storage root of /storage/emulated/0, this resolves to
     * /storage/emulated/0/YiCarCamera/temp.
     */
    public static final String MEDIA_TEMP_PATH = Environment.getExternalStorageDirectory().getPath() + MEDIA_TEMP_DIR;

    // 文件存储路径
    public static final String H265_MEDIA_DIR = Environment.getExternalStorageDirectory().getPath() + "/YiCarCamera/h265";
    /**
     * Both codec folders share a parent with the temp folder, outside the DCIM folder that
     * MEDIA_PATH uses.
     */
    public static final String H264_MEDIA_DIR = Environment.getExternalStorageDirectory().getPath() + "/YiCarCamera/h264";


    // ======= 常量 =======
    public static final String INTENT_KEY_IS_PRIVACY = "isPrivacy";
    public static final String KEY_PRIVACY = "key_privacy";

    // 小米 ID
    public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";
    public static final String XIAOMI_REDIRECT_URL = "http://www.vendor.example";
    /**
     * The l suffix makes this a long literal, because the value exceeds the int range.
     */
    public static final long XIAOMI_APP_ID = 2882303761517416864l;

    /**
     * The two app states have distinct codes, and any new state needs its own value.
     */
    public static final int APP_STATUS_FORCE_KILL = 0;
    public static final int APP_STATUS_INITIALED = 1;

    public static final String INTENT_KEY_WEBLOAD_URL = "url";
    public static final String INTENT_KEY_WEBLOAD_TITLE = "title";
    public static final String INTENT_ACTION_NAME_HOME = "home_action";

    // More 相关
    public static final String URL_HOME = "http://vendor.example";
    public static final String URL_HOME_INTERNATIONAL = "https://brand.example/";
    public static final String URL_WEIBO = "http://weibo.com/brand";
    public static final String URL_FACEBOOK = "https://www.facebook.com/BrandOfficial";
    public static final String URL_INSTAGRAM = "https://www.instagram.com/brand/";
    /**
     * These two URLs end at lang=, so they can only be used after a language code such as en-US is
     * appended.
     */
    public static final String ADMISSION_PACT_URL_BASE = "http://api.brand.example/car/terms_of_use?lang=";
    public static final String PRIVACY_PACT_URL_BASE = "http://api.brand.example/car/privacy_agreement?lang=";
    public static final String ADMISSION_PACT_URL_CN = "https://api.brand.example/dashcam/LicenseAgreement/";
    public static final String PRIVACY_PACT_URL_CN = "https://api.brand.example/dashcam/PrivacyAgreement/";
    public static final String ADMISSION_PACT_URL_US = "http://www.vendor.example/carcam/LicenseAgreement_us/";
    public static final String PRIVACY_PACT_URL_US = "http://www.vendor.example/carcam/PrivacyAgreement_us/";
    public static final String DIRECTION_URL_CN = "http://www.vendor.example/driving_recorder/guide.html";
    public static final String DIRECTION_URL_US = "http://www.vendor.example/carcam/guide_us.html";
    public static final String DIRECTION_URL_KO = "http://www.vendor.example/carcam/guide_kr.html";
    public static final String FORUM_URL_CN = "http://bbs.vendor.example/forum.php?mod=forumdisplay&fid=54";
    public static final String FORUM_URL_US = "http://www.vendor.example/en/";
    public static final String SHOP_URL_OVERSEA = "http://www.brand.example/aliexpress.html";
    public static final String SHOP_URL_US = "https://www.brand.example/amazon.html";
    public static final String SHOP_URL_CN = "https://api.brand.example/dashcam/app_shopping/";
    public static final String INSTALL_URL_CN = "http://cdn.fds-ssl.api.xiaomi.com/carcamera/carcam/1452261068831_17.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1767880270947&Signature=YOUR_SIGNATURE";
    public static final String INSTALL_URL_US = "http://awsusor0-cdn.fds-ssl.api.xiaomi.com/carcamera/carcam/1457431905967_26.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1772964707098&Signature=YOUR_SIGNATURE";

    public static final String KEY_SELECT_DEVICE = "selectDevice_sn";
    public static final String KEY_ANIM_INFO = "aniInfo";

    public static final String CONNECT_FAILURE_DEVICE = "connect_failure_device";
    public static final String CONNECT_FAILURE_STATUS = "connect_failure_status";
    public static final String IS_WIFI_OPEN_STATUS = "is_wifi_open_status";
    public static final String SHOW_TEACH_TIP = "isShowTeachTip";
    /**
     * Several stored key strings differ from their constant names. Saved data is found by the
     * string, so a constant can be renamed freely but its string cannot be changed.
     */
    public static final String DEVICE_LIST = "is_devices_access";
    public static final String LANGUAGE_LOCALE = "is_language_access";
    /**
     * AppConfig.init reads this key on non-China builds to pick the region, and it rewrites a
     * saved IDN or PHL to SEA.
     */
    public static final String LOGIN_SELECTED_COUNTRY = "LoginSelectedCountry";

    /**
     * The two device families use different hosts and notify ports, while UPLOAD_PORT and
     * HTTP_PORT are single shared values.
     */
    public static final String DEFAULT_HOST = "192.168.1.254";
    public static final int NOTIFY_PORT = 3333;

    /**
     * Its string differs from the string of KEY_SELECT_DEVICE, so the two keys are not
     * interchangeable.
     */
    public static final String INTENT_EXTRA_SELECT_DEVICE_SN = "select_device_sn";
    public static final String INTENT_EXTRA_SELECT_DEVICE_TYPE = "select_device_type";
    public static final String WIFI_PREFIX = "YI";
    // QZ 设备相关
    public static final String DEFAULT_HOST_QZ = "192.168.10.1";
    public static final int NOTIFY_PORT_QZ = 9999;
    public static final String WIFI_PREFIX_QZ = "TF";
    public static final int UPLOAD_PORT = 6666;
    public static final int HTTP_PORT = 80;
    /**
     * Setting (PreferenceUtil) that points the app at a camera elsewhere: "host:httpPort:notifyPort".
     * Empty means the hosts and ports above.
     */
    public static final String CAMERA_ADDRESS = "camera_address";


    public static final String FAQ_URL_CN = "https://car-web.partner.example/";
    public static final String FAQ_URL_US = "http://carweb.us.vendor.example/";

    // 连接行车相关
    public static final String BASE_INSTRUCTION_URL = "https://api.brand.example/dashcam/index.php";
    public static final String BUNDLE_CONNECT_TYPE_IS_FIRST = "isFirstConnect";

    public static final String SQUARE_LAST_VIDEO = "SQUARE_LAST_VIDEO";
    public static final String SQUARE_ALL_DATA = "SQUARE_ALL_DATA";

    public static final String INTENT_KEY_WEBVIEW_INTERACTION = "intent_key_webview_interaction";

    // 在线下载
    public static final String PREFERENCE_ONLINE_DOWNLOAD_FILE_PATH = "online_download_filepath";
    public static final String PREFERENCE_ONLINE_DOWNLOAD_FILE_TEMP_PATH = "online_download_file_temppath";
    public static final String PREFERENCE_ONLINE_DOWNLOAD_FILE_NAME = "online_download_filename";
    public static final String PREFERENCE_ONLINE_DOWNLOAD_FILE_DIR = "online_download_filedir";

    // 行车相关
    public static final String PREFERENCE_CAMERA_SETTING = "CameraSetting";
}
