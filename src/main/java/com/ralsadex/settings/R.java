package com.ralsadex.settings;

public final class R {

    public static final class array {
        public static final int feedback_hotQuestions_content = 2130903044;
        public static final int feedback_hotQuestions_title = 2130903045;
        public static final int feedback_types = 2130903046;

        private array() {
        }
    }

    public static final class color {
        public static final int about_background = 2131099674;
        public static final int about_title_background = 2131099679;
        public static final int adview_btn_blue = 2131099685;
        public static final int adview_btn_text_dark = 2131099686;
        public static final int adview_btn_text_white = 2131099687;
        public static final int adview_title_black = 2131099688;
        public static final int background = 2131099696;
        public static final int bg_hot_panel = 2131099737;
        public static final int bg_select = 2131099738;
        public static final int bg_select_title = 2131099739;
        public static final int black_12 = 2131099747;
        public static final int black_38 = 2131099750;
        public static final int black_54 = 2131099751;
        public static final int black_65 = 2131099752;
        public static final int black_85 = 2131099754;
        public static final int black_87 = 2131099755;
        public static final int btn_click_color = 2131099819;
        public static final int btn_click_pressed = 2131099820;
        public static final int btn_normal_color = 2131099822;
        public static final int default_launcher_select_text = 2131099886;
        public static final int dialog_text_color = 2131099911;
        public static final int divider_color = 2131099916;
        public static final int feedback_category_text_color = 2131099927;
        public static final int feedback_content_color = 2131099928;
        public static final int feedback_content_hint = 2131099929;
        public static final int feedback_edit_bg_color = 2131099930;
        public static final int feedback_edit_bg_stroke_color = 2131099931;
        public static final int feedback_hint_color = 2131099932;
        public static final int feedback_line_color = 2131099933;
        public static final int feedback_small_line_color = 2131099934;
        public static final int hot_question_bg_child = 2131099954;
        public static final int hot_question_child_color = 2131099955;
        public static final int hot_question_group_color = 2131099956;
        public static final int light_blue = 2131100155;
        public static final int primary = 2131100238;
        public static final int primary_87 = 2131100239;
        public static final int primary_dark = 2131100242;
        public static final int privacy_policy_back = 2131100263;
        public static final int privacy_policy_black = 2131100264;
        public static final int privacy_policy_blue = 2131100265;
        public static final int rating_btn_bg_color = 2131100273;
        public static final int rating_confirm_content_color = 2131100274;
        public static final int rating_content_color = 2131100275;
        public static final int rating_dialog_tv_content_bg = 2131100276;
        public static final int red = 2131100277;
        public static final int search_widget_color = 2131100375;
        public static final int setting_color_gray = 2131100381;
        public static final int setting_color_light = 2131100382;
        public static final int setting_color_white = 2131100383;
        public static final int text_select_color = 2131100404;
        public static final int title_background = 2131100415;
        public static final int title_color = 2131100416;
        public static final int title_main_title_color = 2131100418;
        public static final int transfer_primary = 2131100429;
        public static final int transparent_20 = 2131100431;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_title_height = 2131165260;
        public static final int activity_vertical_margin = 2131165261;
        public static final int back_icon_marginleft = 2131165321;
        public static final int btn_height = 2131165395;
        public static final int btn_horizontal_padding = 2131165396;
        public static final int btn_margin = 2131165397;
        public static final int btn_margin_right = 2131165398;
        public static final int btn_margin_top = 2131165399;
        public static final int btn_vertical_padding = 2131165400;
        public static final int btn_width = 2131165401;
        public static final int default_launcher_select_bar_height = 2131165467;
        public static final int default_launcher_select_bar_padding = 2131165468;
        public static final int default_launcher_select_icon_size = 2131165469;
        public static final int default_launcher_select_text_padding_left = 2131165470;
        public static final int dialog_close_size = 2131165528;
        public static final int dialog_width = 2131165529;
        public static final int divider_height = 2131165546;
        public static final int divider_margin_bottom = 2131165547;
        public static final int edit_padding = 2131165571;
        public static final int feedback_category_height = 2131165583;
        public static final int feedback_category_textSize = 2131165584;
        public static final int feedback_common_LR_margin = 2131165585;
        public static final int feedback_common_margin = 2131165586;
        public static final int feedback_content_space_padding = 2131165587;
        public static final int feedback_email_image_size = 2131165588;
        public static final int feedback_hint_text_padding = 2131165589;
        public static final int feedback_ok_height = 2131165590;
        public static final int feedback_ratingbar_margin = 2131165591;
        public static final int feedback_send_image_size = 2131165592;
        public static final int font_big = 2131165597;
        public static final int font_mid = 2131165598;
        public static final int font_mid_big = 2131165599;
        public static final int font_min_small = 2131165600;
        public static final int font_small = 2131165601;
        public static final int font_super_big = 2131165602;
        public static final int font_super_mid = 2131165603;
        public static final int logo_margin_top = 2131165887;
        public static final int maxheight = 2131165912;
        public static final int privacy_policy_line_space = 2131166034;
        public static final int rating_cancel_margin_top = 2131166048;
        public static final int rating_confirm_margin = 2131166049;
        public static final int rating_confirm_margin_top = 2131166050;
        public static final int rating_diaglog_tv_height = 2131166051;
        public static final int rating_dialog_width = 2131166052;
        public static final int rating_feedback_height = 2131166053;
        public static final int rating_feedback_height_1 = 2131166054;
        public static final int rating_feedback_width = 2131166055;
        public static final int rating_tv_height = 2131166056;
        public static final int ratingbar_margin = 2131166057;
        public static final int ratingbar_maxSize = 2131166058;
        public static final int red_point_size = 2131166072;
        public static final int setting_icon_marginright = 2131166281;
        public static final int setting_icon_size = 2131166282;
        public static final int settings_item_padding = 2131166285;
        public static final int settings_main_layout_height = 2131166287;
        public static final int settings_main_layout_height_half = 2131166288;
        public static final int settings_main_title_height = 2131166289;
        public static final int settings_title_height = 2131166290;
        public static final int text_margin_top = 2131166315;
        public static final int title_marginleft = 2131166324;
        public static final int title_shadow_height = 2131166326;
        public static final int update_symbol_size = 2131166503;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_orange = 2131230888;
        public static final int clean_dialog_background = 2131230974;
        public static final int default_cursor = 2131231038;
        public static final int edt_normal_shape = 2131231052;
        public static final int expand_list_divider = 2131231076;
        public static final int pro_arrow_left = 2131231600;
        public static final int pro_checkbox_normal = 2131231601;
        public static final int pro_checkbox_pressed = 2131231602;
        public static final int pro_feedback_send = 2131231603;
        public static final int pro_ic_arrow = 2131231604;
        public static final int pro_ic_arrow_open = 2131231605;
        public static final int pro_ic_back = 2131231606;
        public static final int pro_ic_boost_close = 2131231607;
        public static final int pro_ic_delete = 2131231608;
        public static final int pro_ic_feedback = 2131231609;
        public static final int pro_ic_hot = 2131231610;
        public static final int pro_ic_screenshot = 2131231611;
        public static final int pro_ic_stars = 2131231612;
        public static final int pro_ic_stars_bg = 2131231613;
        public static final int pro_ic_stars_half = 2131231614;
        public static final int ratingbar_drawable = 2131231624;
        public static final int selector_checkbox = 2131231738;
        public static final int shape_title_shadow = 2131231740;

