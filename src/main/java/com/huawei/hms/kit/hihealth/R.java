package com.huawei.hms.kit.hihealth;

public final class R {
    public static final class attr {
        public static final int hwid_button_theme=0x7f03015c;
        public static final int hwid_color_policy=0x7f03015d;
        public static final int hwid_corner_radius=0x7f03015e;
    }
    public static final class color {
        public static final int emui_color_gray_1=0x7f050068;
        public static final int emui_color_gray_10=0x7f050069;
        public static final int emui_color_gray_7=0x7f05006a;
        public static final int hwid_auth_button_color_black=0x7f050086;
        public static final int hwid_auth_button_color_blue=0x7f050087;
        public static final int hwid_auth_button_color_border=0x7f050088;
        public static final int hwid_auth_button_color_gray=0x7f050089;
        public static final int hwid_auth_button_color_red=0x7f05008a;
        public static final int hwid_auth_button_color_text_black=0x7f05008b;
        public static final int hwid_auth_button_color_text_white=0x7f05008c;
        public static final int hwid_auth_button_color_white=0x7f05008d;
        public static final int upsdk_color_gray_1=0x7f05010d;
        public static final int upsdk_color_gray_10=0x7f05010e;
        public static final int upsdk_color_gray_7=0x7f05010f;
    }
    public static final class dimen {
        public static final int upsdk_margin_l=0x7f06015a;
        public static final int upsdk_margin_m=0x7f06015b;
        public static final int upsdk_margin_xs=0x7f06015c;
        public static final int upsdk_master_body_2=0x7f06015d;
        public static final int upsdk_master_subtitle=0x7f06015e;
    }
    public static final class drawable {
        public static final int healthkit_back_icon=0x7f070082;
        public static final int hwid_auth_button_background=0x7f0700c0;
        public static final int hwid_auth_button_normal=0x7f0700c1;
        public static final int hwid_auth_button_round_black=0x7f0700c2;
        public static final int hwid_auth_button_round_normal=0x7f0700c3;
        public static final int hwid_auth_button_round_white=0x7f0700c4;
        public static final int hwid_auth_button_white=0x7f0700c5;
        public static final int upsdk_cancel_bg=0x7f07010a;
        public static final int upsdk_cancel_normal=0x7f07010b;
        public static final int upsdk_cancel_pressed_bg=0x7f07010c;
        public static final int upsdk_third_download_bg=0x7f07010d;
    }
    public static final class id {
        public static final int action=0x7f08002f;
        public static final int allsize_textview=0x7f080047;
        public static final int appsize_textview=0x7f08004a;
        public static final int cancel_bg=0x7f08005c;
        public static final int cancel_imageview=0x7f08005e;
        public static final int content_layout=0x7f080071;
        public static final int content_textview=0x7f080072;
        public static final int divider=0x7f080087;
        public static final int download_info_progress=0x7f080088;
        public static final int enable_service_text=0x7f08008b;
        public static final int healthkit_auth_back_icon=0x7f0800a9;
        public static final int healthkit_auth_title=0x7f0800aa;
        public static final int healthkit_webView=0x7f0800ab;
        public static final int hms_message_text=0x7f0801c7;
        public static final int hms_progress_bar=0x7f0801c8;
        public static final int hms_progress_text=0x7f0801c9;
        public static final int hwid_button_theme_full_title=0x7f0801d0;
        public static final int hwid_button_theme_no_title=0x7f0801d1;
        public static final int hwid_color_policy_black=0x7f0801d2;
        public static final int hwid_color_policy_blue=0x7f0801d3;
        public static final int hwid_color_policy_gray=0x7f0801d4;
        public static final int hwid_color_policy_red=0x7f0801d5;
        public static final int hwid_color_policy_white=0x7f0801d6;
        public static final int hwid_color_policy_white_with_border=0x7f0801d7;
        public static final int hwid_corner_radius_large=0x7f0801d8;
        public static final int hwid_corner_radius_medium=0x7f0801d9;
        public static final int hwid_corner_radius_small=0x7f0801da;
        public static final int name_layout=0x7f08021d;
        public static final int name_textview=0x7f08021e;
        public static final int scroll_layout=0x7f080258;
        public static final int size_layout=0x7f08026b;
        public static final int third_app_dl_progress_text=0x7f08029a;
        public static final int third_app_dl_progressbar=0x7f08029b;
        public static final int third_app_warn_text=0x7f08029c;
        public static final int version_layout=0x7f0802c3;
        public static final int version_textview=0x7f0802c4;
    }
    public static final class layout {
        public static final int activity_endisable_service=0x7f0b001d;
        public static final int healthkit_waitting=0x7f0b0047;
        public static final int healthkit_webview=0x7f0b0048;
        public static final int hms_download_progress=0x7f0b0062;
        public static final int upsdk_app_dl_progress_dialog=0x7f0b00aa;
        public static final int upsdk_ota_update_view=0x7f0b00ab;
    }
    public static final class string {
        public static final int app_name=0x7f0e001b;
        public static final int hms_abort=0x7f0e0054;
        public static final int hms_abort_message=0x7f0e0055;
        public static final int hms_bindfaildlg_message=0x7f0e0056;
        public static final int hms_bindfaildlg_title=0x7f0e0057;
        public static final int hms_cancel=0x7f0e0058;
        public static final int hms_check_failure=0x7f0e0059;
        public static final int hms_checking=0x7f0e005a;
        public static final int hms_confirm=0x7f0e005b;
        public static final int hms_download_failure=0x7f0e005c;
        public static final int hms_download_no_space=0x7f0e005d;
        public static final int hms_download_retry=0x7f0e005e;
        public static final int hms_downloading_loading=0x7f0e005f;
        public static final int hms_install=0x7f0e0060;
        public static final int hms_install_message=0x7f0e0061;
        public static final int hms_is_spoof=0x7f0e0062;
        public static final int hms_retry=0x7f0e0063;
        public static final int hms_spoof_hints=0x7f0e0064;
        public static final int hms_update=0x7f0e0065;
        public static final int hms_update_continue=0x7f0e0066;
        public static final int hms_update_message=0x7f0e0067;
        public static final int hms_update_message_new=0x7f0e0068;
        public static final int hms_update_nettype=0x7f0e0069;
        public static final int hms_update_title=0x7f0e006a;
        public static final int hwid_huawei_login_button_text=0x7f0e006c;
        public static final int upsdk_app_download_info_new=0x7f0e00b1;
        public static final int upsdk_app_download_installing=0x7f0e00b2;
        public static final int upsdk_app_size=0x7f0e00b3;
        public static final int upsdk_app_version=0x7f0e00b4;
        public static final int upsdk_appstore_install=0x7f0e00b5;
        public static final int upsdk_cancel=0x7f0e00b6;
        public static final int upsdk_checking_update_prompt=0x7f0e00b7;
        public static final int upsdk_choice_update=0x7f0e00b8;
        public static final int upsdk_detail=0x7f0e00b9;
        public static final int upsdk_getting_message_fail_prompt_toast=0x7f0e00ba;
        public static final int upsdk_mobile_dld_warn=0x7f0e00bb;
        public static final int upsdk_no_available_network_prompt_toast=0x7f0e00bc;
        public static final int upsdk_ota_app_name=0x7f0e00bd;
        public static final int upsdk_ota_cancel=0x7f0e00be;
        public static final int upsdk_ota_force_cancel_new=0x7f0e00bf;
        public static final int upsdk_ota_notify_updatebtn=0x7f0e00c0;
        public static final int upsdk_ota_title=0x7f0e00c1;
        public static final int upsdk_storage_utils=0x7f0e00c2;
        public static final int upsdk_store_url=0x7f0e00c3;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex=0x7f0e00c4;
        public static final int upsdk_third_app_dl_install_failed=0x7f0e00c5;
        public static final int upsdk_third_app_dl_sure_cancel_download=0x7f0e00c6;
        public static final int upsdk_update_check_no_new_version=0x7f0e00c7;
    }
    public static final class style {
        public static final int Base_Translucent=0x7f0f00df;
        public static final int healthkit_auth_nav_icon=0x7f0f02ac;
        public static final int healthkit_auth_nav_title=0x7f0f02ad;
    }
    public static final class styleable {
        public static final int[] HuaweiIdAuthButton={0x7f03015c, 0x7f03015d, 0x7f03015e};
        public static final int HuaweiIdAuthButton_hwid_button_theme=0;
        public static final int HuaweiIdAuthButton_hwid_color_policy=1;
        public static final int HuaweiIdAuthButton_hwid_corner_radius=2;
    }
}
