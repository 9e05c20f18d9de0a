package com.syveria.maxtv.prod;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static int prefs_countries_title = 0x7f030005;

    public static int prefs_countries_values = 0x7f030006;

    public static int prefs_languages_title = 0x7f030007;

    public static int prefs_languages_values = 0x7f030008;
  }

  public static final class color {
    private color() {}

    public static int channel_status_background = 0x7f060057;

    public static int ic_launcher_background = 0x7f0600d7;
  }

  public static final class dimen {
    private dimen() {}

    public static int home_root_padding = 0x7f070104;

    public static int loading_icon_height = 0x7f0701fc;

    public static int login_logo_height = 0x7f0701fd;

    public static int navigation_menu_icon_height = 0x7f0705b1;
  }

  public static final class drawable {
    private drawable() {}

    public static int app_banner = 0x7f0800bc;

    public static int app_launch_icon = 0x7f0800bd;

    public static int app_launch_icon_full = 0x7f0800be;

    public static int channel_menu_border = 0x7f0800f7;

    public static int channel_menu_channel = 0x7f0800fa;

    public static int channel_menu_channel_selected = 0x7f0800fb;

    public static int channel_menu_channel_unselected = 0x7f0800fc;
  }

  public static final class font {
    private font() {}

    public static int app_font_family = 0x7f090000;

    public static int black = 0x7f090001;

    public static int bold = 0x7f090002;

    public static int light = 0x7f090007;

    public static int medium = 0x7f090008;

    public static int regular = 0x7f09000c;

    public static int semibold = 0x7f09000f;
  }

  public static final class id {
    private id() {}

    public static int action_channel_collection_fragment_to_nav_channel_play = 0x7f0b0046;

    public static int action_home_channels_redesign_to_nav_channel_play = 0x7f0b004d;

    public static int action_home_channels_to_nav_channel_play = 0x7f0b004e;

    public static int action_nav_welcome_to_nav_login = 0x7f0b0055;

    public static int action_nav_welcome_to_nav_redeem_code = 0x7f0b0056;

    public static int categoryRecyclerView = 0x7f0b0107;

    public static int channelRecyclerView = 0x7f0b0126;

    public static int channel_collection_fragment = 0x7f0b012a;

    public static int duration_label = 0x7f0b01cc;

    public static int duration_text = 0x7f0b01cd;

    public static int guideRecyclerView = 0x7f0b0261;

    public static int guide_info = 0x7f0b0262;

    public static int home_accounts = 0x7f0b0294;

    public static int home_casts = 0x7f0b0295;

    public static int home_catchup = 0x7f0b0296;

    public static int home_catchup_schedule = 0x7f0b0297;

    public static int home_category_channels = 0x7f0b0298;

    public static int home_channels = 0x7f0b0299;

    public static int home_channels_redesign = 0x7f0b029a;

    public static int home_movie_dashboard = 0x7f0b029c;

    public static int home_movies = 0x7f0b029d;

    public static int home_photos = 0x7f0b029f;

    public static int home_reminders = 0x7f0b02a0;

    public static int home_series_dashboard = 0x7f0b02a1;

    public static int home_settings = 0x7f0b02a2;

    public static int home_settings_root = 0x7f0b02a3;

    public static int home_settings_root_adult = 0x7f0b02a4;

    public static int home_tvseries_dashboard = 0x7f0b02a5;

    public static int imageView = 0x7f0b02b9;

    public static int indicator = 0x7f0b02c3;

    public static int nav_app_store = 0x7f0b03a8;

    public static int nav_app_store_detail = 0x7f0b03a9;

    public static int nav_app_update = 0x7f0b03aa;

    public static int nav_applications = 0x7f0b03ab;

    public static int nav_auth_code = 0x7f0b03ac;

    public static int nav_auth_mobile_email = 0x7f0b03ad;

    public static int nav_cast_detail = 0x7f0b03ae;

    public static int nav_channel_play = 0x7f0b03af;

    public static int nav_connection_diagnostics = 0x7f0b03b0;

    public static int nav_forgot_password = 0x7f0b03b3;

    public static int nav_games = 0x7f0b03b4;

    public static int nav_gpay_barcode = 0x7f0b03b5;

    public static int nav_home_football = 0x7f0b03b6;

    public static int nav_home_fragment = 0x7f0b03b7;

    public static int nav_home_launcher = 0x7f0b03b8;

    public static int nav_home_menu = 0x7f0b03b9;

    public static int nav_home_sports = 0x7f0b03ba;

    public static int nav_info_fragment = 0x7f0b03bc;

    public static int nav_loading = 0x7f0b03bd;

    public static int nav_login = 0x7f0b03be;

    public static int nav_login_mobile_otp = 0x7f0b03bf;

    public static int nav_media_purchase = 0x7f0b03c0;

    public static int nav_mobile_connect = 0x7f0b03c1;

    public static int nav_movie_detail = 0x7f0b03c2;

    public static int nav_movie_list = 0x7f0b03c3;

    public static int nav_movie_player = 0x7f0b03c4;

    public static int nav_password_reset = 0x7f0b03c5;

    public static int nav_photo_detail = 0x7f0b03c6;

    public static int nav_player_fragment = 0x7f0b03c7;

    public static int nav_profile_create = 0x7f0b03c8;

    public static int nav_recording_player = 0x7f0b03c9;

    public static int nav_redeem_code = 0x7f0b03ca;

    public static int nav_search = 0x7f0b03cb;

    public static int nav_settings_general = 0x7f0b03cc;

    public static int nav_settings_test = 0x7f0b03cd;

    public static int nav_settings_video = 0x7f0b03ce;

    public static int nav_sign_up = 0x7f0b03cf;

    public static int nav_test = 0x7f0b03d0;

    public static int nav_web_player = 0x7f0b03d1;

    public static int nav_welcome = 0x7f0b03d2;

    public static int nav_youtube_player = 0x7f0b03d3;

    public static int program_description = 0x7f0b045b;

    public static int program_label = 0x7f0b045c;

    public static int program_text = 0x7f0b045e;

    public static int textCount = 0x7f0b0508;

    public static int text_sub_title = 0x7f0b0563;

    public static int text_title = 0x7f0b0564;

    public static int tv_navigation_root = 0x7f0b0594;
  }

  public static final class layout {
    private layout() {}

    public static int channel_menu_view = 0x7f0e003b;

    public static int menu_category_holder = 0x7f0e0104;

    public static int menu_channel_holder = 0x7f0e0105;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f100000;

    public static int ic_launcher_foreground = 0x7f100001;

    public static int ic_launcher_round = 0x7f100002;
  }

  public static final class navigation {
    private navigation() {}

    public static int tv_navigation_ui = 0x7f110000;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f140050;

    public static int auth_login_email_hint = 0x7f140061;

    public static int msg_copy_right_reserved = 0x7f140283;
  }
}
