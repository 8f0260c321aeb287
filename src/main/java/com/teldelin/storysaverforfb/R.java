package com.teldelin.storysaverforfb;

public final class R {

    public static final class anim {
        public static int slid_down = 0x7f010030;
        public static int slid_up = 0x7f010031;

        private anim() {
        }
    }

    public static final class attr {
        public static int backgroundColor = 0x7f03004d;
        public static int textColor = 0x7f030551;
        public static int tintColor = 0x7f030585;

        private attr() {
        }
    }

    public static final class color {
        public static int backgroundColor_dark = 0x7f05001d;
        public static int backgroundColor_light = 0x7f05001e;
        public static int blackColor = 0x7f050023;
        public static int colorAccent = 0x7f050036;
        public static int colorBlack = 0x7f050037;
        public static int colorGray = 0x7f050038;
        public static int colorPrimary = 0x7f050039;
        public static int colorPrimaryDark = 0x7f05003a;
        public static int colorTransparent = 0x7f05003b;
        public static int colorWhite = 0x7f05003c;
        public static int dots_active = 0x7f0503d8;
        public static int dots_inactive = 0x7f0503d9;
        public static int greenColor = 0x7f050078;
        public static int mainColor = 0x7f0502d9;
        public static int pasteColor = 0x7f0503b8;
        public static int redColor = 0x7f0503c1;
        public static int solidBlackColor = 0x7f0503c8;
        public static int textColor_dark = 0x7f0503cf;
        public static int textColor_light = 0x7f0503d0;
        public static int textGray_dark = 0x7f0503d1;
        public static int textGray_light = 0x7f0503d2;
        public static int tintColor_dark = 0x7f0503d3;
        public static int tintColor_light = 0x7f0503d4;
        public static int whiteColor = 0x7f0503d7;

        private color() {
        }
    }

    public static final class drawable {
        public static int background_card = 0x7f070079;
        public static int btn_rounded_shape = 0x7f07011a;
        public static int btn_rounded_shape_stroke = 0x7f07011b;
        public static int circular_progress_bar_white = 0x7f070082;
        public static int dialog_background = 0x7f07009b;
        public static int ic_back_button = 0x7f07009f;
        public static int ic_baseline_more = 0x7f0700a0;
        public static int ic_clipboard_add = 0x7f0700a8;
        public static int ic_clipboard_remove = 0x7f0700a9;
        public static int ic_delete = 0x7f0700ab;
        public static int ic_download_button = 0x7f0700ac;
        public static int ic_download_done = 0x7f0700ad;
        public static int ic_download_failed = 0x7f0700ae;
        public static int ic_downloads = 0x7f0700af;
        public static int ic_home = 0x7f0700b2;
        public static int ic_launcher_background = 0x7f0700b4;
        public static int ic_launcher_foreground = 0x7f0700b5;
        public static int ic_logo = 0x7f0700b6;
        public static int ic_play = 0x7f0700bf;
        public static int ic_play_circle = 0x7f0700c0;
        public static int ic_round_dark_mode = 0x7f0700c1;
        public static int ic_round_fast_forward = 0x7f0700c2;
        public static int ic_round_fast_rewind = 0x7f0700c3;
        public static int ic_round_folder = 0x7f0700c4;
        public static int ic_round_fullscreen = 0x7f0700c5;
        public static int ic_round_fullscreen_exit = 0x7f0700c6;
        public static int ic_round_pause = 0x7f0700c7;
        public static int ic_round_play = 0x7f0700c8;
        public static int ic_round_skip_next = 0x7f0700c9;
        public static int ic_round_skip_previous = 0x7f0700ca;
        public static int ic_settings = 0x7f0700cc;
        public static int ic_share = 0x7f0700cd;
        public static int ic_three_dots = 0x7f0700ce;
        public static int img_item = 0x7f0700cf;
        public static int rounded_button = 0x7f070119;

        private drawable() {
        }
    }

