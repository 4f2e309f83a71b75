/*
 * Decides once, in init, which region and interface language the app uses, and keeps them in
 * static fields that the Is* checks and getters read. init reads the release channel and location
 * from manifest meta-data, then picks the region. A china location fixes CHN; otherwise a country
 * saved in preferences is used first, then the locale's country, then a guess from the timezone's
 * GMT offset. It then derives the language from the region and the locale, and sets the dogfood
 * flag. Before init runs, the defaults CHN, zh-CN and Asia/Shanghai apply.
 */
package com.syvolin.car.camera.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;

import java.util.Locale;
import java.util.TimeZone;

public class AppConfig {
    /**
     * Language tags in language-COUNTRY form, the same shape that getAppLanguage builds from the
     * locale.
     */
    public static final String EN_US = "en-US";
    public static final String ZH_CN = "zh-CN";
    public static final String ZH_TW = "zh-TW";
    public static final String ZH_HK = "zh-HK";
    public static final String KO_KR = "ko-KR";


    /**
     * Region codes held in AppLocation. IDN and PHL appear only as saved values, which init turns
     * into SEA.
     */
    public static final String CHN = "CHN";
    public static final String TWN = "TWN";
    public static final String KOR = "KOR";
    public static final String ISR = "ISR";
    public static final String USA = "USA";
    public static final String SEA = "SEA";
    public static final String EU = "EU";
    public static final String IDN = "IDN";
    public static final String PHL = "PHL";

    public static boolean IsDogfood;
    public static boolean IsTokenChecked;

    public static boolean isFormat;
    public static boolean isResetWifiSSIDPWD;

    public static String AppMetaChannel = "xiaomi";
    public static String AppMetaLocation = "china";
    /**
     * Holds one of the codes above, or any other string saved under LOGIN_SELECTED_COUNTRY,
     * because init does not check the saved value.
     */
    private static String AppLocation = CHN;
    private static String AppTimezone = "Asia/Shanghai";
    private static String AppLanguage = ZH_CN;


    public static void init(Context context) {
        AppMetaChannel = GetReleaseChannel(context);
        AppMetaLocation = GetYiLocation(context);
        AppTimezone = TimeZone.getDefault().getID();

        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String language = locale.getLanguage();


        // Only the exact location string china takes the fixed path; any other value goes through
        // detection.
        if (AppMetaLocation.equals("china")) {
            AppLocation = CHN;
        } else {
            String loginSelectedCountry = PreferenceUtil.getInstance().getString(Constants.LOGIN_SELECTED_COUNTRY);
            if(!TextUtils.isEmpty(loginSelectedCountry)){
                // The preference is rewritten as well, so later starts read SEA directly.
                if(loginSelectedCountry.equals(AppConfig.IDN) || loginSelectedCountry.equals(AppConfig.PHL)){
                    PreferenceUtil.getInstance().putString(Constants.LOGIN_SELECTED_COUNTRY, AppConfig.SEA);
                    loginSelectedCountry = AppConfig.SEA;
                }
                AppLocation = loginSelectedCountry;
            } else {
                if (country.equals("TW")) {
                    AppLocation = AppConfig.TWN;
                } else if (country.equals("US")) {
                    AppLocation = AppConfig.USA;
                } else if (country.equals("KR")) {
                    AppLocation = AppConfig.KOR;
                } else if (country.equals("IL")) {
                    AppLocation = AppConfig.ISR;
                } else if (AppConfig.isEUCountry(country)) {
                    AppLocation = AppConfig.EU;
                } else if (AppConfig.isSEACountry(country)) {
                    AppLocation = AppConfig.SEA;
                } else {
                    // The offset is matched as an exact string. For example, a Japanese locale,
                    // which is not listed above, with an offset of GMT+9:00 gets KOR. Any unlisted
                    // offset, whether negative or with half hours, ends as USA.
                    String time_zone_gmt_offset = DateUtil.getTimeZoneGMTOffset(AppTimezone);
                    if (time_zone_gmt_offset.equals("GMT+8:00")) {
                        AppLocation = AppConfig.TWN;
                    } else if (time_zone_gmt_offset.equals("GMT+9:00")) {
                        AppLocation = AppConfig.KOR;
                    } else if (time_zone_gmt_offset.equals("GMT+2:00") || time_zone_gmt_offset.equals("GMT+3:00")) {
                        AppLocation = AppConfig.ISR;
                    } else if (time_zone_gmt_offset.equals("GMT+1:00")) {
                        AppLocation = AppConfig.EU;
                    } else {
                        AppLocation = AppConfig.USA;
                    }
                }
            }
        }

        // Called for its side effect on AppLanguage. It reads AppLocation, so it must run after
        // the region has been chosen.
        getAppLanguage();


        if (AppMetaChannel.equals("dogfood") || AppMetaChannel.equals("googledogfood")) {
            IsDogfood = true;
        } else {
            IsDogfood = false;
        }
        IsTokenChecked = false;
    }

