/*
 * Static accessors for persisted account, device, push and storage settings, each tied to one key
 * constant below. Values are kept in two stores: the singleton from getInstance() in
 * BaseLocalConfig, with a default chosen per call, and AcrossProcessesConfig, which keeps them in
 * the shared "lms" preferences file with fixed defaults of false, 0 or "". The aws getters run the
 * stored string, or the built-in default when the key is absent, through EncryptionUtils.Decrypt,
 * while their setters save the argument unchanged, so a value is decoded only when it is read
 * back.
 */
package com.belvilix.wecsee.config;

import com.ralrilor.netlib.config.BaseLocalConfig;
import com.ralrilor.netlib.utils.EncryptionUtils;

/**
 * 描述：定义各种状态，一般是 set或get个变量看得懂就行
 */

public class AccountConfig extends BaseLocalConfig {

    /**
     * Each key's string equals its own identifier and serves as the preference key in whichever
     * store its accessors use; the aws keys and app_version_code belong to this first group.
     */
    private final static String aws_bucket_name = "aws_bucket_name";
    private final static String aws_id = "aws_id";
    private final static String aws_key = "aws_key";
    private final static String aws_url_head = "aws_url_head";
    private final static String aws_bucket_region = "aws_bucket_region";
    private final static String app_version_code = "app_version_code";

    /**
     * Every key in this group except dev_language is forwarded to AcrossProcessesConfig, so the
     * rest of the app sees these values through the "lms" file; dev_language stays in the local
     * store.
     */
    private final static String user_id = "user_id";
    private final static String quiet_hours_model = "quiet_hours_model";
    private final static String tms_address = "tms_address";
    private final static String xypush_address = "xypush_address";
    private final static String push_current_time = "push_current_time";
    private final static String push_current_type = "push_current_type";
    private final static String jpush_token = "jpush_token";
    private final static String xypush_token = "xypush_token";
    private final static String is_starting_welcome_page = "is_starting_welcome_page";
    private final static String app_language = "app_language";
    private final static String dev_language = "dev_language";

    /**
     * Keys in this group are read and written only through getInstance(), each getter giving its
     * own default.
     */
    private final static String user_login_address = "user_login_address";
    private final static String user_login_name = "user_login_name";
    private final static String user_login_password = "user_login_password";
    private final static String user_login_detail = "user_login_detail";
    private final static String user_init_string = "user_init_string";
    private final static String user_select_address = "user_select_address";
    private final static String user_sn = "user_sn";
    private final static String user_product_model = "user_product_model";
    private final static String user_check_rings = "user_check_rings";
    private final static String show_battery_percent = "show_battery_percent";
    private final static String user_check_country = "user_check_country";
    private final static String user_check_country_name = "user_check_country_name";
    private final static String user_log_out = "user_log_out";
    private final static String clear_message_history = "clear_message_history";


    /**
     * Reads false until setClearMessageHistory has saved a value.
     */
    public static boolean getClearMessageHistory() {

        return getInstance().getBoolean(clear_message_history, false);
    }
    public static void setClearMessageHistory(boolean b) {

        getInstance().saveBoolean(clear_message_history, b);
    }



    /**
     * Unlike the other boolean flags here, the default is true, so this reads true until
     * setLogout(false) is saved.
     */
    public static boolean getLogout() {

        return getInstance().getBoolean(user_log_out, true);
    }
    public static void setLogout(boolean b) {

        getInstance().saveBoolean(user_log_out, b);
    }


    /**
     * Returns "" when nothing has been saved, which callers cannot tell apart from a saved empty
     * string.
     */
    public static String getUserSelectAddress() {

        return getInstance().getString(user_select_address, "");
    }
    public static void setUserSelectAddress(String s) {

        getInstance().saveString(user_select_address, s);
    }

    public static String getUserCheckRings() {

        return getInstance().getString(user_check_rings, "");
    }
    public static void setUserCheckRings(String s) {

        getInstance().saveString(user_check_rings, s);
    }


    public static String getUserLoginAddress() {
        return getInstance().getString(user_login_address, "");
    }