        private drawable() {
        }
    }

    public static final class id {
        public static final int back_icon = 2131361891;
        public static final int check_progress = 2131361980;
        public static final int checkbox = 2131361981;
        public static final int close = 2131362017;
        public static final int et_contact_way = 2131362125;
        public static final int et_question_descript = 2131362128;
        public static final int expand_item_tv = 2131362147;
        public static final int expand_list_view = 2131362148;
        public static final int feedback_img = 2131362160;
        public static final int feedback_layout_content = 2131362161;
        public static final int feedback_title_submit = 2131362162;
        public static final int goto_hot_question = 2131362206;
        public static final int img_expand = 2131362263;
        public static final int linear_text_mail = 2131362368;
        public static final int listView = 2131362370;
        public static final int ok = 2131362478;
        public static final int pic_view = 2131362498;
        public static final int preview_image = 2131362507;
        public static final int rating_bar = 2131362550;
        public static final int spinner = 2131362769;
        public static final int textContent = 2131362818;
        public static final int title = 2131362859;
        public static final int title_back = 2131362862;
        public static final int title_layout = 2131362867;
        public static final int tv_question = 2131362917;
        public static final int tv_title = 2131362927;
        public static final int update_info_msg = 2131362951;
        public static final int viewstub_content = 2131362961;

