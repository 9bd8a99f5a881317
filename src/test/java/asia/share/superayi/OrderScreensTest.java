/*
 * Robolectric tests that open one order's screens through the app's ActivityController helpers:
 * chat, navigation and detail, plus the worker's own ratings screen. Each helper is called with a
 * host activity, and the intent it starts is captured and built into the real screen. Orders come
 * from CacheHelper's list loaded from the fake backend, so the tests that use order() sign in
 * first. Navigation is driven by fixes fed to the shadow LocationManager, with the main looper
 * advanced by hand, and dialogs are identified by their titles.
 */
package asia.share.superayi;

import static asia.share.superayi.MyOrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.tencent.android.tpush.XGPushService;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import asia.share.superayi.controller.ActivityController;
import asia.share.superayi.helper.CacheHelper;
import asia.share.superayi.object.ChatMsgEntity;
import asia.share.superayi.object.Order;

/** The screens opened for one order (chat, navigation, detail) and the worker's own ratings. */
public class OrderScreensTest extends AppTest {

    /** Loads the signed-in worker's orders the way the app caches them; gives one of them. */
    private static Order order(Activity host, int id) throws Exception {
        // Asks for the list from offset 0 with no callback, then polls CacheHelper's static lookup
        // until the id appears.
        CacheHelper.getOrderListFromServer(host, 0, null);
        waitFor("the orders", () -> CacheHelper.getOrderById(id) != null);
        return CacheHelper.getOrderById(id);
    }