    public static final class font {
        public static int poppins_regular = 0x7f080000;

        private font() {
        }
    }

    public static final class id {
        public static int action_delete = 0x7f090040;
        public static int action_delete_download = 0x7f090041;
        public static int action_share = 0x7f090049;
        public static int action_share_download = 0x7f09004a;
        public static int bottom_bar = 0x7f09006f;
        public static int btnCancel = 0x7f09007b;
        public static int btnCancelDownload = 0x7f09007c;
        public static int btnDownloadNow = 0x7f09007d;
        public static int btn_lets_go = 0x7f090267;
        public static int btn_next = 0x7f090268;
        public static int button_action = 0x7f09007f;
        public static int card_view = 0x7f090084;
        public static int cvImage = 0x7f0900a8;
        public static int cvLayoutContent = 0x7f0900a9;
        public static int dots = 0x7f090269;
        public static int edtVideoLink = 0x7f0900cf;
        public static int ffwd = 0x7f0900dd;
        public static int fragment_container = 0x7f0900eb;
        public static int fullscreen = 0x7f0900ee;
        public static int icon_download = 0x7f090104;
        public static int imageViewCover = 0x7f09010b;
        public static int imageViewMenu = 0x7f09010c;
        public static int imageViewPlay = 0x7f09010d;
        public static int img_View_Close = 0x7f09010e;
        public static int img_View_Preview = 0x7f09026a;
        public static int img_page = 0x7f09026b;
        public static int inputLayout = 0x7f090113;
        public static int itemFolder = 0x7f090117;
        public static int itemMenu = 0x7f090118;
        public static int layout_Downloads_empty_box = 0x7f09011e;
        public static int layout_Saved_Location = 0x7f09011f;
        public static int layout_Switch_Theme = 0x7f090120;
        public static int layout_app_version = 0x7f090121;
        public static int layout_company_name = 0x7f090122;
        public static int layout_disclaimer = 0x7f090123;
        public static int layout_feedback_and_rate_us = 0x7f090124;
        public static int layout_more_apps = 0x7f090125;
        public static int layout_privacy_and_term = 0x7f090126;
        public static int layout_privacy_policy = 0x7f090127;
        public static int layout_rate_us = 0x7f090128;
        public static int layout_send_feedback = 0x7f090129;
        public static int layout_term_of_use = 0x7f09012a;
        public static int linearLayoutExpanded = 0x7f090132;
        public static int lottie_Downloads_empty_box = 0x7f090135;
        public static int lottie_splash_animationView = 0x7f090137;
        public static int main = 0x7f090138;
        public static int mediacontroller_progress = 0x7f090154;
        public static int nav_downloads = 0x7f090177;
        public static int nav_home = 0x7f090178;
        public static int nav_settings = 0x7f09017a;
        public static int next = 0x7f090188;
        public static int pause = 0x7f0901b1;
        public static int prev = 0x7f0901b8;
        public static int progress_indeterminate_circular = 0x7f0901bb;
        public static int recyclerViewFile = 0x7f0901bf;
        public static int rew = 0x7f0901c5;
        public static int slider = 0x7f09026c;
        public static int statusBarBackground = 0x7f090206;
        public static int swipeRefreshLayout = 0x7f09020d;
        public static int textViewMenu = 0x7f090223;
        public static int textViewName = 0x7f090224;
        public static int textViewTime = 0x7f090225;
        public static int theme_switch = 0x7f090230;
        public static int time = 0x7f090231;
        public static int time_current = 0x7f090232;
        public static int topLayout = 0x7f090238;
        public static int tvTitle = 0x7f090249;
        public static int tvUrl = 0x7f09024a;
        public static int tv_download = 0x7f09024b;
        public static int tv_status = 0x7f09024c;
        public static int txt = 0x7f09024d;
        public static int txtFileSize = 0x7f09024e;
        public static int txtFilesSavedLocation = 0x7f09024f;
        public static int txt_FileName = 0x7f090250;
        public static int txt_Saver_des = 0x7f090251;
        public static int txt_about_company_name = 0x7f090252;
        public static int txt_about_disclaimer = 0x7f090253;
        public static int txt_about_more_apps = 0x7f090254;
        public static int txt_about_privacy_policy = 0x7f090255;
        public static int txt_about_rate_us = 0x7f090256;
        public static int txt_about_send_feedback = 0x7f090257;
        public static int txt_about_term_of_use = 0x7f090258;
        public static int txt_about_us_inside_settings = 0x7f090259;
        public static int txt_app_version = 0x7f09025a;
        public static int txt_page = 0x7f09026d;
        public static int unityBannerAdForDownloads = 0x7f09025d;
        public static int unityBannerAdForHome = 0x7f09025e;
        public static int unityBannerAdForVideoPlayer = 0x7f09025f;
        public static int videoSurface = 0x7f090265;
        public static int videoSurfaceContainer = 0x7f090266;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_how_to_download = 0x7f0c003a;
        public static int activity_main = 0x7f0c001c;
        public static int activity_show_stories = 0x7f0c003b;
        public static int activity_splash = 0x7f0c001d;
        public static int activity_video_player = 0x7f0c001e;
        public static int dialog_link_preview = 0x7f0c0031;
        public static int dialog_progress = 0x7f0c0032;
        public static int fragment_downloads = 0x7f0c0033;
        public static int fragment_home = 0x7f0c0034;
        public static int fragment_settings = 0x7f0c0035;
        public static int item_downloaded = 0x7f0c0038;
        public static int item_how_to_page = 0x7f0c003c;
        public static int layout_controller = 0x7f0c0039;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_nav_menu = 0x7f0e0000;
        public static int main_menu_on_downloads = 0x7f0e0001;
        public static int main_menu_on_preview = 0x7f0e0002;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_round = 0x7f0f0001;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int adblockserverlist = 0x7f110000;
        public static int saver_animated_logo = 0x7f110003;
        public static int saver_empty_box = 0x7f110004;
        public static int saver_no_internet = 0x7f110005;

