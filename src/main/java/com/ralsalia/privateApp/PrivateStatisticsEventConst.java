package com.ralsalia.privateApp;

/**
 * Statistics event names and related preference keys of the private space
 */

public class PrivateStatisticsEventConst {
    /**
     * Values are the event names as reported, spelling included; changing a value changes what is
     * reported.
     */
    public final static String LAUNCHER_PRIVATE_INSTRUCTION_DIALOG_SHOW = "privacy_dialog_show";
    public final static String LAUNCHER_PRIVATE_CHOOSE_DONE = "privacy_choose_done";
    public final static String LAUNCHER_PRIVATE_CHOOSE_DONE_NUMBER = "privacy_app_numbers";// Number of items in private space
    public final static String LAUNCHER_PRIVATE_SHOW_APP_ENTER = "pravicy_show_app_enter";
    public final static String LAUNCHER_PRIVATE_ADD = "privacy_add";// Add
    /**
     * Back events are split by step: BACK on the first draw, SECOND_BACK on the confirmation draw.
     */
    public final static String LAUNCHER_PRIVACY_PASSWORD_BACK = "privacy_password_back";
    /**
     * FIRST is sent when a first pattern is recorded, SECOND when it is confirmed.
     */
    public final static String LAUNCHER_PRIVACY_PASSWORD_FIRST = "privacy_password_first";
    public final static String LAUNCHER_PRIVACY_PASSWORD_SECOND = "privacy_password_second";
    public final static String LAUNCHER_PRIVACY_PASSWORD_SECOND_BACK = "privacy_password_second_back";
    public final static String LAUNCHER_PRIVACY_WINDOW_CANCEL = "privacy_dialog_cancel";// Click Cancel prompt dialog box
    public final static String LAUNCHER_PRIVACY_WINDOW_CONFIRM = "privacy_dialog_confirm"; //Click to confirm the box prompt
    public final static String LAUNCHER_PRIVACY_WINDOW_PROMPT = "privacy_dialog_never_show";// Prompt no more box
    public final static String LAUNCHER_PRIVACY_LOCK_CLICK = "privacy_setting_lockicon"; // Click on the lock of the setting icon of private space
    public final static String LAUNCHER_PRIVACY_LOCK_CARD = "privacy_setting_lockcard"; // Click on the lock icon card at the private space
    public final static String LAUNCHER_PRIVACY_PRESS_HIDE = "privacy_press_hide";//  Longclick hidden private space in additional Menu
    /**
     * LockPrivateFragment sets it to true after a confirmed pattern, writing only while it is
     * still false.
     */
    public final static String PRIVATE_LOCK_SETTING_STATE = "private_lock_setting_state"; // Preference: whether a lock pattern has been set
    public final static String PRIVATE_LOCK_SHOW_TIMES = "private_lock_show_times";
    public final static String privacy_change_password = "privacy_change_password"; // User-changed password
    public final static String privacy_cancel_password = "privacy_cancel_password"; //Cancel the user's password
    public final static String privacy_card_show = "privacy_card_show";  // Statistics lock projects view page displays the number of times points
    /**
     * The value differs from the constant's name; reports carry the value.
     */
    public final static String privacy_ad_native_show_pv = "privacy_ad_na_apv";  // Advertising for Privacy Space "AD" project statistics display number of times
    public final static String pravicy_enter_from_gesture = "pravicy_enter_from_gesture"; // The number of times gesture passwords are used to enter private space
    public final static String pravicy_enter_from_lock = "pravicy_enter_from_lock";// The lock screen icon enters the number of times of private space

    /**
     * Sent from PrivateAppsActivity.onCreate when both ad flags are on: fpv always, then
     * disnet_fpv without network or net_fpv with the network type.
     */
    public final static String privacy_ad_fpv = "privacy_ad_fpv";
    public final static String privacy_ad_disnet_fpv = "privacy_ad_disnet_fpv";
    public final static String privacy_ad_net_fpv = "privacy_ad_net_fpv";

}
