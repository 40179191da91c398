package com.net.core;

public final class R
{
    private R()
    {
    }

    public static final class attr
    {
        public static final int buttonSize = 2130968677;

        public static final int circleCrop = 2130968718;

        public static final int colorScheme = 2130968751;

        public static final int imageAspectRatio = 2130968924;

        public static final int imageAspectRatioAdjust = 2130968925;

        public static final int scopeUris = 2130969102;

        private attr()
        {
        }
    }

    public static final class color
    {
        public static final int common_google_signin_btn_text_dark = 2131099865;

        public static final int common_google_signin_btn_text_dark_default = 2131099866;

        public static final int common_google_signin_btn_text_dark_disabled = 2131099867;

        public static final int common_google_signin_btn_text_dark_focused = 2131099868;

        public static final int common_google_signin_btn_text_dark_pressed = 2131099869;

        public static final int common_google_signin_btn_text_light = 2131099870;

        public static final int common_google_signin_btn_text_light_default = 2131099871;

        public static final int common_google_signin_btn_text_light_disabled = 2131099872;

        public static final int common_google_signin_btn_text_light_focused = 2131099873;

        public static final int common_google_signin_btn_text_light_pressed = 2131099874;

        private color()
        {
        }
    }

    public static final class drawable
    {
        public static final int common_full_open_on_phone = 2131231013;

        public static final int common_google_signin_btn_icon_dark = 2131231014;

        public static final int common_google_signin_btn_icon_dark_focused = 2131231015;

        public static final int common_google_signin_btn_icon_dark_normal = 2131231016;

        public static final int common_google_signin_btn_icon_light = 2131231019;

        public static final int common_google_signin_btn_icon_light_focused = 2131231020;

        public static final int common_google_signin_btn_icon_light_normal = 2131231021;

        public static final int common_google_signin_btn_text_dark = 2131231023;

        public static final int common_google_signin_btn_text_dark_focused = 2131231024;

        public static final int common_google_signin_btn_text_dark_normal = 2131231025;

        public static final int common_google_signin_btn_text_light = 2131231028;

        public static final int common_google_signin_btn_text_light_focused = 2131231029;

        public static final int common_google_signin_btn_text_light_normal = 2131231030;

        private drawable()
        {
        }
    }

    public static final class id
    {
        public static final int adjust_height = 2131361850;

        public static final int adjust_width = 2131361851;

        public static final int auto = 2131361884;

        public static final int dark = 2131362066;

        public static final int icon_only = 2131362246;

        public static final int light = 2131362362;

        public static final int none = 2131362457;

        public static final int standard = 2131362780;

        public static final int wide = 2131363026;

        private id()
        {
        }
    }

    public static final class integer
    {
        public static final int google_play_services_version = 2131427382;

        private integer()
        {
        }
    }

    public static final class string
    {
        public static final int app_name = 2131886166;

        public static final int common_google_play_services_enable_button = 2131887707;

        public static final int common_google_play_services_enable_text = 2131887708;

        public static final int common_google_play_services_enable_title = 2131887709;

        public static final int common_google_play_services_install_button = 2131887710;

        public static final int common_google_play_services_install_title = 2131887712;

        public static final int common_google_play_services_notification_ticker = 2131887714;

        public static final int common_google_play_services_unknown_issue = 2131887715;

        public static final int common_google_play_services_unsupported_text = 2131887716;

        public static final int common_google_play_services_update_button = 2131887717;

        public static final int common_google_play_services_update_text = 2131887718;

        public static final int common_google_play_services_update_title = 2131887719;

        public static final int common_google_play_services_updating_text = 2131887720;

        public static final int common_google_play_services_wear_update_text = 2131887721;

        public static final int common_open_on_phone = 2131887722;

        public static final int common_signin_button_text = 2131887723;

        public static final int common_signin_button_text_long = 2131887724;

        private string()
        {
        }
    }

    public static final class styleable
    {
        public static final int[] LoadingImageView = new int[]{ 2130968718, 2130968924, 2130968925 };

        public static final int[] SignInButton = new int[]{ 2130968677, 2130968751, 2130969102 };

        /**
         * <p>This symbol is the offset where the {@link com.net.core.R.attr#circleCrop}
         * attribute's value can be found in the {@link #LoadingImageView} array.
         *
         * @see #LoadingImageView
         */
        public static final int LoadingImageView_circleCrop = 0;

        /**
         * <p>This symbol is the offset where the {@link com.net.core.R.attr#imageAspectRatio}
         * attribute's value can be found in the {@link #LoadingImageView} array.
         *
         * @see #LoadingImageView
         */
        public static final int LoadingImageView_imageAspectRatio = 1;

        /**
         * <p>This symbol is the offset where the {@link com.net.core.R.attr#imageAspectRatioAdjust}
         * attribute's value can be found in the {@link #LoadingImageView} array.
         *
         * @see #LoadingImageView
         */
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;

        /**
         * <p>This symbol is the offset where the {@link com.net.core.R.attr#buttonSize}
         * attribute's value can be found in the {@link #SignInButton} array.
         *
         * @see #SignInButton
         */
        public static final int SignInButton_buttonSize = 0;

        /**
         * <p>This symbol is the offset where the {@link com.net.core.R.attr#colorScheme}
         * attribute's value can be found in the {@link #SignInButton} array.
         *
         * @see #SignInButton
         */
        public static final int SignInButton_colorScheme = 1;

        /**
         * <p>This symbol is the offset where the {@link com.net.core.R.attr#scopeUris}
         * attribute's value can be found in the {@link #SignInButton} array.
         *
         * @see #SignInButton
         */
        public static final int SignInButton_scopeUris = 2;

        private styleable()
        {
        }
    }
}
