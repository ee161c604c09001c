package taldetra.com.senserasolarwizard;

public final class R {
    private R() {}

    public static final class anim {
        public static int big_sun_anim = 2130771980;
        public static int little_sun_anim = 2130771997;

        private anim() {}
    }

    public static final class array {
        public static int drawer_items_array = 2130903040;
        public static int num_adjusts = 2130903041;

        private array() {}
    }

    public static final class color {
        public static int colorAccent = 2131099693;
        public static int colorError = 2131099694;
        public static int colorPrimary = 2131099695;
        public static int colorPrimaryDark = 2131099696;
        public static int colorTitleText = 2131099697;
        public static int colorWhite = 2131099698;
        public static int ic_app_icon_background = 2131099732;
        public static int perfectColor = 2131099774;

        private color() {}
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165262;
        public static int activity_vertical_margin = 2131165263;

        private dimen() {}
    }

    public static final class drawable {
        public static int almost_there = 2131230812;
        public static int bar_line = 2131230815;
        public static int barcode_scan_icon = 2131230816;
        public static int calibrate_sun = 2131230825;
        public static int good_job = 2131230853;
        public static int ic_angler = 2131230854;
        public static int ic_arrow_drop_down = 2131230855;
        public static int ic_compass = 2131230856;
        public static int ic_contact = 2131230857;
        public static int ic_drawer = 2131230858;
        public static int ic_fb = 2131230859;
        public static int ic_home = 2131230860;
        public static int ic_insta = 2131230861;
        public static int ic_products = 2131230865;
        public static int ic_question_mark = 2131230866;
        public static int ic_support = 2131230867;
        public static int ic_tc = 2131230868;
        public static int ic_twitter = 2131230869;
        public static int keep_turning = 2131230870;
        public static int phone_bracket = 2131230886;
        public static int phone_picture = 2131230887;
        public static int rotating_line = 2131230888;
        public static int shape_drop_down_normal = 2131230889;
        public static int ss_pointer = 2131230890;
        public static int ss_sun = 2131230891;
        public static int sweet_angle = 2131230892;
        public static int sweet_spot = 2131230893;
        public static int tablet_bracket = 2131230894;
        public static int tablet_picture = 2131230895;

        private drawable() {}
    }

    public static final class id {
        public static int TextViewLayout = 2131296266;
        public static int activity_main = 2131296324;
        public static int activity_phone_fullscreen = 2131296325;
        public static int activity_tablet_fullscreen = 2131296326;
        public static int angleHelper = 2131296335;
        public static int angleText = 2131296336;
        public static int anglerBeginButton = 2131296337;
        public static int angler_fragment = 2131296338;
        public static int barcode_fragment = 2131296349;
        public static int bigSun = 2131296355;
        public static int calibrateBeginButton = 2131296364;
        public static int calibrateHeader = 2131296365;
        public static int calibrateHelperText = 2131296366;
        public static int calibrateRedirectText = 2131296367;
        public static int calibrateText = 2131296368;
        public static int camera_preview = 2131296370;
        public static int compassBeginButton = 2131296387;
        public static int compassHelperText = 2131296388;
        public static int compass_fragment = 2131296389;
        public static int content_frame = 2131296394;
        public static int directionText = 2131296416;
        public static int disclaimerText = 2131296421;
        public static int doneButton = 2131296422;
        public static int drawer_icon = 2131296431;
        public static int drawer_layout = 2131296432;
        public static int examplesLayout = 2131296442;
        public static int fragment_container = 2131296453;
        public static int helpLayout = 2131296462;
        public static int helperText = 2131296463;
        public static int image_view = 2131296475;
        public static int left_drawer = 2131296488;
        public static int linearLayout = 2131296494;
        public static int littleSun = 2131296497;
        public static int numAdjustsSpinner = 2131296520;
        public static int phonePic = 2131296535;
        public static int pictureLayout = 2131296536;
        public static int questionMark = 2131296542;
        public static int rotatingLine = 2131296550;
        public static int rotatorLayout = 2131296551;
        public static int selectText = 2131296572;
        public static int ss_pointer = 2131296599;
        public static int sunAndText = 2131296611;
        public static int sweetAngle = 2131296613;
        public static int sweet_spot = 2131296614;
        public static int tabletPic = 2131296616;
        public static int webView = 2131296659;
        public static int welcomeText = 2131296660;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131492892;
        public static int activity_phone_fullscreen = 2131492893;
        public static int activity_tablet_fullscreen = 2131492894;
        public static int angler_layout = 2131492895;
        public static int calibrate_layout = 2131492896;
        public static int compass_layout = 2131492897;
        public static int fragment_barcode = 2131492913;
        public static int fragment_holder = 2131492914;
        public static int side_bar = 2131492935;
        public static int social_views = 2131492936;
        public static int spinner_item = 2131492937;
        public static int ss_web_layout = 2131492938;
        public static int text_view_layout = 2131492940;

        private layout() {}
    }

    public static final class menu {
        public static int activity_menu = 2131558400;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_app_icon = 2131623936;
        public static int ic_app_icon_foreground = 2131623937;
        public static int ic_app_icon_round = 2131623938;
        public static int ic_question_mark = 2131623939;

        private mipmap() {}
    }

    public static final class raw {
        public static int northweeklyelevationdata = 2131689472;
        public static int southweeklyelevationdata = 2131689473;

        private raw() {}
    }

    public static final class string {
        public static int almost_text = 2131755035;
        public static int angler_button = 2131755036;
        public static int angler_helper = 2131755037;
        public static int app_name = 2131755038;
        public static int barcode_text = 2131755040;
        public static int calibrate_button = 2131755042;
        public static int calibrate_first_helper = 2131755043;
        public static int calibrate_header = 2131755044;
        public static int calibrate_redirect = 2131755045;
        public static int compass_helper = 2131755065;
        public static int direction_button = 2131755066;
        public static int disclaimer = 2131755067;
        public static int done_button = 2131755068;
        public static int first_step = 2131755071;
        public static int hello_blank_fragment = 2131755072;
        public static int helper_text = 2131755073;
        public static int home_button = 2131755075;
        public static int how_to_text = 2131755076;
        public static int navigation_drawer_close = 2131755078;
        public static int navigation_drawer_open = 2131755079;
        public static int perfect_text = 2131755085;
        public static int second_step = 2131755087;
        public static int select_text = 2131755088;
        public static int third_step = 2131755090;
        public static int welcome_angler_text = 2131755091;
        public static int welcome_compass_text = 2131755092;
        public static int welcome_text = 2131755093;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131820550;
        public static int DialogStyle = 2131820743;

        private style() {}
    }
}