        private raw() {
        }
    }

    public static final class string {
        public static int admob_app_id = 0x7f12001c;
        public static int app_name = 0x7f12001e;
        public static int app_not_available = 0x7f12001f;
        public static int dialog_delete_txt_are_you_sure = 0x7f120044;
        public static int dialog_delete_txt_no = 0x7f120045;
        public static int dialog_delete_txt_yes = 0x7f120046;
        public static int download_started = 0x7f120047;
        public static int file_deleted = 0x7f120051;
        public static int gcm_defaultSenderId = 0x7f120052;
        public static int google_api_key = 0x7f120053;
        public static int google_app_id = 0x7f120054;
        public static int google_crash_reporting_api_key = 0x7f120055;
        public static int google_storage_bucket = 0x7f120056;
        public static int how_to_step_1 = 0x7f1200d7;
        public static int how_to_step_2 = 0x7f1200d8;
        public static int how_to_step_3 = 0x7f1200d9;
        public static int img_todo = 0x7f120059;
        public static int no_app_installed = 0x7f1200c8;
        public static int no_net_conn = 0x7f1200c9;
        public static int on_downloads_txt_note = 0x7f1200ca;
        public static int on_home_txt_note = 0x7f1200cb;
        public static int project_id = 0x7f1200d1;
        public static int share_image_via = 0x7f1200d6;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 0x7f13000b;
        public static int ExitDialogButtonStyle = 0x7f130126;
        public static int ExitDialogTheme = 0x7f130127;
        public static int RoundedImageStyle = 0x7f130150;
        public static int WindowAnimationTransition = 0x7f1304d6;
        public static int myCustomToast = 0x7f1304d7;
        public static int theme_dark = 0x7f1304d8;
        public static int theme_light = 0x7f1304d9;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f150000;
        public static int data_extraction_rules = 0x7f150001;

        private xml() {
        }
    }

    private R() {
    }
}