    private static boolean isEUCountry(String country) {
        return country.equals("GB") || country.equals("FR") || country.equals("DE") || country.equals("IT") || country.equals("ES");
    }

    private static boolean isSEACountry(String country) {
        return country.equals("ID") || country.equals("PH") || country.equals("VN") || country.equals("LA") || country.equals("KH")
                || country.equals("TH") || country.equals("MM") || country.equals("SG") || country.equals("MY") || country.equals("BN") || country.equals("TL");
    }

    /**
     * Reads the default timezone again on each call, so it sees changes made after init and
     * updates the cached field.
     */
    public static String getAppTimezone() {
        AppTimezone = TimeZone.getDefault().getID();
        return AppTimezone;
    }

    /**
     * Recomputes AppLanguage on every call from the current locale and AppLocation. In CHN only
     * zh-CN is kept and everything else becomes en-US. Elsewhere, zh-CN, zh-TW and zh-HK are kept,
     * any ko language becomes ko-KR, and the rest becomes en-US. A locale with no country builds a
     * tag like zh-, which matches none of these and becomes en-US. ja-JP outside China also
     * becomes en-US.
     */
    public static String getAppLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String language = locale.getLanguage();//在中国：zh，在美国：en
        String lang = language + "-" + country;//获取的当前的语言

        if (AppLocation.equals(CHN)) {
            if (ZH_CN.equals(lang)) {
                AppLanguage = lang;
            } else {
                AppLanguage = EN_US;
            }
        } else {
            if (ZH_CN.equals(lang) || ZH_TW.equals(lang) || ZH_HK.equals(lang)) {
                AppLanguage = lang;
            } else if (lang.startsWith("ko")) {
                AppLanguage = KO_KR;
            } else if (lang.startsWith("en")) {
                AppLanguage = EN_US;
            } else {
                AppLanguage = EN_US;
            }
        }
        return AppLanguage;
    }

    public static String getAppLocation() {
        return AppLocation;
    }

    /**
     * The Is* checks compare exactly against AppLocation, so before init they report China.
     */
    public static boolean IsChina() {
        return AppLocation.equals(AppConfig.CHN);
    }

    public static boolean IsTaiwan() {
        return AppLocation.equals(AppConfig.TWN);
    }

    public static boolean IsKorea() {
        return AppLocation.equals(AppConfig.KOR);
    }

    public static boolean IsUSA() {
        return AppLocation.equals(AppConfig.USA);
    }

    public static boolean IsIsrael() { return AppLocation.equals(AppConfig.ISR); }

    public static boolean IsEU() { return AppLocation.equals(AppConfig.EU); }

    public static boolean IsSEA() { return AppLocation.equals(AppConfig.SEA); }

    /**
     * These flags are public and never set in this class; the getters only read them.
     */
    public static boolean isFormat() {
        return isFormat;
    }

    public static boolean isIsResetWifiSSIDPWD() {
        return isResetWifiSSIDPWD;
    }

    /**
     * A missing or empty entry falls back to the default channel, so init always gets a non-null
     * string.
     */
    private static String GetReleaseChannel(Context context) {
        String channel = GetManifestMetaData(context, "UMENG_CHANNEL");
        if (TextUtils.isEmpty(channel)) {
            channel = "xiaomi";
        }
        return channel;
    }

    /**
     * A missing entry counts as china, so such builds take the fixed CHN region in init.
     */
    private static String GetYiLocation(Context context) {
        String location = GetManifestMetaData(context, "YI_LOCATION");
        if (TextUtils.isEmpty(location)) {
            location = "china";
        }
        return location;
    }


    /**
     * Returns null when the package lookup fails or the key is absent, and the callers supply
     * defaults.
     */
    private static String GetManifestMetaData(Context context, String metaKeyName) {
        String metaData = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = appInfo.metaData.getString(metaKeyName);
        } catch (PackageManager.NameNotFoundException e) {
            L.d("get manifest meta data error" + e.toString());
        }
        return metaData;
    }
}