    public static void setUserLoginAddress(String address) {
        getInstance().saveString(user_login_address, address);
    }


    public static String getUserLoginName() {
        return getInstance().getString(user_login_name, "");
    }

    public static void setUserLoginName(String username) {
        getInstance().saveString(user_login_name, username);
    }



    /**
     * The password is saved and returned exactly as passed, with no Decrypt step like the one the
     * aws getters apply.
     */
    public static String getUserLoginPassword() {
        return getInstance().getString(user_login_password, "");
    }

    public static void setUserLoginPassword(String password) {
        getInstance().saveString(user_login_password, password);
    }



    public static String getUserLoginDetail() {
        return getInstance().getString(user_login_detail, "");
    }

    public static void setUserLoginDetail(String detail) {
        getInstance().saveString(user_login_detail, detail);
    }



    public static String getUserInitString() {
        return getInstance().getString(user_init_string, "");
    }

    public static void setUserInitString(String initString) {
        getInstance().saveString(user_init_string, initString);
    }



    public static String getUserSn() {
        return getInstance().getString(user_sn, "");
    }

    public static void setUserSn(String sn) {
        getInstance().saveString(user_sn, sn);
    }



    /**
     * Defaults to true when unset, so the percentage setting starts enabled.
     */
    public static boolean getShowBatteryPercent() {
        return getInstance().getBoolean(show_battery_percent, true);
    }

    public static String getUserProductModel() {
        return getInstance().getString(user_product_model, "");
    }

    public static void setUserProductModel(String s) {
        getInstance().saveString(user_product_model, s);
    }

    public static void setShowBatteryPercent(boolean b) {
        getInstance().saveBoolean(show_battery_percent, b);
    }



    /**
     * The accessor names read "UseCheck" but the key is user_check_country; both getter and setter
     * use that key, so they stay paired.
     */
    public static String getUseCheckCountry() {
        return getInstance().getString(user_check_country, "");
    }

    public static void setUseCheckCountry(String s) {
        getInstance().saveString(user_check_country, s);
    }


    public static String getUseCheckCountryName() {
        return getInstance().getString(user_check_country_name, "");
    }

    public static void setUseCheckCountryName(String s) {
        getInstance().saveString(user_check_country_name, s);
    }



    /**
     * Decrypt is applied to whatever getString returns, so the default literal also goes through
     * Decrypt whenever the key was never saved.
     */
    public static String getAwsBucketName() {
        return EncryptionUtils.Decrypt(getInstance().getString(aws_bucket_name, "enxuncnnorth1"));
    }

    /**
     * Saves s as given; after setAwsBucketName(x), getAwsBucketName returns Decrypt(x), not x, so
     * x must be in the form Decrypt reads.
     */
    public static void setAwsBucketName(String s) {
        getInstance().saveString(aws_bucket_name, s);
    }



    /**
     * Same read path as getAwsBucketName: the stored value, or the literal default, passed through
     * Decrypt.
     */
    public static String getAwsId() {
        return EncryptionUtils.Decrypt(getInstance().getString(aws_id, "YOUR_AWS_ACCESS_KEY_ID"));
    }

    public static void setAwsId(String s) {
        getInstance().saveString(aws_id, s);
    }


    public static String getAwsKey() {
        return EncryptionUtils.Decrypt(getInstance().getString(aws_key, "YOUR_AWS_SECRET_ACCESS_KEY"));
    }

    /**
     * Stored unchanged; only getAwsKey applies Decrypt.
     */
    public static void setAwsKey(String s) {
        getInstance().saveString(aws_key, s);
    }



    /**
     * The default passes through Decrypt as well, like the other aws getters.
     */
    public static String getAwsUrlHead() {
        return EncryptionUtils.Decrypt(getInstance().getString(aws_url_head, "s3.cn-north-1.amazonaws.com.cn"));
    }

    public static void setAwsUrlHead(String s) {
        getInstance().saveString(aws_url_head, s);
    }


    public static String getAwsBucketRegion() {
        return EncryptionUtils.Decrypt(getInstance().getString(aws_bucket_region, "cn-north-1"));
    }