    private static String title() {
        // Reads the most recent alert dialog, so a dialog must have been shown before this is
        // called.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void theChatCallsAtOnceListsSendsReloadsAndNavigates() throws Exception {
        signIn("13800138001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The test expects the chat's first started activity to be a tel: intent to the customer's
        // number, before the message list loads.
        ActivityController.toggleChattingActivity(host, order(host, 105), true);
        final ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("tel:13900139001", shadowOf(chat).getNextStartedActivity().getDataString());
        final ListView list = (ListView) chat.findViewById(R.id.listview);
        // The backend holds two messages for order 105: the first from the customer, the second
        // marked isComMeg false.
        waitFor("the messages", () -> list.getAdapter().getCount() == 2);
        assertEquals("您好，明天早上八点见。", text(list.getAdapter().getView(0, null, list), R.id.tv_chatcontent));
        assertFalse(((ChatMsgEntity) list.getAdapter().getItem(1)).isComMeg);

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("我已出发");
        chat.findViewById(R.id.btn_send).performClick();
        waitFor("the sent message", () -> list.getAdapter().getCount() == 3);
        assertEquals("我已出发", text(list.getAdapter().getView(2, null, list), R.id.tv_chatcontent));

        // the push of a new message reloads the list from the server
        XGPushService.push(chat, "", "", "{\"type\":\"new_message\",\"message\":\"\"}");
        settle();
        int loads = 0;
        for (JSONObject r : backend.requests()) if (r.getString("path").equals("/api/v1/orders/105/messages")) loads++;
        assertEquals(2, loads);

        chat.findViewById(R.id._NAVIGATION_BUTTON).performClick();
        Intent nav = shadowOf(chat).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), nav.getComponent().getClassName());
        // The navigation extras carry the order's place, compared with a 1e-9 tolerance.
        assertEquals(31.2320, nav.getDoubleExtra("end_lat_key", 0), 1e-9);
        assertEquals(121.5180, nav.getDoubleExtra("end_lng_key", 0), 1e-9);
    }

    /** A fix from the location stand-in's GPS provider, given in the SDK's BD-09 form. */
    private static void fix(LocationManager lm, double lat, double lng, float accuracy) {
        // Moving the Robolectric clock 8 s forward gives each fix a later elapsed time than the
        // one before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        // Runs the posted location callbacks so the screen has updated before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int metres(Activity nav) {
        String s = text(nav.getWindow().getDecorView(), R.id.distance_tv);
        // The failure message is the actual text; for example, "还有3521米" passes and the regex
        // strip below leaves 3521.
        assertTrue(s, s.matches("还有\\d+米"));
        return Integer.parseInt(s.replaceAll("\\D", ""));
    }

    @Test
    public void navigationPromptsForGpsThenFollowsTheFixes() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager lm = (LocationManager) chat.getSystemService(Context.LOCATION_SERVICE);
        // GPS is disabled before the screen opens, so it asks for location services, and its
        // positive button opens the location settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // From 31.2000, 121.4800 to 31.2320, 121.5180: the 0.032 degree latitude gap alone is
        // about 3.5 km, hence the check for more than 3000 m.
        ActivityController.toggleNavigationActivity(chat, 31.2000, 121.4800, 31.2320, 121.5180, "张杨路500号");
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals("要求定位服务", title());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(nav).getNextStartedActivity().getAction());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals("张杨路500号", text(nav.getWindow().getDecorView(), R.id.address_tv));
        assertTrue(metres(nav) > 3000);
        // a good fix next to the order's place (BD-09 lies about 0.006 north-east of GCJ-02)
        fix(lm, 31.2320 + 0.006, 121.5180 + 0.0065, 20);
        assertTrue(metres(nav) < 100);
        // After three coarse 500 m fixes, the latest dialog is still titled 要求定位服务; the fourth
        // brings one titled 定位可能有误差.
        for (int i = 0; i < 3; i++) fix(lm, 31.2, 121.4, 500);
        assertEquals("要求定位服务", title());
        fix(lm, 31.2, 121.4, 500);
        assertEquals("定位可能有误差", title());

        // The call button dials the number the screen holds.
        nav.findViewById(R.id.call_btn).performClick();
        assertEquals("tel:4000000000", shadowOf(nav).getNextStartedActivity().getDataString());
    }

    @Test
    public void orderDetailRatesCallsAndConfirmsArrivalOnBack() throws Exception {
        signIn("13800138001");
        MainContainerActivity container = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        settle();
        // Clears activities the container started during setup, so the next started activity is
        // the detail screen.
        shadowOf(container).clearNextStartedActivities();
        ActivityController.toggleOrderDetailActivity(container, order(container, 105));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(container).getNextStartedActivity()).setup().get();
        View v = detail.getWindow().getDecorView();
        assertEquals(backend.order(105).getString("service_address"), text(v, R.id._SERVICE_ADDRESSS));
        // customer 11 was rated 4 on order 109
        assertEquals("4.0", text(v, R.id._SCORE));
        // The detail screen shows 84 yuan for order 105.
        assertEquals("￥84", text(v, R.id._PAY));

        ((RatingBar) v.findViewById(R.id._RATING_CLIENT)).setRating(5);
        v.findViewById(R.id._COMMNET_BTN).performClick();
        waitFor("the feedback", () -> v.findViewById(R.id._COMMNET_BTN).getVisibility() == View.INVISIBLE);
        assertTrue(backend.order(105).getJSONObject("feedback").toString().contains("\"5\""));

        v.findViewById(R.id._TEL_BTN).performClick();
        assertEquals("tel:13900139001", shadowOf(detail).getNextStartedActivity().getDataString());

        // Back first asks 确认到达 without finishing; only the positive answer closes the screen,
        // marks the order arrived and leaves the worker not working.
        v.findViewById(R.id._BACK_BTN).performClick();
        assertEquals("确认到达", title());
        assertFalse(detail.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the close", detail::isFinishing);
        assertTrue(backend.order(105).getBoolean("arrived"));
        assertFalse(backend.user("13800138001").getBoolean("working"));
    }

    @Test
    public void theWorkersRatingsShowHerFeedbacks() throws Exception {
        signIn("13800138001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController.toggleCommentActivity(host);
        Activity comments = Robolectric.buildActivity(CommentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View v = comments.getWindow().getDecorView();
        // RatingBar returns a float, so 4.6 is compared within 0.01.
        assertEquals(4.6, ((RatingBar) v.findViewById(R.id._RATING)).getRating(), 0.01);
        assertEquals("100", text(v, R.id._INTEGRITY_NUM));
        assertEquals("95", text(v, R.id._ARRIVAL_ON_TIME_NUM));
        assertEquals("90", text(v, R.id._ATTITUDE_NUM));
    }
}