        private id() {
        }
    }

    public static final class integer {
        public static final int contact_way_max_length = 2131427355;
        public static final int question_descript_max_length = 2131427388;
        public static final int toast_height = 2131427393;

        private integer() {
        }
    }

    public static final class layout {
        public static final int activity__rating = 2131558429;
        public static final int activity_title = 2131558434;
        public static final int content_feedback = 2131558504;
        public static final int content_hotquestions = 2131558505;
        public static final int dialog_check_layout = 2131558521;
        public static final int dialog_feedback_rating = 2131558523;
        public static final int dialog_select_issue = 2131558525;
        public static final int expand_listview = 2131558536;
        public static final int expand_listview_child = 2131558537;
        public static final int item_divider = 2131558558;
        public static final int item_select_issue = 2131558561;
        public static final int layout_add_item = 2131558577;
        public static final int layout_feedback_title_submit = 2131558585;
        public static final int layout_preview_item = 2131558590;

        private layout() {
        }
    }

    public static final class style {
        public static final int CleanDialogTheme = 2131951832;
        public static final int CustomCheckboxTheme = 2131951833;
        public static final int CustomDialogTheme = 2131951834;
        public static final int FullScreen_Dialog = 2131951855;
        public static final int SettingTitleTheme = 2131951989;
        public static final int Theme_Feedback = 2131952117;
        public static final int dialog_close_image_style = 2131952315;
        public static final int dialog_message_content_style = 2131952316;
        public static final int dialog_message_text_style = 2131952317;
        public static final int edittext_style = 2131952318;
        public static final int feedback_common_margin_style = 2131952319;
        public static final int feedback_hint_text_style = 2131952320;
        public static final int feedback_pictureView_style = 2131952321;
        public static final int feedback_rating_ok_tv_style = 2131952322;
        public static final int rating_bar_style = 2131952336;
        public static final int rating_confirm_text_style = 2131952337;
        public static final int rating_invite_text_style = 2131952338;
        public static final int setting_icon = 2131952342;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886166;
        public static final int back_to_feedback = 2131886178;
        public static final int feedback_hotquestions_content0 = 2131887826;
        public static final int feedback_hotquestions_content1 = 2131887827;
        public static final int feedback_hotquestions_content2 = 2131887828;
        public static final int feedback_hotquestions_content3 = 2131887829;
        public static final int feedback_hotquestions_content4 = 2131887830;
        public static final int feedback_hotquestions_content5 = 2131887831;
        public static final int feedback_hotquestions_title0 = 2131887832;
        public static final int feedback_hotquestions_title1 = 2131887833;
        public static final int feedback_hotquestions_title2 = 2131887834;
        public static final int feedback_hotquestions_title3 = 2131887835;
        public static final int feedback_hotquestions_title4 = 2131887836;
        public static final int feedback_hotquestions_title5 = 2131887837;
        public static final int feedback_rating_content = 2131887838;
        public static final int feedback_rating_ok = 2131887839;
        public static final int feedback_tv_title = 2131887840;
        public static final int feedback_type = 2131887841;
        public static final int feedback_types0 = 2131887842;
        public static final int feedback_types1 = 2131887843;
        public static final int feedback_types2 = 2131887844;
        public static final int feedback_types3 = 2131887845;
        public static final int feedback_types4 = 2131887846;
        public static final int feedback_types5 = 2131887847;
        public static final int hidden_apps = 2131887902;
        public static final int hot_question_title = 2131887920;
        public static final int pro_rating_accept = 2131888438;
        public static final int pro_rating_content = 2131888439;
        public static final int pro_rating_guide = 2131888440;
        public static final int pro_rating_refused = 2131888441;
        public static final int setting_about_bbs = 2131888655;
        public static final int setting_about_facebook = 2131888656;
        public static final int setting_about_private_expert = 2131888657;
        public static final int setting_about_service = 2131888658;
        public static final int setting_about_title = 2131888659;
        public static final int setting_about_version = 2131888660;
        public static final int setting_app_wall_title = 2131888661;
        public static final int setting_btn_positive = 2131888662;
        public static final int setting_cancle = 2131888663;
        public static final int setting_cell_4v4 = 2131888664;
        public static final int setting_cell_5v4 = 2131888665;
        public static final int setting_check_network = 2131888667;
        public static final int setting_colon = 2131888668;
        public static final int setting_contact_way = 2131888669;
        public static final int setting_current_version = 2131888672;
        public static final int setting_dialog_add = 2131888673;
        public static final int setting_dialog_next_notify = 2131888674;
        public static final int setting_dialog_update_title = 2131888675;
        public static final int setting_dialog_update_txt = 2131888676;
        public static final int setting_drawer_delete_folder_tip = 2131888677;
        public static final int setting_drawer_delete_tip = 2131888678;
        public static final int setting_feedback_hint_email = 2131888680;
        public static final int setting_feedback_hint_suggestion = 2131888681;
        public static final int setting_feedback_title = 2131888682;
        public static final int setting_google_plus = 2131888685;
        public static final int setting_have_new_version = 2131888686;
        public static final int setting_hidden_app_title_password = 2131888687;
        public static final int setting_hide_lock_screen_cancel = 2131888688;
        public static final int setting_hide_lock_screen_dialog = 2131888689;
        public static final int setting_hide_lock_screen_ok = 2131888690;
        public static final int setting_hint_question_contact = 2131888691;
        public static final int setting_hint_question_descript = 2131888692;
        public static final int setting_http_request_failed = 2131888693;
        public static final int setting_icon_layout_44 = 2131888694;
        public static final int setting_icon_layout_54 = 2131888695;
        public static final int setting_icon_layout_title = 2131888696;
        public static final int setting_item_auto_about = 2131888697;
        public static final int setting_item_auto_feedback = 2131888698;
        public static final int setting_item_auto_grade = 2131888699;
        public static final int setting_item_auto_icon_layout = 2131888700;
        public static final int setting_item_auto_shortcut = 2131888701;
        public static final int setting_item_auto_update = 2131888702;
        public static final int setting_item_default_launcher = 2131888703;
        public static final int setting_item_dev_test = 2131888704;
        public static final int setting_item_show_lock_screen = 2131888705;
        public static final int setting_item_show_searchbar = 2131888706;
        public static final int setting_later = 2131888707;
        public static final int setting_launcher_setting_title = 2131888708;
        public static final int setting_no_new_version = 2131888712;
        public static final int setting_no_write_external_permission = 2131888713;
        public static final int setting_number_of_word = 2131888714;
        public static final int setting_ok = 2131888715;
        public static final int setting_privacy_policy = 2131888716;
        public static final int setting_privacy_policy_1 = 2131888717;
        public static final int setting_privacy_policy_10 = 2131888718;
        public static final int setting_privacy_policy_11 = 2131888719;
        public static final int setting_privacy_policy_12 = 2131888720;
        public static final int setting_privacy_policy_13 = 2131888721;
        public static final int setting_privacy_policy_2 = 2131888722;
        public static final int setting_privacy_policy_3 = 2131888723;
        public static final int setting_privacy_policy_4 = 2131888724;
        public static final int setting_privacy_policy_5 = 2131888725;
        public static final int setting_privacy_policy_6 = 2131888726;
        public static final int setting_privacy_policy_7 = 2131888727;
        public static final int setting_privacy_policy_8 = 2131888728;
        public static final int setting_privacy_policy_9 = 2131888729;
        public static final int setting_question_descript = 2131888730;
        public static final int setting_remove = 2131888731;
        public static final int setting_reset_default_launcher = 2131888732;
        public static final int setting_retry = 2131888733;
        public static final int setting_select_always = 2131888734;
        public static final int setting_select_launcher = 2131888735;
        public static final int setting_select_launcher_below_lollipop = 2131888736;
        public static final int setting_select_launcher_one_left = 2131888737;
        public static final int setting_select_launcher_two_left = 2131888738;
        public static final int setting_submit = 2131888739;
        public static final int setting_terms_of_service = 2131888740;
        public static final int setting_terms_of_service_1 = 2131888741;
        public static final int setting_terms_of_service_10 = 2131888742;
        public static final int setting_terms_of_service_11 = 2131888743;
        public static final int setting_terms_of_service_12 = 2131888744;
        public static final int setting_terms_of_service_13 = 2131888745;
        public static final int setting_terms_of_service_14 = 2131888746;
        public static final int setting_terms_of_service_15 = 2131888747;
        public static final int setting_terms_of_service_16 = 2131888748;
        public static final int setting_terms_of_service_17 = 2131888749;
        public static final int setting_terms_of_service_18 = 2131888750;
        public static final int setting_terms_of_service_19 = 2131888751;
        public static final int setting_terms_of_service_2 = 2131888752;
        public static final int setting_terms_of_service_20 = 2131888753;
        public static final int setting_terms_of_service_21 = 2131888754;
        public static final int setting_terms_of_service_22 = 2131888755;
        public static final int setting_terms_of_service_23 = 2131888756;
        public static final int setting_terms_of_service_24 = 2131888757;
        public static final int setting_terms_of_service_25 = 2131888758;
        public static final int setting_terms_of_service_26 = 2131888759;
        public static final int setting_terms_of_service_27 = 2131888760;
        public static final int setting_terms_of_service_3 = 2131888761;
        public static final int setting_terms_of_service_4 = 2131888762;
        public static final int setting_terms_of_service_5 = 2131888763;
        public static final int setting_terms_of_service_6 = 2131888764;
        public static final int setting_terms_of_service_7 = 2131888765;
        public static final int setting_terms_of_service_8 = 2131888766;
        public static final int setting_terms_of_service_9 = 2131888767;
        public static final int setting_thx_feedback = 2131888768;
        public static final int setting_tip = 2131888769;
        public static final int setting_tip_cancel_default_launcher = 2131888770;
        public static final int setting_tip_check_update = 2131888771;
        public static final int setting_tip_contact_error = 2131888772;
        public static final int setting_tip_delete_searchbar = 2131888773;
        public static final int setting_tip_delete_searchbar_content = 2131888774;
        public static final int setting_tip_email_error = 2131888775;
        public static final int setting_tip_empty_question_descript = 2131888776;
        public static final int setting_tip_feedback_fail = 2131888777;
        public static final int setting_tip_loading = 2131888778;
        public static final int setting_tip_next_time = 2131888779;
        public static final int setting_tip_question_descript_too_much = 2131888780;
        public static final int setting_tip_setting_default_launcher = 2131888781;
        public static final int setting_tip_setting_not_init = 2131888782;
        public static final int setting_tip_update_title = 2131888783;
        public static final int setting_title_advanced = 2131888784;
        public static final int setting_title_gesture = 2131888785;
        public static final int setting_title_hidden_folder = 2131888786;
        public static final int setting_title_icon = 2131888787;
        public static final int setting_title_more = 2131888788;
        public static final int setting_title_preference = 2131888789;
        public static final int setting_title_switch = 2131888790;
        public static final int setting_to_update = 2131888791;
        public static final int setting_version_symbol = 2131888792;
        public static final int symbol = 2131888839;

        private string() {
        }
    }

    private R() {
    }
}
