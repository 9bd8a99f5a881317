package asia.share.superayi;

public final class R {

    public static final class string {

        public static final int acquire_code = 2131361802;

        public static final int action_day_view = 2131361793;

        public static final int action_settings = 2131361797;

        public static final int action_three_day_view = 2131361794;

        public static final int action_today = 2131361792;

        public static final int action_week_view = 2131361795;

        public static final int address = 2131361821;

        public static final int app_name = 2131361796;

        public static final int app_updater_dialog_message = 2131361866;

        public static final int attitude = 2131361832;

        public static final int balance = 2131361890;

        public static final int bank = 2131361839;

        public static final int branch_name = 2131361845;

        public static final int cancel = 2131361920;

        public static final int cannot_display_income = 2131361874;

        public static final int choose_id_card = 2131361803;

        public static final int click_input_code = 2131361907;

        public static final int client = 2131361825;

        public static final int client_canceled = 2131361853;

        public static final int client_pay_by_alipay = 2131361850;

        public static final int client_pay_by_cash = 2131361849;

        public static final int client_pay_by_prepay = 2131361852;

        public static final int client_pay_by_wxpay = 2131361851;

        public static final int client_record = 2131361828;

        public static final int code = 2131361805;

        public static final int code_error = 2131361910;

        public static final int code_success = 2131361909;

        public static final int collect_money = 2131361883;

        public static final int comment = 2131361833;

        public static final int comment_now = 2131361834;

        public static final int confirm = 2131361916;

        public static final int confirm_order = 2131361867;

        public static final int contact_cs = 2131361836;

        public static final int credit_card_num = 2131361842;

        public static final int distance = 2131361879;

        public static final int enter = 2131361801;

        public static final int erro_message = 2131361917;

        public static final int fifth_payment = 2131361862;

        public static final int fifth_payment_detail = 2131361863;

        public static final int fine_money = 2131361913;

        public static final int finish = 2131361815;

        public static final int first_order_create = 2131361854;

        public static final int first_order_create_detail = 2131361855;

        public static final int fourth_start_to_work = 2131361860;

        public static final int fourth_start_to_work_detail = 2131361861;

        public static final int grab_order = 2131361882;

        public static final int grabing_order = 2131361827;

        public static final int have_paid = 2131361824;

        public static final int hello_world = 2131361798;

        public static final int help_file = 2131361905;

        public static final int high_end = 2131361919;

        public static final int income_default_text = 2131361875;

        public static final int input_bank = 2131361840;

        public static final int input_branch = 2131361841;

        public static final int input_code = 2131361804;

        public static final int input_credit_card_num = 2131361843;

        public static final int input_name = 2131361812;

        public static final int input_phone_no = 2131361806;

        public static final int integrity = 2131361829;

        public static final int interest = 2131361888;

        public static final int kilometre = 2131361880;

        public static final int load_fail = 2131361904;

        public static final int load_succeed = 2131361903;

        public static final int loading = 2131361902;

        public static final int more_text = 2131361895;

        public static final int my_order = 2131361807;

        public static final int my_wallet = 2131361886;

        public static final int name = 2131361811;

        public static final int navigation = 2131361871;

        public static final int network_erro = 2131361918;

        public static final int new_order = 2131361868;

        public static final int next = 2131361838;

        public static final int next_order = 2131361878;

        public static final int no_new_order_default_text = 2131361869;

        public static final int no_new_recurrence_default_text = 2131361870;

        public static final int off_duty = 2131361814;

        public static final int old_order = 2131361835;

        public static final int on_duty = 2131361813;

        public static final int order = 2131361887;

        public static final int order_code = 2131361892;

        public static final int order_confirm = 2131361820;

        public static final int order_history = 2131361808;

        public static final int other = 2131361891;

        public static final int over_time = 2131361830;

        public static final int please_input_code = 2131361906;

        public static final int please_input_code_content = 2131361908;

        public static final int pls_follow = 2131361864;

        public static final int prior = 2131361881;

        public static final int pull_down_to_refresh = 2131361873;

        public static final int pull_to_refresh = 2131361893;

        public static final int pullup_to_load = 2131361900;

        public static final int quick_register = 2131361800;