    /**
     * Despite the different name, this writes aws_bucket_region, the same key getAwsBucketRegion
     * reads.
     */
    public static void setAwsUrlBucketRegion(String s) {
        getInstance().saveString(aws_bucket_region, s);
    }


    /**
     * Goes to the "lms" file, where an unset int reads as 0.
     */
    public static int getAppVersionCode() {
        return AcrossProcessesConfig.getAppVersionCode(app_version_code);
    }

    public static void setAppVersionCode(int i) {
        AcrossProcessesConfig.setAppVersionCode(app_version_code, i);
    }





    /**
     * Reads 0 when no user id has been stored, because getIntAcrossProcesses defaults to 0.
     */
    public static int getProcessUserID() {
        return AcrossProcessesConfig.getProcessUserID(user_id);
    }

    public static void setProcessUserID(int id) {
        AcrossProcessesConfig.setProcessUserID(user_id, id);
    }


    /**
     * Reads false when unset.
     */
    public static boolean getProcessQuietHourModel() {
        return AcrossProcessesConfig.getProcessQuietHourModel(quiet_hours_model);
    }

    public static void setProcessQuietHourModel(boolean b) {
        AcrossProcessesConfig.setProcessQuietHourModel(quiet_hours_model, b);
    }


    /**
     * Reads "" when unset, because getStringAcrossProcesses defaults to "".
     */
    public static String getTmsAddress() {
        return AcrossProcessesConfig.getTmsAddress(tms_address);
    }

    public static void setTmsAddress(String address) {
        AcrossProcessesConfig.setTmsAddress(tms_address, address);
    }


    public static String getXYPushAddress() {
        return AcrossProcessesConfig.getXypushAddress(xypush_address);
    }

    public static void setXYPushAddress(String  address) {
        AcrossProcessesConfig.setXypushAddress(xypush_address, address);
    }


    /**
     * Time and type are separate string keys; writing one leaves the other as it was.
     */
    public static String getPushCurrentTime() {
        return AcrossProcessesConfig.getPushCurrentTime(push_current_time);
    }

    public static void setPushCurrentType(String type) {
        AcrossProcessesConfig.setPushCurrentType(push_current_type, type);
    }

    public static String getPushCurrentType() {
        return AcrossProcessesConfig.getPushCurrentType(push_current_type);
    }

    public static void setPushCurrentTime(String time) {
        AcrossProcessesConfig.setPushCurrentTime(push_current_time, time);
    }


    /**
     * Reads false until setIsStartingWelcomePage(true) is saved.
     */
    public static boolean getIsStartingWelcomePage() {
        return AcrossProcessesConfig.getIsStartingWelcomePage(is_starting_welcome_page);
    }

    public static void setIsStartingWelcomePage(boolean b) {
        AcrossProcessesConfig.setIsStartingWelcomePage(is_starting_welcome_page, b);
    }


    /**
     * Reads "" when unset, whereas getDevLanguage in the local store falls back to "cn".
     */
    public static String getAppLanguage() {
        return AcrossProcessesConfig.getAppLanguage(app_language);
    }

    public static void setAppLanguage(String s) {
        AcrossProcessesConfig.setAppLanguage(app_language, s);
    }

    /**
     * Token is shared through the "lms" file; reads "" until set.
     */
    public static String getJpushToken() {
        return AcrossProcessesConfig.getJpushToken(jpush_token);
    }

    public static void setJpushToken(String s) {
        AcrossProcessesConfig.setJpushToken(jpush_token, s);
    }

    /**
     * Same string path as getJpushToken, under the xypush_token key.
     */
    public static String getXYpushToken() {
        return AcrossProcessesConfig.getXYpushToken(xypush_token);
    }

    public static void setXYpushToken(String s) {
        AcrossProcessesConfig.setXYpushToken(xypush_token, s);
    }


    /**
     * Local store rather than the shared file; defaults to "cn".
     */
    public static String getDevLanguage() {
        return getInstance().getString(dev_language, "cn");
    }

    public static void setDevLanguage(String s) {
        getInstance().saveString(dev_language, s);
    }



}
