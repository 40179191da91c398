/*
 * Lists analytics event names for the horoscope card and tab, plus one card-count event; each
 * value is its constant name in lowercase, and the trailing comments give when each event applies.
 */
package com.ralsalia.launcher.sign;

public class SignStaticConstant {
    public static final String LSCREEN_SIGN_CARD = "lscreen_sign_card";//星座卡片展示
    public static final String LSCREEN_SIGN_CARD_CLICK = "lscreen_sign_card_click";//星座卡片点击
    public static final String LSCREEN_SIGN_NETWORK = "lscreen_sign_network";//星座tab拉取网络
    public static final String LSCREEN_SIGN_CLICK = "lscreen_sign_click";//星座tab点击
    public static final String LSCREEN_SIGN_CARTOON = "lscreen_sign_cartoon";//星座动漫卡片点击
    public static final String LSCREEN_SIGN_EXCHANG = "lscreen_sign_exchang";//星座换一换卡片点击
    public static final String LSCREEN_SIGN_BACK = "lscreen_sign_back";//星座按home键回到desktop
    public static final String LSCREEN_SIGN_POSITION = "lscreen_sign_position";//星座进入desktop的几屏
    public static final String LSCREEN_ONE_TOUCH_CARD = "lscreen_one_touch_card";//智能分类张数
}
