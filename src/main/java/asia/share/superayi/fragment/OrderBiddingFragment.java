/*
 * Shows incoming orders one at a time as a card that the user can bid on, skip, or reject when the
 * order is preferred for them. A fetch clears and refills the shared orders list, resets the
 * current position to the first entry and renders it through displayOrder. The deny button either
 * walks through that list locally or asks the server to reject a preferred order. The bid button
 * posts the device location for the current order. A receiver registered in onCreate and
 * unregistered in onDestroy refetches whenever a new-order or cancellation broadcast arrives.
 */
package asia.share.superayi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asia.share.service.DistanceService;
import asia.share.service.LocationService;
import asia.share.service.TimeService;
import asia.share.superayi.MainContainerActivity;
import asia.share.superayi.R;
import asia.share.superayi.controller.ActivityController;
import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.helper.CalendarHelper;
import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.helper.InitHelper;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.LocationJSON;
import asia.share.superayi.model.OrderJSON;
import asia.share.superayi.object.Order;
import asia.share.superayi.object.User;
import asia.share.superayi.util.DialogConfirmCancelUtil;
import asia.share.superayi.util.DialogUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderBiddingFragment extends Fragment implements
        android.view.View.OnClickListener {
    private TextView recurrenceDayOfWeekTextView;
    private ImageView recurrenceIndicatorImageView;
    private TextView durationTextView;
    private Button denyButton;
    private Button bidButton;
    private TextView distanceTextView;
    private TextView addressTextView;
    private TextView dateRelativeTextView;
    private TextView dateTextView;
    private TextView dayOfWeekTextView;
    private TextView timeTextView;
    private TextView noNewOrderDefaultTextView;
    private TextView mTvPreferenceStatus;
    private RelativeLayout orderBiddingRelativeLayout;
    /**
     * Holds the orders from the latest successful fetch; each getOrderRequests response clears and
     * refills it, and the buttons read from it through currentOrder.
     */
    private ArrayList<Order> orders;
    /**
     * Always orders.get(currentOrderPosition) after initOrderList or proceedToNextOrder; null with
     * position -1 when the list was empty at reset.
     */
    private Order currentOrder;
    private int currentOrderPosition;
    private MyReceiver receiver;
    private LinearLayout highendImageView;

    /**
     * Code handed to MainContainerActivity.toggleFragment after a won bid to switch to order
     * history.
     */
    public static final int ORDER_HISTORY_VIEW = 1007;

    /**
     * Keys 1 to 7 follow Calendar.DAY_OF_WEEK, where 1 is Sunday; each value is the single
     * character placed after 周 in weekday labels.
     */
    HashMap<Integer, String> dayOfWeekMapping;

    public OrderBiddingFragment() {
        orders = new ArrayList<Order>();
        dayOfWeekMapping = new HashMap<Integer, String>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The mapping must be filled before any view or date label is built, because displayOrder
        // and the date helpers look weekdays up in it.
        initDayOfWeekMapping();
        initReceiver();
    }

    private void initDayOfWeekMapping() {
        dayOfWeekMapping.put(1, "日");
        dayOfWeekMapping.put(2, "一");
        dayOfWeekMapping.put(3, "二");
        dayOfWeekMapping.put(4, "三");
        dayOfWeekMapping.put(5, "四");
        dayOfWeekMapping.put(6, "五");
        dayOfWeekMapping.put(7, "六");
    }

    private void initReceiver() {
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("get_new_order");
        filter.addAction("get_order_request_canceled");
        // Registered on the host activity, so onDestroy must unregister it on that same activity;
        // both action strings must match what the sending side broadcasts.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.order_bidding_view,
                null);
        initView(rootView);
        setOnClickListener();

        return rootView;
    }

    private void initView(View rootView) {
        recurrenceIndicatorImageView = (ImageView) rootView
                .findViewById(R.id.order_bidding_recurrence_indicator);
        highendImageView = (LinearLayout) rootView
                .findViewById(R.id._HIGH_END_IMG);
        recurrenceDayOfWeekTextView = (TextView) rootView
                .findViewById(R.id.order_bidding_recurrence_day_of_week);
        denyButton = (Button) rootView.findViewById(R.id.order_bidding_deny_btn);
        bidButton = (Button) rootView.findViewById(R.id.order_bidding_bid_btn);
        distanceTextView = (TextView) rootView
                .findViewById(R.id.order_bidding_distance);
        addressTextView = (TextView) rootView
                .findViewById(R.id.order_bidding_address);
        dateRelativeTextView = (TextView) rootView
                .findViewById(R.id.order_bidding_date_relative);
        dateTextView = (TextView) rootView.findViewById(R.id.order_bidding_date);
        dayOfWeekTextView = (TextView) rootView
                .findViewById(R.id.order_bidding_day_of_week);
        timeTextView = (TextView) rootView.findViewById(R.id.order_bidding_time);
        durationTextView = (TextView) rootView
                .findViewById(R.id.order_bidding_duration);
        mTvPreferenceStatus = (TextView) rootView.findViewById(R.id.preference_status);
        orderBiddingRelativeLayout = (RelativeLayout) rootView.findViewById(R.id._ORDER_BIDDING_CONTAINER);
        noNewOrderDefaultTextView = (TextView) rootView.findViewById(R.id.no_new_order_default_text);
        // The placeholder text shows until a fetch finds at least one order.
        setLayoutVisibility(false);
    }

    private void setOnClickListener() {
        denyButton.setOnClickListener(this);
        bidButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the card first so an empty list leaves only the placeholder.
        setLayoutVisibility(false);
        getOrderRequests(true);
        // This block shows the orders already held from the previous fetch, resetting to the first
        // one; the fetch callback redraws again once its own response is handled.
        if (orders.size() > 0) {
            initOrderList();
            setLayoutVisibility(true);
            displayOrder(orders.get(0));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initReceiver; without it the receiver would keep calling
        // into a destroyed fragment.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_bidding_deny_btn: {
                // A preferred order is rejected on the server after confirmation rather than
                // skipped locally; success and failure both refetch so the card matches the
                // server's list.
                if (currentOrder.isCurrentUserPreferred) {
                    DialogConfirmCancelUtil openDialog = new DialogConfirmCancelUtil(getActivity(), R.style.custom_alert_dialog_style,
                            R.layout.custom_opengps_dialog, "请您确认拒绝优先抢单", "一旦优先订单被拒绝，其他阿姨就能抢去此单。\n 您确定要拒绝优先订单?", new DialogConfirmCancelUtil.DialogConfirmCallback() {
                        @Override
                        public void onConfirmClicked() {
                            JSONObject params = new JSONObject();
                            try {
                                params.put("order_id", currentOrder.id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            VolleyController vc = new VolleyController();
                            vc.getData(false, new VolleyController.GetDataCallBack() {
                                        @Override
                                        public void updateUI(JSONObject response, NetworkResponse networkResponse) {
                                            getOrderRequests(true);
                                        }
                                    }, new VolleyController.ErrorHandlerCallBack() {
                                        @Override
                                        public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
                                            getOrderRequests(true);
                                        }
                                    }, getActivity(), "https://api.service.example/api/v1/preference/ayi_reject_preference_order", Request.Method.POST, params,
                                    Global.user.getHttpHeaderParams(getActivity()));
                        }
                    }, new DialogConfirmCancelUtil.DialogCancelCallback() {
                        @Override
                        public void onCancelClicked() {
                        }
                    });
                    // The dialog closes only through its own buttons, not by touching outside it.
                    openDialog.setCanceledOnTouchOutside(false);
                    openDialog.show();
                } else {
                    // A normal order is only skipped locally; no server call is made.
                    proceedToNextOrder();
                }
                break;
            }
            case R.id.order_bidding_bid_btn: {
                // Bidding needs both a user object and a logged-in state; otherwise the app opens
                // phone registration and closes the host activity.
                if (Global.user != null && User.isLogin(getActivity().getApplicationContext())) {
                    // Only approved users may bid; others get an information dialog and no request
                    // is sent.
                    if (Global.user.approved) {
                        DialogConfirmCancelUtil openDialog = new DialogConfirmCancelUtil(getActivity(), R.style.custom_alert_dialog_style,
                                R.layout.custom_opengps_dialog, "请您确认抢单", currentOrder.getDateRelativeText() + " " + currentOrder.getDateText() + " " + currentOrder.getTimeText() + "\n" + currentOrder.serviceAddress, new DialogConfirmCancelUtil.DialogConfirmCallback() {
                            @Override
                            public void onConfirmClicked() {
                                bidOrder(currentOrder);
                            }
                        }, new DialogConfirmCancelUtil.DialogCancelCallback() {
                            @Override
                            public void onCancelClicked() {
                            }
                        });
                        openDialog.setCanceledOnTouchOutside(false);
                        openDialog.show();
                    } else {
                        DialogUtil dialog = new DialogUtil(getActivity(), R.style.custom_alert_dialog_style,
                                R.layout.dialog_util, "确认过程", "您尚未被批准。可以联系城市经理申请认证。\n上海：微信 13800000001  \n深圳：微信 example_wechat \n广州：微信13800000002 \n北京，微信13800000003", null);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }

                } else {
                    ActivityController.toggleTelRegisterActivity(getActivity());
                    getActivity().finish();
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Resets the view position to the first order; an empty list sets position -1 and currentOrder
     * null, which the button handlers later read.
     */
    private void initOrderList() {
        if (orders.size() > 0) {
            currentOrderPosition = 0;
            currentOrder = orders.get(currentOrderPosition);
        } else {
            currentOrderPosition = -1;
            currentOrder = null;
        }
    }

    private void displayOrder(Order order) {
        // Orders whose type is PremiumOrder show the high-end badge; every other type hides it.
        if (order.getType().equals("PremiumOrder")) {
            highendImageView.setVisibility(View.VISIBLE);
        } else {
            highendImageView.setVisibility(View.GONE);
        }
        if (order != null) {
            // A preferred order shows the preference tag and a cyan card, and the deny button
            // reads as reject; other orders get a white card and a next-order label.
            if (order.isCurrentUserPreferred) {
                mTvPreferenceStatus.setVisibility(View.VISIBLE);
                orderBiddingRelativeLayout.setBackgroundColor(Color.CYAN);
                denyButton.setText(R.string.reject);
            } else {
                mTvPreferenceStatus.setVisibility(View.GONE);
                orderBiddingRelativeLayout.setBackgroundColor(Color.WHITE);
                denyButton.setText(R.string.next_order);
            }
            if (order.isRecurrence) {
                String recurrenceDayOfWeekText = "周";
                // Recurrence values are shifted by one before lookup, so a stored 0 maps to key 1
                // (Sunday) and 6 to key 7; for example [1, 3] gives 周一,三.
                for (int i = 0; i < order.recurrenceArray.size(); i++) {
                    recurrenceDayOfWeekText += dayOfWeekMapping.get(order.recurrenceArray.get(i) + 1);
                    // A comma goes between entries but not after the last one.
                    if (i != order.recurrenceArray.size() - 1) {
                        recurrenceDayOfWeekText += ",";
                    }
                }
                recurrenceDayOfWeekTextView.setText(recurrenceDayOfWeekText);
                showRecurrenceLayout(true);
            } else {
                showRecurrenceLayout(false);
            }

            DecimalFormat disdf;
            // The pattern keeps one decimal; reparsing with parseDouble and concatenating prints,
            // for example, 3.456 km as 3.5 and 0.04 km as 0.0.
            disdf = new DecimalFormat("##.0");

            distanceTextView.setText(""
                    + Double.parseDouble(disdf.format(DistanceService.getDistance(
                    order, getActivity()))));
            addressTextView.setText(order.serviceAddress);
            try {
                Calendar orderDate = CalendarHelper
                        .getCalendarByyyyyMMddTHHmmssZ(order.startTime);
                Calendar orderEndDate = CalendarHelper
                        .getCalendarByyyyyMMddTHHmmssZ(order.endTime);
                dateRelativeTextView.setText(getDateRelativeText(orderDate));
                dateTextView.setText(getDateText(orderDate));
                // DAY_OF_WEEK is already 1 to 7, so no offset is added here, unlike the recurrence
                // lookup.
                dayOfWeekTextView.setText("周" + dayOfWeekMapping.get(orderDate.get(Calendar.DAY_OF_WEEK)));
                timeTextView.setText(getTimeText(orderDate));
                durationTextView.setText(getDurationText(orderDate,
                        orderEndDate));
                // The int cast drops the fraction of the price, so 89.9 shows as 89.
                bidButton.setText("抢单\n￥" + (int) order.serverReceivable);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts days by stepping a copy of now forward one day until its year, month and day match
     * the order. Counts 0, 1 and 2 become today, tomorrow and the day after; after three steps the
     * loop breaks at count 3 and the weekday label is used. An order five days ahead stops at 3
     * and shows its weekday; a past date never matches, so it also ends at 3.
     */
    private String getDateRelativeText(Calendar date) {
        Calendar today = Calendar.getInstance();

        String result = "";
        int count;
        for (count = 0; today.get(Calendar.YEAR) != date.get(Calendar.YEAR)
                || today.get(Calendar.MONTH) != date.get(Calendar.MONTH)
                || today.get(Calendar.DAY_OF_MONTH) != date.get(Calendar.DAY_OF_MONTH); count++) {
            today.add(Calendar.DAY_OF_MONTH, 1);
            if (count > 2) {
                break;
            }
        }
        switch (count) {
            case 0:
                result = "今天";
                break;
            case 1:
                result = "明天";
                break;
            case 2:
                result = "后天";
                break;
            default:
                result = "周" + dayOfWeekMapping.get(date.get(Calendar.DAY_OF_WEEK));
                break;
        }
        return result;
    }

    /**
     * Calendar.MONTH is zero-based, so one is added; 7 March gives 3月7日.
     */
    private String getDateText(Calendar date) {
        String result = "";
        int monthDisplay = date.get(Calendar.MONTH) + 1;
        result = monthDisplay + "月" + date.get(Calendar.DATE) + "日";
        return result;
    }

    /**
     * Uses the same day-stepping count as getDateRelativeText, capped at 31 steps, but only count
     * 0 matters. At count 0 nothing was added, so today is still the current time and an order
     * within one hour either way shows 即时; for example 14:50 against a 15:00 order. Otherwise
     * hours from 12 use the 12-hour HOUR field with 0 turned into 12, so 12:30 shows 下午12点.
     * Morning hours print HOUR as is, so midnight shows 0. Minutes are always dropped.
     */
    private String getTimeText(Calendar date) {
        Calendar today = Calendar.getInstance();

        String result = "";
        int count;
        for (count = 0; today.get(Calendar.YEAR) != date.get(Calendar.YEAR)
                || today.get(Calendar.MONTH) != date.get(Calendar.MONTH)
                || today.get(Calendar.DAY_OF_MONTH) != date.get(Calendar.DAY_OF_MONTH); count++) {
            today.add(Calendar.DAY_OF_MONTH, 1);
            if (count > 30) {
                break;
            }
        }
        if (count == 0
                && Math.abs(today.get(Calendar.HOUR_OF_DAY)
                - date.get(Calendar.HOUR_OF_DAY)) <= 1) {
            result = "即时";
        } else if (date.get(Calendar.HOUR_OF_DAY) >= 12) {
            int dateDisplay = date.get(Calendar.HOUR);
            if (dateDisplay == 0) {
                dateDisplay = 12;
            }
            result = "下午" + dateDisplay + "点";
        } else {
            result = "上午" + date.get(Calendar.HOUR) + "点";
        }
        return result;
    }

    /**
     * Subtracts only the hour-of-day fields, so minutes are ignored; 09:30 to 12:00 gives 3, and a
     * span crossing midnight gives a negative value that is clamped to 0.
     */
    private String getDurationText(Calendar startTime, Calendar endTime) {
        int duration = endTime.get(Calendar.HOUR_OF_DAY)
                - startTime.get(Calendar.HOUR_OF_DAY);
        duration = duration < 0 ? 0 : duration;

        return duration + "小时";
    }

    private void showRecurrenceLayout(boolean isRecurrence) {
        if (isRecurrence) {
            recurrenceIndicatorImageView.setVisibility(View.VISIBLE);
            recurrenceDayOfWeekTextView.setVisibility(View.VISIBLE);
        } else {
            recurrenceIndicatorImageView.setVisibility(View.GONE);
            recurrenceDayOfWeekTextView.setVisibility(View.GONE);
        }
    }

    // 获取待抢订单，isAudio 为 true 时语音播报每个新单
    public void getOrderRequests(final boolean isAudio) {
        // Auth headers are sent only for a logged-in user; guests still fetch with null headers.
        HashMap<String, String> httpHeaderParams = null;
        if (Global.user != null && User.isLogin(getActivity().getApplicationContext())) {
            httpHeaderParams = Global.user.getHttpHeaderParams(getActivity());
        }
        VolleyController vc = new VolleyController();
        vc.getData(false, new VolleyController.GetDataCallBack() {
                    @Override
                    public void updateUI(JSONObject response, NetworkResponse networkResponse) {
                        Log.v("getOrderRequests", "getOrderRequests:" + response.toString());
                        // The old list is cleared before parsing the response's response array, so
                        // the new result replaces the list instead of being appended to it.
                        orders.clear();
                        ArrayList<Order> mOrders = OrderJSON
                                .getOrders(DataTypeHelper.getJSONArrayFromJSONObject(response,
                                        "response"));
                        // The card is shown only when orders arrived. An empty response shows the
                        // placeholder.
                        setLayoutVisibility(mOrders.size() > 0);

                        for (int i = 0; i < mOrders.size(); i++) {
                            orders.add(mOrders.get(i));
                        }

                        // Voice output runs only when requested and the host is
                        // MainContainerActivity. Each order is announced in list order with its
                        // distance (same one-decimal format), address, month, day, start hour and
                        // end hour.
                        if (isAudio) {
                            DecimalFormat disdf;
                            disdf = new DecimalFormat("##.0");

                            for (int i = 0; i < orders.size(); i++) {
                                if (getActivity() instanceof MainContainerActivity) {
                                    String month = TimeService.getMonth(orders
                                            .get(i).startTime) + "月";
                                    String day = TimeService
                                            .getDayOfMonth(orders.get(i).startTime)
                                            + "日";
                                    String startTime = TimeService
                                            .getHourOfDay(orders.get(i).startTime)
                                            + "点";
                                    String endTime = TimeService.getHourOfDay(orders
                                            .get(i).endTime)
                                            + "点";
                                    ((MainContainerActivity) getActivity())
                                            .startVoice("超级阿姨新单距离你"
                                                    + Double.parseDouble(disdf.format(DistanceService.getDistance(orders.get(i), getActivity())))
                                                    + "公里"
                                                    + orders.get(i).serviceAddress
                                                    + month
                                                    + day
                                                    + startTime
                                                    + "到" + endTime);
                                }
                            }
                        }

                        // Only the temporary list is cleared; orders still holds the same Order
                        // objects.
                        mOrders.clear();
                        // Each successful fetch, including the silent ones from broadcasts, moves
                        // the view back to the first order, so any skip position is lost.
                        initOrderList();
                        if (orders.size() > 0) {
                            displayOrder(orders.get(0));
                        }

                    }
                }, new VolleyController.ErrorHandlerCallBack() {
                    @Override
                    public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
                        // Errors are only logged; the list and the card keep their previous
                        // contents.
                        Log.e("error", "gag");
                    }
                }, getActivity(), "https://api.service.example/api/v1/orders/get_requests", Request.Method.GET, null,
                httpHeaderParams);
    }

    /**
     * Needs an order and a last known location from LocationService; if either is missing, a toast
     * says the order was taken and nothing is sent. The location's latitude and longitude form the
     * POST body of the bid.
     */
    public void bidOrder(Order order) {
        LocationService ls = LocationService.getInstance(getActivity());
        if (order == null || ls.mLocation == null) {
            InitHelper.initToast(getActivity(), "订单已被抢");
            return;
        }
        VolleyController vc = new VolleyController();
        vc.getData(false, new VolleyController.GetDataCallBack() {
                    @Override
                    public void updateUI(JSONObject response, NetworkResponse networkResponse) {
                        // After a win, the list is reloaded silently and the view switches to
                        // order history. A null activity means the fragment is detached, so the
                        // toast, the reload and the switch are skipped.
                        MainContainerActivity activity = (MainContainerActivity) getActivity();
                        if (activity != null) {
                            InitHelper.initToast(activity, "抢单成功");
                            getOrderRequests(false);
                            activity.toggleFragment(ORDER_HISTORY_VIEW);
                        }
                    }
                }, new VolleyController.ErrorHandlerCallBack() {
                    @Override
                    public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
                        // Nothing is shown or reloaded once the fragment is detached.
                        if (getActivity() == null) {
                            return;
                        }
                        // A response body is read only when one exists. Text with braces is parsed
                        // for code and description and shown in a dialog; a body without those
                        // keys is only logged, and a missing body shows the network-error dialog.
                        if (!(error == null || error.networkResponse == null || error.networkResponse.data == null)) {
                            String erro_mes = new String(error.networkResponse.data);
                            if ((erro_mes.indexOf("{") != -1) && (erro_mes.indexOf("}") != -1)) {
                                try {
                                    String erro_title = new JSONObject(erro_mes).getString("code");
                                    String erro_content = new JSONObject(erro_mes).getString("description");
                                    DialogUtil dialogUtil = new DialogUtil(getActivity(), R.style.custom_alert_dialog_style,
                                            R.layout.dialog_util, getActivity().getString(R.string.erro_message) + erro_title, erro_content);
                                    dialogUtil.show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            new DialogUtil(getActivity(), R.style.custom_alert_dialog_style,
                                    R.layout.dialog_util, getActivity().getString(R.string.network_erro), "").show();
                        }
                        // Every failure, shown or not, ends with a silent refetch, so an order
                        // already taken by someone else drops off the card.
                        getOrderRequests(false);
                    }
                }, getActivity(), "https://api.service.example/api/v1/orders/" + order.id + "/bid", Request.Method.POST,
                LocationJSON.getLocationParams(ls.mLocation.lat,
                        ls.mLocation.lng), Global.user.getHttpHeaderParams(getActivity()));
    }

    /**
     * Advances and wraps; with three orders at position 2 the position becomes 3, then 0. With an
     * empty list the position still increments but nothing is displayed.
     */
    private void proceedToNextOrder() {
        currentOrderPosition++;
        if (orders.size() > 0) {
            if (currentOrderPosition >= orders.size()) {
                currentOrderPosition = 0;
            }
            currentOrder = orders.get(currentOrderPosition);
            displayOrder(currentOrder);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps both views' space in the layout while only one is seen.
     */
    private void setLayoutVisibility(boolean visible) {
        if (visible) {
            noNewOrderDefaultTextView.setVisibility(View.INVISIBLE);
            orderBiddingRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            noNewOrderDefaultTextView.setVisibility(View.VISIBLE);
            orderBiddingRelativeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inner class so it can call back into this fragment; it ignores the intent's action and
     * extras.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 当接收到广播的时候，这里就会被触发
            System.out.println("OnReceiver");
            // Either registered action triggers the same fetch without voice announcements.
            getOrderRequests(false);
        }
    }

}
