package com.zenderel.android.cameratranslatefull;

public final class R {

    public static final class attr {
    }

    public static final class array {
        public static final int from_language_array = 2130968577;
        public static final int from_language_array_values = 2130968576;
        public static final int to_language_array = 2130968579;
        public static final int to_language_array_values = 2130968578;
    }

    public static final class id {
        public static final int capture_button = 2131165185;
        public static final int capture_button_container = 2131165184;
        public static final int change_language = 2131165193;
        public static final int copy_text = 2131165200;
        public static final int crop_activity = 2131165186;
        public static final int crop_image = 2131165187;
        public static final int finish = 2131165209;
        public static final int flip_languages_button = 2131165208;
        public static final int from_language_button = 2131165205;
        public static final int from_language_text = 2131165204;
        public static final int full_version_developer = 2131165195;
        public static final int full_version_market = 2131165194;
        public static final int imageView1 = 2131165203;
        public static final int license_button = 2131165197;
        public static final int license_key_text = 2131165196;
        public static final int license_required_title = 2131165190;
        public static final int rotate_button = 2131165188;
        public static final int settings = 2131165198;
        public static final int share_text = 2131165201;
        public static final int to_language_button = 2131165207;
        public static final int to_language_text = 2131165206;
        public static final int translate = 2131165192;
        public static final int translate_text = 2131165191;
        public static final int translate_text_title = 2131165189;
        public static final int translated_text = 2131165199;
        public static final int tutorial = 2131165210;
        public static final int tutorial_1_0 = 2131165202;
    }

    public static final class drawable {
        public static final int bullet_point = 2130837504;
        public static final int camera_crop_height = 2130837505;
        public static final int camera_crop_width = 2130837506;
        public static final int icon = 2130837507;
        public static final int icon_large = 2130837508;
        public static final int save_bottom = 2130837509;
        public static final int save_bottom_pressed = 2130837510;
        public static final int save_top = 2130837511;
        public static final int save_top_pressed = 2130837512;
        public static final int tutorial_1_2 = 2130837513;
        public static final int tutorial_1_3 = 2130837514;
        public static final int tutorial_1_4 = 2130837515;
    }

    public static final class layout {
        public static final int capture_button = 2130903040;
        public static final int crop = 2130903041;
        public static final int edit_photo_controls = 2130903042;
        public static final int edit_translate_text = 2130903043;
        public static final int license_request = 2130903044;
        public static final int preferences = 2130903045;
        public static final int review = 2130903046;
        public static final int tutorial_1 = 2130903047;
    }

    public static final class menu {
        public static final int camera_menu = 2131099648;
        public static final int crop_menu = 2131099649;
    }

    public static final class string {
        public static final int activate = 2131034136;
        public static final int activated = 2131034138;
        public static final int activating = 2131034137;
        public static final int activation_error = 2131034140;
        public static final int android_activation_error = 2131034141;
        public static final int app_name = 2131034112;
        public static final int buy_through_developer = 2131034123;
        public static final int buy_through_market = 2131034122;
        public static final int camera_alert = 2131034114;
        public static final int change_language = 2131034164;
        public static final int close = 2131034115;
        public static final int copy = 2131034147;
        public static final int enter_activation_code = 2131034133;
        public static final int error = 2131034116;
        public static final int exit = 2131034144;
        public static final int feedback_message = 2131034126;
        public static final int finish = 2131034152;
        public static final int flip_languages = 2131034163;
        public static final int from = 2131034131;
        public static final int from_language = 2131034159;
        public static final int from_language_button = 2131034161;
        public static final int from_to_language_same = 2131034165;
        public static final int image_error = 2131034119;
        public static final int language = 2131034130;
        public static final int license_request_message = 2131034135;
        public static final int license_request_title = 2131034134;
        public static final int license_required_title = 2131034124;
        public static final int licensing_error = 2131034142;
        public static final int next = 2131034151;
        public static final int no = 2131034128;
        public static final int ok = 2131034117;
        public static final int other = 2131034129;
        public static final int please_wait = 2131034120;
        public static final int previous = 2131034150;
        public static final int purchase = 2131034143;
        public static final int purchase_thanks = 2131034139;
        public static final int settings = 2131034145;
        public static final int share = 2131034148;
        public static final int switch_camera = 2131034113;
        public static final int text_copied = 2131034121;
        public static final int to = 2131034132;
        public static final int to_language = 2131034160;
        public static final int to_language_button = 2131034162;
        public static final int translate = 2131034118;
        public static final int translate_text_title = 2131034125;
        public static final int translated_text = 2131034146;
        public static final int tutorial = 2131034149;
        public static final int tutorial_1_0 = 2131034153;
        public static final int tutorial_1_1 = 2131034154;
        public static final int tutorial_1_2 = 2131034155;
        public static final int tutorial_1_3 = 2131034156;
        public static final int tutorial_1_4 = 2131034157;
        public static final int tutorial_1_5 = 2131034158;
        public static final int yes = 2131034127;
    }
}
