/*
 * Gathers the app's shared string and number constants, plus a few mutable statics that any class
 * in the process can read and overwrite, in one class with no methods. By their form, most members
 * fall into a few groups: snake_case strings for request and response fields, slash-led path
 * segments, HTTP header names, lowercase values compared against incoming data, Chinese display
 * text, and keys for stored preferences and fragment arguments. Callers assemble what they need by
 * concatenation, for instance DOMAIN, then API_VERSION_SUBFOLDER, then a segment such as ORDERS.
 * The non-final statics have no guard and keep whatever was written last: the order cache with its
 * two flags, the current User, the last known coordinates, a city name and three page addresses.
 * PHOTO_DIR is resolved from device storage when the class is first initialized.
 */
package asia.share.superayi.model;

import android.os.Environment;

import asia.share.superayi.object.Order;
import asia.share.superayi.object.User;

import java.io.File;
import java.util.ArrayList;

/**
 * some global strings, file path, sharepreferences keys
 */

public class Global {


    /**
     * Page size for list loading, sent under the key in INFINITE_SCROLL_LIMIT_TEXT next to a
     * position under INFINITE_SCROLL_OFFSET_TEXT. Joined with QUESTION_MARK and QUAL_MARK, the
     * limit reads ?limit=8. Under limit/offset paging, the third block of eight starts at offset
     * 16.
     */
    public final static int INFINITE_SCROLL_LIMIT = 8;
    public final static String INFINITE_SCROLL_LIMIT_TEXT = "limit";
    public final static String INFINITE_SCROLL_OFFSET_TEXT = "offset";
    public final static String SERVER_ID = "server_id";
    public final static String AGE = "age";
    /**
     * A display suffix, kept apart from AGE, which is a field key. Concatenating a number such as
     * 30 with this string gives the shown age text.
     */
    public final static String AGE_STR = "岁";
    public final static String DESCRIPTION = "description";
    public final static String NAME = "name";
    public final static String DATE_OF_BIRTH = "date_of_birth";
    public final static String PROFILE_IMAGE = "profile_image";
    /**
     * Holds the same value as USERS, so paths built from either constant are identical.
     */
    public final static String USERS_SUBFOLDER = "/users";
    public final static String AMOUNT = "amount";
    public final static String START_DATE = "start_date";
    public final static String END_DATE = "end_date";
    /**
     * These messages are display text, unlike the snake_case keys around them. Editing one changes
     * wording only, while editing a key changes the field name that gets sent or looked up.
     */
    public final static String REGISTER_ERR = "注册失败";
    public final static String LOGIN_ERR = "请先登入";
    public final static String ID_CARD_ERR = "请选择身份证";
    public final static String CODE_ERR = "验证码错误";
    public final static String TIME_ERR = "时间设置有误！";
    /**
     * Evaluated once, during class initialization, as the external storage root plus DCIM.
     * java.io.File normalizes away the trailing separator. Because the field is final, a later
     * change in the storage location is not reflected here.
     */
    public final static File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator);
    public final static String PHONE_NUMBER = "phone_number";
    public final static String TOKEN = "token";
    public final static String SUCCESS = "success";
    public final static String SUBMIT_SUCCESS = "提交成功！";
    /**
     * Members whose value starts with a slash can follow DOMAIN or another segment directly. For
     * example, ORDERS + FOLDER_SEPERATOR + "42" + FEEDBACK_SUBFOLDER concatenates to
     * /orders/42/feedback.
     */
    public final static String LOGIN_JSON_SUBFOLDER = "/login.json";
    public final static String CONTRACTS = "/contracts";
    public final static String GET_CONTRACT_REQUESTS = "/get_contract_requests";
    /**
     * Same value as ORDERS_SUBFOLDER further down, so the two can be used interchangeably when
     * building paths.
     */
    public final static String ORDERS = "/orders";
    public final static String RECIPIENT_ID = "recipent_id";
    public final static String BANK_NAME = "bank_name";
    public final static String BRANCH_NAME = "branch_name";
    public final static String ACCOUNT_NUMBER = "account_number";
    public final static String BILLING_INFO = "billing_info";
    public final static String BILLING_NAME = "billing_name";
    public final static String BILLING_NUMNER = "billing_number";
    public final static String UPDATE_BILLING_INFO = "/update_billing_info";
    public static final String USER = "user";
    public static final String SOURCE = "source";
    /**
     * Same string as SERVER_API_VALUE, so an equality check against either matches the same input.
     */
    public static final String SERVER = "server";
    public final static String COMMISSION = "commission";
    public final static String ID_CARD_IMAGE = "id_card_image";
    public final static String BANK_CARD_IMAGE = "bank_card_image";
    /**
     * Six keys, GENERAL through WORKLOAD, sit together before FEEDBACKS. Each must spell exactly
     * the field name used on the other end of the exchange, or that value is silently missed.
     */
    public final static String GENERAL = "general";
    public final static String CLEANING_ABILITY = "cleaning_ability";
    public final static String COOKING_ABILITY = "cooking_ability";
    public final static String EFFICIENCY = "efficiency";
    public final static String ATTITUDE = "attitude";
    public final static String WORKLOAD = "workload";
    public final static String FEEDBACKS = "feedbacks";
    public final static String REAL_TIME_PRICE = "实时价格";
    public final static String SERVER_APP_USINGHELP = "server_app_usinghelp";
    public final static String PRICINGS = "/pricings";
    public final static String PLEASE_TURN_ON_GPS = "请打开您电话的定位服务";
    public final static String PRICE = "price";
    public final static String PREMIUM_ORDER_PRICE = "premium_order_price";
    public final static String CATEGORY = "category";
    public final static String CUSTOM = "custom";
    /**
     * The slash-led CUSTOMS is a path segment, while CUSTOM without a slash is a plain value. The
     * two are not interchangeable.
     */
    public final static String CUSTOMS = "/custom_url";
    public final static String TIME = "time";
    public final static String START_TIME = "start_time";
    public final static String END_TIME = "end_time";
    public final static String DURATION = "duration";
    public final static String DETAIL = "detail";
    public final static String ID = "id";
    /**
     * There are three coordinate key pairs: LAT/LNG here, ORDER_LAT/ORDER_LNG, and
     * SERVER_LAT/SERVER_LNG further down. Each pair has distinct strings, so a payload can carry
     * several positions at once without clashing.
     */
    public final static String LAT = "lat";
    public final static String LNG = "lng";
    public final static String ORDER_LAT = "order_lat";
    public final static String ORDER_LNG = "order_lng";
    public final static String ADDRESS = "address";
    public final static String GPS_NOT_ACCURATE = "定位可能有误差";
    public final static String SUPER_AYI_TITLE = "超级阿姨";
    public final static String ADDRESS_CONFIRM = "地址确认";
    public final static String UPDATE_SERVER_INFO = "/update_server_info";
    public final static String ABSENT = "absent";
    public final static String OVERTIME = "overtime";
    public final static String BALANCE = "balance";
    /**
     * These three request codes are distinct integers, so one result handler comparing the
     * returned code can tell the camera, picker and chat results apart.
     */
    public final static int CAMERA_WITH_DATA = 3023;
    public final static int PHOTO_PICKED_WITH_DATA = 3021;
    public final static int CHAT_REQUEST = 1;
    public final static String CREATE_ORDER_ERR = "创建订单失败";
    public final static int IMAGE_REQUIRED_SIZE = 70;
    public final static String ID_IMAGE = "id_image";
    /**
     * ERRORS, ERROR_CODE and FULL_MESSAGES name parts of an error payload. ERROR_CODE holds the
     * same string as CODE, so either constant reads the same field.
     */
    public final static String ERRORS = "errors";
    public final static String ERROR_CODE = "code";
    public final static String FULL_MESSAGES = "full_messages";
    public final static String NETWORK_ERR = "连接不到服务器";
    public final static String TEL_ERR = "电话号码错误";
    public final static String T_AND_C_ERR = "请阅读并同意服务协议";
    public static final String BID_SUBFOLDER = "/bid";
    public final static String CODE = "code";
    public final static String CODE_URL = "code_url";
    public final static String LOADING = "载入中";
    /**
     * Time and duration fragments meant to be appended after a number, together with AM and PM
     * further down.
     */
    public final static String POINT = "时";
    public final static String OCLOCK = "点";
    public final static String HOUR = "小时";
    public final static String DATA = "data";
    public final static String TOTAL = "total";
    public static final String USER_TYPE = "user_type";
    public static final String ID_NUMBER = "id_number";
    public final static String AVATAR_IMAGE = "avatar_image";
    public final static String AVERAGE_RATING = "average_rating";
    public final static String IS_WORKING = "is_working";
    public final static String CITY = "city";
    //headers
    public final static String HTTP_HEADER_CONTENT_TYPE = "Content-type";
    /**
     * The standard JSON media type, paired with the Content-type header name above.
     */
    public final static String HTTP_HEADER_CONTENT_TYPE_VALUE = "application/json";
    /**
     * The standard HTTP Date header name.
     */
    public final static String HTTP_HEADER_DATE = "Date";
    /**
     * HTTP compares header names without regard to case, but a Java String key does not. This is
     * why both client and Client appear as separate constants, and why Uid is capitalized while
     * its neighbours are not.
     */
    public final static String HTTP_HEADER_ACCESS_TOKEN = "access-token";
    public final static String HTTP_HEADER_CLIENT = "client";
    public final static String HTTP_HEADER_CLIENT_WITH_CAPITAL_LETTER = "Client";
    public final static String HTTP_HEADER_EXPIRY = "expiry";
    public final static String HTTP_HEADER_TOKEN_TYPE = "token-type";
    public final static String HTTP_HEADER_UID = "Uid";
    /**
     * Same value as DATE_OF_BIRTH, so both constants address the same field.
     */
    public final static String DATA_OF_BIRTH = "date_of_birth";
    public final static String AVAILABLE_FOR_GRABING = "可抢";
    public final static String GRABING_ORDER_NOW = "立即抢单";
    public final static String GRABING_ORDER = "抢单";
    /**
     * Five order statuses, each stored as a lowercase value followed by a _CH twin holding its
     * display label. Nothing here links the two, so adding a status means adding both constants.
     */
    public final static String ORDER_STATUS_COMPLETED = "completed";
    public final static String ORDER_STATUS_COMPLETED_CH = "已完成";
    public final static String ORDER_STATUS_CONFIRMED = "confirmed";
    public final static String ORDER_STATUS_CONFIRMED_CH = "已确认";
    public final static String ORDER_STATUS_PAYMENT_PENDING = "payment_pending";
    public final static String ORDER_STATUS_PAYMENT_PENDING_CH = "等待付款";
    public final static String ORDER_STATUS_REQUESTED = "requested";
    public final static String ORDER_STATUS_REQUESTED_CH = "已请求";
    public final static String ORDER_STATUS_REQUEST_CANCELED = "request_canceled";
    public final static String ORDER_STATUS_REQUEST_CANCELED_CH = "已取消";
    /**
     * This and the other *_NOTIFICATION constants are type values. Those compared against incoming
     * data must match it character for character.
     */
    public static final String SUCCESSFUL_BID_NOTIFICATION = "successful_bid";
    public static final String IS_ARRVIED = "is_arrived";
    public static final String IS_BIDDED = "is_bidded";
    public final static String ORDER_FORM = "订单";
    public final static String ORDER_AWARD = "order_award";
    public final static String RECOMMEND_AWARD = "recommend_award";
    public final static String RECOMMEND_AYI = "/recommend_ayi";
    public final static String CONFIROMATION_CODE = "confirmation_code";
    public final static String ORDER_CONFIRMATION_TIME = "order_confirmation_time";
    public final static String MESSAGE = "message";
    public final static String MESSAGE_ID = "message_id";
    public final static String SENDER_ID = "sender_id";
    public final static String CONTENT = "content";
    public final static String TIPS= "提示";
    public final static String KNOWN = "知道了";
    public static final String AM = "上午";
    public static final String PM = "下午";
    /**
     * Unlike nearly every other member, these three addresses are not final, so code may reassign
     * them at run time. Q_AND_A_URL points at a page bundled in the app's assets rather than a
     * remote host.
     */
    public static String T_AND_C_URL = "http://app.example/ayi_agreement.html";
    public static String Q_AND_A_URL = "file:///android_asset/ayiQAndA.html";
    public static String AYI_HELP_URL = "http://eqxiu.com/s/K39A7VX5";
    public final static String STATUS = "status";
    /**
     * Fragments for building query strings by concatenation. Concatenation applies no encoding, so
     * a value containing & or = has to be escaped before it is appended.
     */
    public final static String PRECENTAGE_SYMBOL = "%";
    public final static String QUESTION_MARK = "?";
    public final static String QUAL_MARK = "=";
    public final static String TYPE = "type";
    public final static String URL = "url";
    public final static String WEEKLY_REPORTS_SUBFOLDER = "/weekly_reports";
    public final static String ORDER_COUNT = "order_count";
    public final static String NUMBER_OF_ORDERS = "number_of_orders";
    public final static String NUMBER_OF_NOTIFIED_SERVERS = "number_of_notified_servers";
    /**
     * Each fragment key in this group, and CALENDAR_FRAGMENT_KEY and RECURRENCE_FRAGMENT_KEY
     * further down, is a distinct string. Values stored under them in the same Bundle therefore
     * cannot overwrite one another.
     */
    public final static String ORDER_HISTORY_FRAGMENT_KEY = "order_history_fragment_key";
    public final static String ORDER_BOX_FRAGMENT_KEY = "order_box_fragment_key";
    public final static String ORDER_DETAIL_BOX_FRAGMENT_KEY = "order_detail_box_fragment_key";
    public final static String MYWALLET_FRAGMENT_KEY = "mywallet_fragment_key";
    public final static String COLLECT_MONEY_FRAGMENT_KEY = "collect_money_fragment_key";
    public final static String RANKING_FRAGMENT_KEY = "ranking_fragment_key";
    public final static String RECOMMEND_FRAGMENT_KEY = "recommend_fragment_key";
    public final static String ORDER_KEY = "order_key";
    /**
     * Separator between a collection segment and an id. For example, ORDERS, this separator and
     * "7" concatenate to /orders/7.
     */
    public final static String FOLDER_SEPERATOR = "/";
    public final static String PREMIUMORDER = "PremiumOrder";
    /**
     * Placed after DOMAIN and before a segment such as ORDERS, it yields the path /api/v1/orders.
     * Both ends start with a slash and DOMAIN has none at its end, so no separator is doubled or
     * missing.
     */
    public final static String API_VERSION_SUBFOLDER = "/api/v1";
    public final static String CUSTOMER = "customer";
    public final static String CUSTOMER_ID = "customer_id";
    public final static String OFFICE = "office";
    public final static String PREMIUMRANK = "premiumRank";
    public final static String PROVIDER = "provider";
    public final static String RANK = "rank";
    public final static String VALUE = "value";
    public final static String WITHDRAWAL = "withdrawal";
    public final static String INCOME = "income";
    public final static String INTEREST = "interest";
    public final static String WORKING = "working";
    public final static String OFFICE_LOCATIONS = "office_locations";
    //category
    public final static String THEFT = "theft";
    public final static String TRANSACTIONS = "/transactions";
    public static final String MESSAGES_SUBFOLDER = "/messages";
    public static final String SEND_MESSAGE_SUBFOLDER = "/send_message";
    /**
     * Values for the MESSAGE_TYPE field; the audio variant carries its data under CONTENT_AMR with
     * the AUDIO_AMR MIME type.
     */
    public static final String TEXT_MESSAGE_API_VALUE = "text";
    public static final String AUDIO_MESSAGE_API_VALUE = "audio";
    public static final String TEXT_CONTENT = "text_content";
    public static final String CONTENT_AMR = "content_amr";
    /**
     * MESSAGE_TYPE takes TEXT_MESSAGE_API_VALUE or AUDIO_MESSAGE_API_VALUE, and the text body sits
     * under TEXT_CONTENT.
     */
    public static final String MESSAGE_TYPE = "message_type";
    public static final String ORDER_ID = "order_id";
    public static final String TRADE_ID = "trade_id";
    /**
     * SERVER_PAYABLE here and SERVICE_PAYABLE further down differ by one word and are separate
     * keys. Swapping them reads or writes the wrong field.
     */
    public static final String SERVER_PAYABLE = "server_payable";
    public static final String SERVICE_FINE = "service_fine";
    public static final String SERVER_RECEIVABLE = "server_receivable";
    public static final String REQUESTED_ORDER_NOTIFICATION = "requested_order";
    /**
     * Payment method values: WXPAY_VALUE, ALIPAY_VALUE, PREPAY_VALUE, PAYBYSCAN and CASH_VALUE. A
     * payment method check has to compare against these exact lowercase strings.
     */
    public static final String WXPAY_VALUE = "wx_pay";
    public static final String ALIPAY_VALUE = "alipay";
    public static final String ALIPAY_ALERT = "alipay_alert";
    public static final String ALIPAY_PRICE = "alipay_price";
    public static final String ALIPAY_PRICE_STR = "支付宝价格";
    public static final String ALIPAY_PRICE_WITH_DISCOUNT_SCORE = "alipay_price_with_discount_score";
    public static final String PREPAY_VALUE = "prepay";
    public static final String PAYBYSCAN = "pay_by_scan";
    public static final String CASH_VALUE = "cash";
    public static final String PRICE_WITH_DISCOUNT_SCORE = "price_with_discount_score";
    /**
     * Differs from PAYBYSCAN only by the leading slash. This one is a path segment, and PAYBYSCAN
     * is the plain value.
     */
    public static final String PAY_BY_SCAN = "/pay_by_scan";
    public static final String DISCOUNT_SCORE = "discount_score";
    public static final String TRAINING_KEY = "training_key";
    public static final String TOTAL_FEE = "total_fee";
    public static final String FROM_PAID_SOURCE = "from_paid_source";
    public static final String CONFIRM_ARRIVAL_SUBFOLDER = "/confirm_arrival";
    public static final String OUTSTANDING_ACCEPTED_ORDERS = "/outstanding_accepted_orders";
    public static final String COUNT = "count";
    public static final String NOT_BID = "不抢";
    public static final String CONFIROM_WORK_DONE = "/confirm_work_done";
    public static final String CHECK_PRICE = "/check_price";
    public static final String CUSTOMER_REUIREMENTS = "customer_requirements";
    public static final String SERVICE_ADDRESS = "service_address";
    /**
     * Ends with the half-width yen sign, so appending an amount such as 50 places the number right
     * after the symbol. PLEASE_RECEIVE works the same way.
     */
    public static final String HAVE_RECEIVED = "已成功收纳¥";
    public static final String RECEIVED_E_PAYMENT = "请查看您的超级阿姨收入并于客户道别";
    public static final String ADDRESS_KEY = "address_key";
    public final static String CANNOT_DISPLAY_BALANCE = "未能显示收入";
    /**
     * The full-width yen sign, a different character from the half-width one that ends
     * HAVE_RECEIVED and PLEASE_RECEIVE. A text comparison between the two does not match.
     */
    public static final String RMB = "￥";
    public final static String NO_FEEDBACKS = "no_feedbacks";
    public final static String CALENDAR_FRAGMENT_KEY = "calendar_fragment_key";
    public final static String THIS_WEEK_INCOME = "本周收入";
    public final static String SUPER_INCOME = "超级收入";
    public final static String SUPER_INCOME_TIPS = "超级阿姨每周末将会自动把您的超级收入汇到您的银行账户。";
    public final static String ORDER_STR = "单";
    public final static String YUAN_STR = "元";
    public final static String PIECE = "张";
    public final static String DAY = "日";
    public final static String YEAR = "年";
    public final static String MONTH = "月";
    public final static String TODAY = "今天";
    public final static String TOMORROW = "明天";
    public final static String YOUR_SCHEDULE = "我的时间表";
    public final static String I_HAVE = "我有";
    public final static String NOW_THERE_ARE = "现有";
    public final static String CHAMPION = "本周之星";
    public final static String SERVER_PAYABLE_MESSAGE = "注意︰这里只显示已付费订单，并不是已完成订单";
    public final static String CS_TEL = "4000000000";
    public final static String IMAGE_JPG = "image/jpg";
    public final static String ANDROID = "Android";
    public final static String IOS = "iOS";
    public static final String FEEDBACK_SUBFOLDER = "/feedback";
    public final static String ORDERS_SUBFOLDER = "/orders";
    public static final String CANCEL = "取消";
    public static final String HUNTING_ORDER = "找单中";
    /**
     * The embedded \n splits this message, and TRANSPORTATION_ERROR below, onto two lines when
     * displayed.
     */
    public final static String PLEASE_CHECK_SETTINGS_OR_GO_OUT = "请您检查定位及网络是否已打开\n并走到室外";
    public final static String TRANSPORTATION_ERROR = "定位错误，无法寻找公交。\n请您退出然后再次登陆超级阿姨端，确保定位一直打开。";
    public final static String PLEASE_CONFIRM_CLIENT_ADDRESS = "请您确认到达客户地址";
    public final static String PLEASE_RECEIVE = "请从客户收纳现金¥";
    public final static String DAY_AFTER_TOMORROW = "后天";
    public static final String LOCATION_SUBFOLDER = "/location";
    public final static String IMMEDIATELY = "即时";
    public final static String SEND_ORDER = "送出订单";
    public static final String PUBLIC_INFO = "/public_info";
    public static final String SHOULD_COLLECT = "应收";
    public static final String AVAILABLE_BALANCE = "available_balance";
    public static final String BALANCE_ORDERS_SUBFOLDER = "/balance_orders";
    /**
     * The only base address for API paths in this class. It ends without a slash, so slash-led
     * segments append directly.
     */
    public static final String DOMAIN = "https://api.app.example";
    /**
     * UNREAD_MESSAGE_COUNT_NOTIFICATION and UNREAD_MESSAGE_COUNT hold the same string.
     * UNREAD_MESSAGES_COUNT differs by a single letter and is a separate key.
     */
    public static final String UNREAD_MESSAGE_COUNT_NOTIFICATION = "unread_message_count";
    public static final String UNREAD_MESSAGE_COUNT = "unread_message_count";
    public static final String UNREAD_MESSAGES_COUNT = "unread_messages_count";
    public static final String USERS = "/users";
    public static final String CHANGE_MODE_SUBFOLDER = "/change_mode";
    public static final String PASSWORD = "password";
    public static final String VAILD_BID_ORDER_AREAS = "/valid_bid_order_areas";
    public static final String USER_ID = "user_id";
    public static final String SUM_SERVER_PAYABLE = "sum_server_payable";
    public static final String DEVICE_TOKEN_SUBFOLDER = "/device_token";
    /**
     * Values naming a device token source. SERVER_API_VALUE equals SERVER, so either constant
     * compares the same.
     */
    public static final String XG_API_VALUE = "xg";
    public static final String GCM_API_VALUE = "gcm";
    public static final String SERVER_API_VALUE = "server";
    public static final String HTML = "HTML";
    public static final String MINE_TYPE = "minetype";
    public static final String DEBIT = "debit";
    public static final String CREDIT = "credit";
    public static final String BADDEBT = "baddebt";
    public static final String PAYMENT = "payment";
    public static final String ORDER = "order";
    public static final String MAKE_APPOINTMENT = "立即预约";
    public static final String INFO_KEY = "info_key";
    public static final String TEL_KEY = "tel_key";
    public static final String NO_SHOW_SUBFOLDER = "/no_show";
    public static final String PREFERENCE_SUBFOLDER = "/preference";
    public static final String CREATED_AT = "created_at";
    public static final String UPDATED_AT = "updated_at";
    public static final String CURRENT_SUBFOLDER = "/current";
    public static final String SERVER_LAT = "server_lat";
    public static final String SERVER_LNG = "server_lng";
    public static final String ORDERHISTORY_REFRESH_RECIEVED = "orderhistory_refresh_recieved";
    public static final String SERVICE_PAYABLE = "service_payable";
    public static final String TOTAL_PRICE = "总价";
    public static final String CASH_ALERT = "cash_alert";
    public static final String CASH_PAYMENT_TIPS = "剩余的金额会直接入账，请查看您的超级阿姨收入。";
    public static final String TRANSACTION_DETAILS = "/transaction_details";
    public static final String FULL_PRICE = "full_price";
    public static final String INTEREST_SUM = "interest_sum";
    public static final String BONUS_RULE = "bonus_rule";
    public static final String GET_BONUS_RULE = "/get_bonus_rule";
    public static final String WEEK_DOUBLE_ORDERS_DAYS = "week_double_orders_days";
    public static final String WEEK_MULTI_ORDERS_DAYS = "week_multi_orders_days";
    public static final String WEEK_COMPLETED_ORDERS_RATE = "week_completed_orders_rate";
    public static final String YEARLY_INTEREST_RATE = "yearly_interest_rate";
    public static final String GET_REQUEST_SUBFOLDER = "/get_requests";
    public final static String WAIT_FOR_APPROVE = "确认过程";
    public final static String YOU_HAVE_REG = "您尚未被批准。可以联系城市经理申请认证。\n上海：微信 13800000001  \n深圳：微信 demo_account \n广州：微信13800000002 \n北京，微信 13800000003";
    public final static String APPROVED = "approved";
    public static final String BID_ORDER_AREA = "bid_order_area";
    /**
     * A complete address on its own host, like T_AND_C_URL and AYI_HELP_URL. Prefixing DOMAIN to
     * it would produce a malformed address.
     */
    public static final String TRANSPORTATION_URL = "http://openapi.aibang.com/bus/transfer";

    //preferred orders related
    public static final String CURRENT_PRICE_NOTIFICATION = "current_pricing";
    /**
     * Several notification types share a stem with a broadcast action below, such as no_show with
     * get_no_show and arrival with get_arrival. Nothing in this class maps one to the other.
     */
    public static final String NO_SHOW_NOTIFICATION = "no_show";
    public static final String ARRIVAL_NOTIFICATION = "arrival";
    public static final String REMINDER_NOTIFICATION = "reminder";
    public static final String PAYMENT_RECIEVED_NOTIFICATION = "payment_recieved";
    public static final String NEW_MESSAGE_NOTIFICATION = "new_message";
    public static final String ORDER_REQUEST_CANCELED_NOTIFICATION = "order_request_canceled";
    public static final String UPDATE_USER_INFO_NOTIFICATION = "user_info";
    public static final String REJECT_PREFERENCE_ORDER_SUBFOLDER = "/ayi_reject_preference_order";
    /**
     * Contains \n so the question shows on its own line beneath the warning.
     */
    public static final String REJECT_PREFERENCE_MSG = "一旦优先订单被拒绝，其他阿姨就能抢去此单。\n 您确定要拒绝优先订单?";
    public static final String ARRVIAL_CONFIRMATION = "确认到达";
    public static final String PROVINCE = "province";
    public static final String YES = "是";
    public static final String NO = "否";
    public static final String NEED_GPS = "要求定位服务";
    public static final String BID_ORDER_SUCCESS = "抢单成功";
    public static final String BID_ORDER_ERR = "订单已被抢";
    public static final String CALL_AFTER_BID_ORDER = "您已成功抢单，请您拨打客户";
    public static final String PLEASE_CONFIRM_BID = "请您确认抢单";
    public static final String PLEASE_CONFIRM_REJECT = "请您确认拒绝优先抢单";
    public static final String IS_CALL_KEY = "is_call_key";
    public static final String ALERT_KEY = "alert_key";
    public static final String VALUE_KEY = "value_key";
    public final static String IS_RECURRENCE = "is_recurring";
    public static final String RECURRENCE_FRAGMENT_KEY = "recurrence_fragment_key";
    public static final String RECURRENCE = "recurrence";
    public static final String APPLY = "apply";
    /**
     * APPLYS is the slash-led segment, and APPLY is the plain value.
     */
    public static final String APPLYS = "/apply";
    public static final String APPLY_RECURRENCE = "你确认申请此包月订单?";
    public static final String AUDIO_AMR = "audio/amr";
    public static final String CONTENT_LENGTH = "content_length";
    /**
     * INTERESTS_SUM is a path segment, and INTEREST_SUM further up is the field key. Their values
     * differ by the leading slash and the plural.
     */
    public static final String INTERESTS_SUM = "/interests_sum";
    public static final String INTERESTS = "/interests";
    public static final String GET_WEEK_BLANCES = "/get_week_balances";
    public static final String GET_BALANCE = "/get_balance";
    public static final String TRANSPORTATION_ROUTE = "公交路线";
    public static final String NO_BUS_AVAILABLE = "附近没有巴士适合!";
    public static final String NETWORK_ERRO = "网络错误！";
    public static final String GET_ORDERS_DATA = "/get_orders_data";
    public static final String GET_ORDER_LIST_ERR = "获取订单列表失败\n请检查您的网络连线！";
    public static final String PAYMENT_METHOD = "payment_method";
    public static final String RESPONSE = "response";

    //broadcast actions
    public static final String GET_ARRVIAL_BROADCAST = "get_arrival";
    /**
     * Android matches intent actions by exact string, so the code that sends a broadcast and the
     * code that registers for it must use the same constant. These short values carry no package
     * prefix.
     */
    public static final String GET_BID_BROADCAST = "get_bid";
    public static final String GET_NEW_MESSAGE_BROADCAST = "get_new_message";
    public static final String GET_NEW_ORDER_BROADCAST = "get_new_order";
    public static final String GET_NO_SHOW_BROADCAST = "get_no_show";
    public static final String GET_ORDER_REQUEST_CANCELED_BROADCAST = "get_order_request_canceled";
    public static final String GET_PAYMENT_BROADCAST = "get_payment";
    public static final String GET_REMINDER_BROADCAST = "get_reminder";
    public static final String GET_UNREAD_MESSAGE_COUNT_BROADCAST = "get_unread_message_count";
    public static final String GET_UPDATE_USER_INFO_BROADCAST = "get_update_user_info";

    //arraylist of orders
    public static ArrayList<Order> cachedOrders = new ArrayList<Order>();
    /**
     * The cached order list starts empty and is shared through static fields with no locking.
     * ArrayList has none of its own, so code touching it from more than one thread must
     * coordinate. Before anything writes them, a reader sees an empty list, isCachedOrdersReady
     * true and isLoading false.
     */
    public static boolean isCachedOrdersReady = true;
    public static boolean isLoading = false;
    //user object
    public static User user = new User();
    //db related
    public static final String DB_USER = "user";
    // APP's localStorage Cache
    public static final String ORDER_BID_SUBFOLDER = "/order_bid";
    public static final String ORDER_BID_ID = "order_bid_id";
    /**
     * CACHED_ORDERS_SHARED_PREFERENCES names a preferences file, and the other three are keys
     * inside it. The file name and the keys are separate strings, so changing one does not affect
     * the others.
     */
    public static final String CACHED_ORDER_NAME_LIST = "cached_order_name_list";
    public static final String CACHED_ORDER_SIZE = "cached_order_size";
    public static final String CACHED_ORDER = "cached_order";
    public static final String CACHED_ORDERS_SHARED_PREFERENCES = "cached_orders_shared_preferences";
    /**
     * A size key paired with an array key. Any code that stores one must keep the other consistent
     * for the stored array to read back whole.
     */
    public static final String RECURRENCE_ARRAY = "recurrence_array";
    public static final String RECURRENCE_SIZE = "recurrence_size";
    /**
     * CACHED_BUSES_SHARED_PREFERENCES names the preferences file, and CACHED_BUSES is the key used
     * inside it.
     */
    public static final String CACHED_BUSES = "cached_buses";
    public static final String CACHED_BUSES_SHARED_PREFERENCES = "cached_buses_shared_preferences";
    /**
     * These two start at 0.0 until code writes them. They are separate fields updated one at a
     * time, so a reader between the two writes can pair a new latitude with an old longitude.
     */
    public static double lastKnownLat = 0.0;
    public static double lastKnownLng = 0.0;
    /**
     * Storage keys whose names mirror the two fields above. Nothing here ties them together, so
     * saving and restoring the coordinates is left to callers.
     */
    public static final String LAST_KNOWN_LAT = "last_known_lat";
    public static final String LAST_KNOWN_LNG = "last_known_lng";
    //location paser key
    public static final String START_LNG_KEY = "start_lng_key";
    /**
     * Start and end coordinate keys for a route. Each coordinate has its own key, so a lookup must
     * use all four.
     */
    public static final String START_LAT_KEY = "start_lat_key";
    public static final String END_LNG_KEY = "end_lng_key";
    public static final String END_LAT_KEY = "end_lat_key";
    public static final String IS_CURRENT_USER_PREFERRED = "is_current_user_preferred";
    /**
     * Not final, despite its uppercase name. Any class can overwrite it, and readers see whichever
     * value was written last, with no notice of the change.
     */
    public static String CITY_NAME = "";
}
