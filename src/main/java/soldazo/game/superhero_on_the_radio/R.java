package soldazo.game.superhero_on_the_radio;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int ads_admob_app_id = 2131755035;
        public static final int ads_admob_interstitial_id = 2131755036;
        public static final int ads_admob_pub_id = 2131755037;
        public static final int ads_gdpr_privacy_url = 2131755038;
        public static final int app_name = 2131755040;
        public static final int audio_1_date_info = 2131755042;
        public static final int audio_1_links_info = 2131755043;
        public static final int audio_1_long = 2131755044;
        public static final int audio_1_name = 2131755045;
        public static final int audio_1_name_info = 2131755046;
        public static final int audio_1_name_short = 2131755047;
        public static final int audio_1_stars_info = 2131755048;
        public static final int audio_1_thank = 2131755049;
        public static final int audio_1_translation_info = 2131755050;
        public static final int audio_1_voicing_info = 2131755051;
        public static final int audio_no_toast = 2131755052;
        public static final int button_close = 2131755059;
        public static final int button_remove_ads = 2131755060;
        public static final int close = 2131755065;
        public static final int connection_error = 2131755084;
        public static final int exit = 2131755088;
        public static final int loading = 2131755098;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131820553;
        public static final int AppTheme_Launcher = 2131820554;
        public static final int ProgressBarStyle = 2131820864;
        public static final int ProgressBarStyleWhite = 2131820865;
        public static final int Theme_SuperheroOnTheRadio = 2131821159;

        private style() {
        }
    }

    public static final class raw {
        public static final int bini_006_1 = 2131689472;
        public static final int button_tape = 2131689473;
        public static final int s_006_2 = 2131689474;

        private raw() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_foreground = 2131558401;
        public static final int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class drawable {
        public static final int avatar_1 = 2131165306;
        public static final int back = 2131165309;
        public static final int button_back = 2131165318;
        public static final int button_info = 2131165319;
        public static final int button_play = 2131165320;
        public static final int button_stop = 2131165321;
        public static final int circkle_back = 2131165322;
        public static final int ic_launcher_background = 2131165353;
        public static final int ic_launcher_foreground = 2131165354;
        public static final int ic_pause = 2131165362;
        public static final int ic_play = 2131165363;
        public static final int ic_stop = 2131165365;
        public static final int ico_money = 2131165366;
        public static final int ico_music = 2131165367;
        public static final int ico_stars = 2131165368;
        public static final int my_drawable = 2131165427;
        public static final int white_main_border = 2131165444;
        public static final int white_main_border_no = 2131165445;

        private drawable() {
        }
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int purple_200 = 2131034751;
        public static final int purple_500 = 2131034752;
        public static final int purple_700 = 2131034753;
        public static final int silver = 2131034760;
        public static final int teal_200 = 2131034767;
        public static final int teal_700 = 2131034768;
        public static final int white = 2131034771;

        private color() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int sound_play = 2131427436;
        public static final int window_info = 2131427438;

        private layout() {
        }
    }

    public static final class id {
        public static final int ButtonBuyRemoveAds = 2131230723;
        public static final int Button_gmail = 2131230724;
        public static final int Button_top = 2131230725;
        public static final int MainBack = 2131230729;
        public static final int TextAudio = 2131230738;
        public static final int TopLiner = 2131230739;
        public static final int audio_1 = 2131230811;
        public static final int audio_2 = 2131230812;
        public static final int audio_3 = 2131230813;
        public static final int audio_4 = 2131230814;
        public static final int button_back = 2131230836;
        public static final int button_close = 2131230837;
        public static final int button_info = 2131230838;
        public static final int button_play = 2131230839;
        public static final int buttons = 2131230840;
        public static final int buttons_yaroslav_1 = 2131230841;
        public static final int data_open = 2131230881;
        public static final int google_sing_in = 2131230945;
        public static final int imageView = 2131230964;
        public static final int loading_view = 2131230986;
        public static final int music_picture = 2131231047;
        public static final int name_1 = 2131231048;
        public static final int name_2 = 2131231049;
        public static final int name_3 = 2131231050;
        public static final int name_4 = 2131231051;
        public static final int name_sub = 2131231052;
        public static final int progressBar2 = 2131231092;
        public static final int seekBar = 2131231139;
        public static final int stars_picture = 2131231170;
        public static final int text5tars = 2131231198;
        public static final int textLink = 2131231200;
        public static final int textPercent = 2131231201;
        public static final int textThank = 2131231205;
        public static final int textTime = 2131231206;
        public static final int textTimeNew = 2131231207;
        public static final int textTranslation = 2131231209;
        public static final int textVoicing = 2131231210;
        public static final int title = 2131231221;

        private id() {
        }
    }
}
