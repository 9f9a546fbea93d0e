/*
 * Holds a flat table of named int constants inside the nested class Id, read as Ids.Id.name with
 * no instance needed. Every value is a positive int, and the values rise strictly from the first
 * field declared to the last, so no two names share a value. All fields but one are constant
 * variables that javac copies into each class that reads them. sticky_header_container is instead
 * set by the static initializer at the end, so its value is read from Id at run time.
 */
package x.view;

/**
 * Ids declares no members of its own besides Id, so it serves only as the outer name in the
 * qualified path.
 */
public final class Ids {

    /**
     * Id has no methods, and loading it runs only the static block, which matters just for
     * sticky_header_container; reading any other field here is a constant reference and does not
     * cause Id to be initialized.
     */
    public static final class Id {
        /**
         * A changed constant-initialized value here does not reach callers that were already
         * compiled until they are recompiled, because the int is embedded in their bytecode; such
         * values can also serve as switch case labels and annotation elements.
         */
        public static final int action0 = 2131296263;
        public static final int action_bar = 2131296264;
        public static final int action_bar_activity_content = 2131296265;
        public static final int action_bar_container = 2131296266;
        public static final int action_bar_root = 2131296267;
        public static final int action_bar_spinner = 2131296268;
        public static final int action_bar_subtitle = 2131296269;
        public static final int action_bar_title = 2131296270;
        /**
         * The rising order has gaps: action_bar_title is 2131296270 and action_context_bar is
         * 2131296272, so 2131296271 belongs to no name in this table.
         */
        public static final int action_context_bar = 2131296272;
        public static final int action_divider = 2131296274;
        public static final int action_menu_divider = 2131296278;
        public static final int action_menu_presenter = 2131296279;
        public static final int action_mode_bar = 2131296280;
        public static final int action_mode_bar_stub = 2131296281;
        public static final int action_mode_close_button = 2131296282;
        public static final int activity_chooser_view_content = 2131296286;
        public static final int add = 2131296288;
        public static final int alertTitle = 2131296321;
        public static final int all = 2131296322;
        public static final int always = 2131296323;
        public static final int auto = 2131296335;
        public static final int beginning = 2131296341;
        public static final int bottom = 2131296344;
        public static final int buttonPanel = 2131296349;
        public static final int cancel_action = 2131296351;
        public static final int center = 2131296353;
        public static final int center_horizontal = 2131296354;
        public static final int center_vertical = 2131296355;
        public static final int checkbox = 2131296357;
        public static final int chronometer = 2131296358;
        public static final int clip_horizontal = 2131296360;
        public static final int clip_vertical = 2131296361;
        public static final int collapseActionView = 2131296362;
        public static final int contentPanel = 2131296375;
        public static final int custom = 2131296378;
        public static final int customPanel = 2131296379;
        public static final int decor_content_parent = 2131296381;
        public static final int default_activity_button = 2131296382;
        public static final int design_bottom_sheet = 2131296383;
        public static final int design_menu_item_action_area = 2131296384;
        public static final int design_menu_item_action_area_stub = 2131296385;
        public static final int design_menu_item_text = 2131296386;
        public static final int design_navigation_view = 2131296387;
        public static final int disableHome = 2131296391;
        public static final int edit_query = 2131296394;
        public static final int end = 2131296400;
        public static final int end_padder = 2131296401;
        public static final int enterAlways = 2131296402;
        public static final int enterAlwaysCollapsed = 2131296403;
        public static final int exitUntilCollapsed = 2131296404;
        public static final int expand_activities_button = 2131296405;
        public static final int expanded_menu = 2131296406;
        /**
         * fast_scroller_bar, fast_scroller_bubble and fast_scroller_handle hold the consecutive
         * values 2131296407 to 2131296409, so a name inserted between them has no free value that
         * keeps the order rising.
         */
        public static final int fast_scroller_bar = 2131296407;
        public static final int fast_scroller_bubble = 2131296408;
        public static final int fast_scroller_handle = 2131296409;
        public static final int fill = 2131296410;
        public static final int fill_horizontal = 2131296411;
        public static final int fill_vertical = 2131296412;
        public static final int fixed = 2131296413;
        /**
         * home and homeAsUp sit next to each other at 2131296425 and 2131296426, while fixed at
         * 2131296413 comes twelve below them.
         */
        public static final int home = 2131296425;
        public static final int homeAsUp = 2131296426;
        public static final int icon = 2131296427;
        public static final int ifRoom = 2131296430;
        public static final int image = 2131296431;
        public static final int info = 2131296434;
        public static final int item_touch_helper_previous_elevation = 2131296439;
        public static final int left = 2131296444;
        public static final int line1 = 2131296451;
        public static final int line3 = 2131296452;
        public static final int listMode = 2131296453;
        public static final int list_item = 2131296454;
        public static final int media_actions = 2131296458;
        public static final int middle = 2131296462;
        public static final int mini = 2131296463;
        public static final int multiply = 2131296464;
        public static final int navigation_header_container = 2131296465;
        public static final int never = 2131296466;
        public static final int none = 2131296471;
        public static final int normal = 2131296472;
        public static final int parallax = 2131296480;
        public static final int parentPanel = 2131296482;
        public static final int pin = 2131296499;
        public static final int progress_circular = 2131296533;
        public static final int progress_horizontal = 2131296534;
        public static final int radio = 2131296535;
        public static final int right = 2131296546;
        public static final int screen = 2131296565;
        public static final int scroll = 2131296566;
        public static final int scrollIndicatorDown = 2131296567;
        public static final int scrollIndicatorUp = 2131296568;
        public static final int scrollView = 2131296569;
        public static final int scrollable = 2131296570;
        /**
         * search_badge at 2131296572 and search_bar at 2131296573 are adjacent, but search_button
         * jumps to 2131296579, leaving 2131296574 to 2131296578 unused in this table.
         */
        public static final int search_badge = 2131296572;
        public static final int search_bar = 2131296573;
        public static final int search_button = 2131296579;
        public static final int search_close_btn = 2131296580;
        public static final int search_edit_frame = 2131296581;
        public static final int search_go_btn = 2131296582;
        public static final int search_mag_icon = 2131296585;
        public static final int search_plate = 2131296586;
        public static final int search_src_text = 2131296588;
        public static final int search_voice_btn = 2131296590;
        public static final int select_dialog_listview = 2131296591;
        public static final int shortcut = 2131296593;
        public static final int showCustom = 2131296594;
        public static final int showHome = 2131296596;
        public static final int showTitle = 2131296599;
        public static final int snackbar_action = 2131296603;
        public static final int snackbar_text = 2131296605;
        public static final int snap = 2131296607;
        public static final int spacer = 2131296608;
        public static final int split_action_bar = 2131296609;
        public static final int src_atop = 2131296612;
        public static final int src_in = 2131296613;
        public static final int src_over = 2131296614;
        public static final int start = 2131296616;
        public static final int status_bar_latest_event_content = 2131296617;
        /**
         * With no initializer, this blank final must be assigned exactly once in the static block
         * below, or the class fails to compile; since it is not a constant variable, it cannot be
         * a switch case label, and reading it forces Id to initialize.
         */
        public static final int sticky_header_container;
        public static final int submenuarrow = 2131296621;
        public static final int submit_area = 2131296622;
        public static final int tabMode = 2131296627;
        public static final int text = 2131296630;
        public static final int text2 = 2131296631;
        public static final int textSpacerNoButtons = 2131296632;
        public static final int text_input_password_toggle = 2131296634;
        public static final int time = 2131296637;
        public static final int title = 2131296638;
        public static final int title_template = 2131296642;
        public static final int top = 2131296647;
        public static final int topPanel = 2131296648;
        public static final int touch_outside = 2131296649;
        public static final int up = 2131296657;
        public static final int useLogo = 2131296658;
        public static final int view_offset_helper = 2131296718;
        public static final int withText = 2131296721;
        /**
         * wrap_content holds the largest value, 2131296723, which leaves 2147483647 - 2131296723 =
         * 16186924 below Integer.MAX_VALUE; anything larger does not fit an int literal.
         */
        public static final int wrap_content = 2131296723;

        static {
            // 2131296619 falls between status_bar_latest_event_content at 2131296617 and
            // submenuarrow at 2131296621, so this late assignment keeps the order rising and
            // matches no other field.
            sticky_header_container = 2131296619;
        }
    }
}
