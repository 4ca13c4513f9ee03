package com.talromex.mway.ipc.config;

/**
 * The Class FeatureFlags.
 */
public class FeatureFlags {

    /**
     * Gets the country code.
     * 
     * @return the country code
     */
    public static String getCountryCode() {
        ConfigEntry entry = ConfigLoader.getEntry("country_code");
        return entry != null ? entry.getAttribute("code") : "";
    }

    /**
     * Gets the inits the pwd.
     * 
     * @return the inits the pwd
     */
    public static String getInitPwdNeed() {
        ConfigEntry entry = ConfigLoader.getEntry("initpwd");
        return entry != null ? entry.getAttribute("need") : "";
    }

    /**
     * Gets the different version config name.
     * 
     * @return the different version config name
     */
    public static String getDifferentVersionConfigName() {
        ConfigEntry entry = ConfigLoader.getEntry("different_version_config_name");
        return entry != null ? entry.getAttribute("need") : "";
    }

    /**
     * Gets update tip.
     * 
     * @return the update tip
     */
    public static boolean isCameraUpdateTip() {
        ConfigEntry entry = ConfigLoader.getEntry("camera_update_tip");
        return entry == null ? false : Boolean.valueOf(entry.getAttribute("need"));
    }

    /**
     * Gets need relogin.
     * 
     * @return the need relogin
     */
    public static boolean isChangePasswordNeedRelogin() {
        ConfigEntry entry = ConfigLoader.getEntry("change_password_need_relogin");
        return entry == null ? false : Boolean.valueOf(entry.getAttribute("need"));
    }

    /**
     * Is change password need verify.
     * 
     * @return true, if need verify
     */
    public static boolean isChangePasswordNeedVerify() {
        ConfigEntry entry = ConfigLoader.getEntry("change_password_need_verify");
        return entry == null ? false : Boolean.valueOf(entry.getAttribute("need"));
    }

    /**
     * Is password strength.
     * 
     * @return true, if is password strength
     */
    public static boolean isPasswordStrength() {
        ConfigEntry entry = ConfigLoader.getEntry("password_strength");
        return entry == null ? false : Boolean.valueOf(entry.getAttribute("need"));
    }

    /**
     * Is forget password need verify.
     * 
     * @return true, if is forget password need verify
     */
    public static boolean isForgetPasswordNeedVerify() {
        ConfigEntry entry = ConfigLoader.getEntry("forget_password_need_verify");
        return entry == null ? false : Boolean.valueOf(entry.getAttribute("need"));
    }

    /**
     * Is welcome activity need verify.
     * 
     * @return true, if is welcome activity need verify
     */
    public static boolean isWelcomeActivityNeedVerify() {
        ConfigEntry entry = ConfigLoader.getEntry("welcome_activity_need_verify");
        return entry == null ? false : Boolean.valueOf(entry.getAttribute("need"));
    }

    /**
     * Is show reg and del btn.
     * 
     * @return true, if is show reg and del btn
     */
    public static boolean isShowRegAndDelBtn() {
        ConfigEntry entry = ConfigLoader.getEntry("show_reg_and_del_btn");
        return entry == null ? false : Boolean.valueOf(entry.getAttribute("need"));
    }
}
