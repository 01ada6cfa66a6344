package com.veldelix.doctor.common.utils;

import com.galdaro.lib_baseutils.net.config.AppProperties;

/**
 * Server addresses, read once from assets/app.properties through AppProperties (so first use must
 * come after the Application is created). A missing or blank key falls back to a value built
 * from HOST.
 */
public class Config {

    /**
     * Scheme and host (and port) of the main server, no trailing '/'. Fixed URLs put their paths
     * after it.
     */
    public static final String HOST = AppProperties.getInstance().getString("host", "http://127.0.0.1:18080");

    /**
     * Scheme and host of the second server (video list, version), no trailing '/'.
     */
    public static final String HOST_1 = AppProperties.getInstance().getString("host_1", HOST);

    /**
     * Business API base. Ends with '/': callers append paths such as "doctor/detail".
     */
    public static final String ADDRESS = AppProperties.getInstance().getString("address", HOST + "/med-biz/api/");

    /**
     * Case-library (article) API base, no trailing '/': callers append "/listArticle" etc.
     */
    public static final String CASE_ADDRESS = AppProperties.getInstance().getString("case_address", HOST + "/med-biz/api/article");

    /**
     * Passport (account) API base, no trailing '/': callers append "/user/register" etc.
     */
    public static final String PASSPORD_ADDRESS = AppProperties.getInstance().getString("passport_address", HOST + "/passport");
}