        public static final int rate = 2131361846;

        public static final int read_and_agree_t_and_c = 2131361848;

        public static final int recommend_ayi = 2131361885;

        public static final int recommend_money = 2131361914;

        public static final int recurrence_order = 2131361884;

        public static final int refresh_fail = 2131361899;

        public static final int refresh_succeed = 2131361898;

        public static final int refresh_text = 2131361894;

        public static final int refreshing = 2131361897;

        public static final int register = 2131361799;

        public static final int reject = 2131361877;

        public static final int release_to_load = 2131361901;

        public static final int release_to_refresh = 2131361896;

        public static final int reward_money = 2131361915;

        public static final int rule = 2131361865;

        public static final int salary_money = 2131361912;

        public static final int second_door_to_door_service = 2131361856;

        public static final int second_door_to_door_service_detail = 2131361857;

        public static final int send = 2131361819;

        public static final int should_collect = 2131361823;

        public static final int skip = 2131361844;

        public static final int superayi_income = 2131361818;

        public static final int sure = 2131361921;

        public static final int t_and_c = 2131361847;

        public static final int tel_num = 2131361810;

        public static final int third_first_contact = 2131361858;

        public static final int third_first_contact_detail = 2131361859;

        public static final int this_month = 2131361816;

        public static final int time = 2131361822;

        public static final int total_income = 2131361817;

        public static final int total_rate = 2131361837;

        public static final int transportation = 2131361872;

        public static final int user_guide = 2131361809;

        public static final int wait_for_reply = 2131361826;

        public static final int wallet_money = 2131361911;

        public static final int week = 2131361876;

        public static final int withdrawal = 2131361889;

        public static final int workload = 2131361831;

    }


    public static final class style {

        public static final int AnimBottom = 2131230734;

        public static final int AppBaseTheme = 2131230721;

        public static final int AppTheme = 2131230722;

        public static final int Transparent = 2131230729;

        public static final int TransparentBackgroupWithoutActionBar = 2131230731;

        public static final int TransparentWithoutActionBar = 2131230730;

        public static final int auntyCommentBar = 2131230728;

        public static final int auntyRatingBar = 2131230727;

        public static final int chat_content_date_style = 2131230725;

        public static final int chat_text_date_style = 2131230724;

        public static final int chat_text_name_style = 2131230726;

        public static final int custom_alert_dialog_style = 2131230733;

        public static final int edittext_style = 2131230723;

        public static final int indicator_dialog = 2131230720;

        public static final int main_bottom = 2131230732;

    }


    public static final class styleable {

        public static final int[] ExtendedListView = {
                0x7f010015, 0x7f010016, 0x7f010017
        };

        public static final int ExtendedListView_scrollBarPanel = 0;

        public static final int ExtendedListView_scrollBarPanelInAnimation = 1;

        public static final int ExtendedListView_scrollBarPanelOutAnimation = 2;

        public static final int[] WeekView = {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
                0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
                0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
                0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
                0x7f010014
        };

        public static final int WeekView_columnGap = 6;

        public static final int WeekView_dayBackgroundColor = 10;

        public static final int WeekView_dayNameLength = 18;

        public static final int WeekView_eventMarginVertical = 20;

        public static final int WeekView_eventPadding = 16;

        public static final int WeekView_eventTextColor = 15;

        public static final int WeekView_eventTextSize = 3;

        public static final int WeekView_firstDayOfWeek = 0;

        public static final int WeekView_headerColumnBackground = 17;

        public static final int WeekView_headerColumnPadding = 4;

        public static final int WeekView_headerColumnTextColor = 7;

        public static final int WeekView_headerRowBackgroundColor = 9;

        public static final int WeekView_headerRowPadding = 5;

        public static final int WeekView_hourHeight = 1;

        public static final int WeekView_hourSeparatorColor = 11;

        public static final int WeekView_hourSeparatorHeight = 14;

        public static final int WeekView_noOfVisibleDays = 8;

        public static final int WeekView_overlappingEventGap = 19;

        public static final int WeekView_textSize = 2;

        public static final int WeekView_todayBackgroundColor = 12;

        public static final int WeekView_todayHeaderTextColor = 13;

    }

}
