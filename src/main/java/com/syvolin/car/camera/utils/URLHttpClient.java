/*
 * Picks region-specific page URLs once, when the class is first loaded, so AppConfig must already
 * be initialized then; later region changes do not update these constants.
 */
package com.syvolin.car.camera.utils;

import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.config.AppConfig;

/**
 * The web pages the app opens, for the region AppConfig.init chose (it runs before any screen).
 */
public class URLHttpClient {
    /**
     * China first, then the USA, then every other region.
     */
    public static final String SHOP_URL = AppConfig.IsChina() ? Constants.SHOP_URL_CN
            : AppConfig.IsUSA() ? Constants.SHOP_URL_US : Constants.SHOP_URL_OVERSEA;
    public static final String FORUM_URL = AppConfig.IsChina() ? Constants.FORUM_URL_CN : Constants.FORUM_URL_US;
    public static final String DIRECTION_URL = AppConfig.IsChina() ? Constants.DIRECTION_URL_CN
            : AppConfig.IsKorea() ? Constants.DIRECTION_URL_KO : Constants.DIRECTION_URL_US;
}
