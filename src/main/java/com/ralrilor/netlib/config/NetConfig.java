package com.ralrilor.netlib.config;

/**
 * The login's token and user id, kept across runs and sent by RequestManager as the headers
 * HEADER_APP_TOKEN and HEADER_APP_USER_ID on every request.
 */
public class NetConfig {
    public static final String HEADER_APP_TOKEN = "appToken";
    public static final String HEADER_APP_USER_ID = "appUserId";

    private static final String header_app_token = "header_app_token";
    private static final String header_app_user_id = "header_app_user_id";

    public static String getHeaderAppToken() {
        return BaseLocalConfig.getInstance().getString(header_app_token, "");
    }

    public static void setHeaderAppToken(String token) {
        BaseLocalConfig.getInstance().saveString(header_app_token, token);
    }

    public static String getHeaderAppUserId() {
        return BaseLocalConfig.getInstance().getString(header_app_user_id, "");
    }

    public static void setHeaderAppUserId(String userId) {
        BaseLocalConfig.getInstance().saveString(header_app_user_id, userId);
    }
}
