/*
 * Tests of MainContainerActivity's grab-order tab and of the order box against the backend's seed
 * orders 101 to 104. Small helpers sign a worker in with a stored last location, open the
 * container and wait for an order card, and click grab and confirm. Another helper counts finished
 * utterances in the vocalizer's log. Each test changes the live order JSON in the backend (status,
 * server_id) and then sends the broadcasts the app reloads on, or clicks the card's buttons. It
 * checks the card's text, the placeholder, dialogs, toasts, the fragments hosted and the backend's
 * request log.
 */
package asia.share.superayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nuance.nmdp.speechkit.Vocalizer;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import asia.share.superayi.fragment.OrderBoxFragment;
import asia.share.superayi.fragment.OrderDetailBoxFragment;
import asia.share.superayi.fragment.OrderHistoryFragment;
import asia.share.superayi.model.OrderJSON;
import asia.share.superayi.model.RecordDB;
import asia.share.superayi.util.DialogUtil;

/** The grab-order tab (and the order box nothing starts yet) in the main container. */
public class GrabOrderTest extends AppTest {

    /**
     * Service addresses of seed orders 101 to 104. The tests pair A101 with order 101 and so on,
     * to tell which order the card shows.
     */
    private static final String A101 = "上海市浦东新区世纪大道1号", A102 = "上海市徐汇区漕溪北路20号",
            A103 = "上海市静安区南京西路300号", A104 = "上海市长宁区愚园路50号";

    /** Signs the worker in; the app kept her last fix (GCJ-02) as the last known place. */
    private void worker(String phone) throws Exception {
        signIn(phone);
        // Stored as text in the record table. The bid test later expects the backend to get
        // exactly 31.22 and 121.48 as the worker's position.
        RecordDB.updateRecordTable(RuntimeEnvironment.getApplication(), "last_known_lat", "31.22");
        RecordDB.updateRecordTable(RuntimeEnvironment.getApplication(), "last_known_lng", "121.48");
    }

    private static MainContainerActivity open() throws Exception {
        final MainContainerActivity a = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        // The order list arrives on Volley's threads, so the card only becomes visible after
        // waitFor has run the looper enough turns.
        waitFor("an order card", () -> a.findViewById(R.id._ORDER_BIDDING_CONTAINER).getVisibility() == View.VISIBLE);
        return a;
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String shown(Activity a) { // the card's address
        return text(a, R.id.order_bidding_address);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String title(Dialog d) {
        return text(d.findViewById(R.id.title));
    }

    /** Utterances the main container's vocalizer listener reported done. */
    private static int spoken() {
        // Counts the log items under that tag whose message contains onSpeakingDone, one per
        // announcement heard to the end.
        int n = 0;
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Nuance SampleVoiceApp"))
            if (l.msg.contains("onSpeakingDone")) n++;
        return n;
    }

    /** Clicks the card's grab button and confirms. */
    private static void grab(Activity a) {
        a.findViewById(R.id.order_bidding_bid_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The card's grab button first asks for confirmation; its title is checked so that
        // confirm_btn is pressed on the right dialog.
        assertEquals("请您确认抢单", title(d));
        d.findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void showsTheFirstOrderAnnouncesEachAndReloadsOnBroadcasts() throws Exception {
        worker("13800138001");
        final MainContainerActivity a = open();
        // Only the grab-order tab's fragment is hosted when the container opens.
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
        LocalDate day = LocalDate.now().plusDays(1);
        assertEquals(A101, shown(a));
        assertEquals("2.9", text(a, R.id.order_bidding_distance));
        assertEquals("明天", text(a, R.id.order_bidding_date_relative));
        assertEquals(day.getMonthValue() + "月" + day.getDayOfMonth() + "日", text(a, R.id.order_bidding_date));
        // DayOfWeek values run 1 (Monday) to 7 (Sunday), so value minus one indexes the string.
        // For example, a Wednesday is 3, which gives index 2 and "周三".
        assertEquals("周" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1), text(a, R.id.order_bidding_day_of_week));
        assertEquals("上午9点", text(a, R.id.order_bidding_time));
        assertEquals("3小时", text(a, R.id.order_bidding_duration));
        assertEquals("抢单\n￥84", text(a, R.id.order_bidding_bid_btn));
        // the worker's four open orders, her preferred one last
        waitFor("the announcements", () -> spoken() == 4);
        assertTrue(Vocalizer.getLastSpoken().startsWith("超级阿姨新单距离你5.3公里" + A104));
        assertTrue(Vocalizer.getLastSpoken().endsWith("10点到13点"));

        // the broadcasts as MessageReceiver hands pushes on
        backend.order(101).put("status", "confirmed").put("server_id", 3);
        a.sendBroadcast(new Intent("get_new_order").putExtra("type", "requested_order").putExtra("message", "新单"));
        waitFor("the reload", () -> shown(a).equals(A103));
        // A canceled request is no longer "requested" either, so 103 drops out too and A102 is
        // shown.
        backend.order(103).put("status", "request_canceled");
        a.sendBroadcast(new Intent("get_order_request_canceled").putExtra("type", "order_request_canceled").putExtra("order_id", "103"));
        waitFor("the reload", () -> shown(a).equals(A102));
        // the last open orders taken: the card gives way to the placeholder
        for (int id : new int[]{102, 104}) backend.order(id).put("status", "confirmed").put("server_id", 3);
        a.sendBroadcast(new Intent("get_new_order").putExtra("type", "requested_order").putExtra("message", "新单"));
        waitFor("the placeholder", () -> a.findViewById(R.id.no_new_order_default_text).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, a.findViewById(R.id._ORDER_BIDDING_CONTAINER).getVisibility());
    }

    @Test
    public void withNoOpenOrderThePlaceholderShows() throws Exception {
        // Every seed order is taken before the container opens, so the first load already comes
        // back empty.
        for (int id = 101; id <= 104; id++) backend.order(id).put("status", "confirmed").put("server_id", 3);
        MainContainerActivity a = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        // The test waits until the backend has logged a get_requests call; settle then lets the
        // empty answer be handled before the views are checked.
        waitFor("the load", () -> backend.requests().toString().contains("get_requests"));
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_new_order_default_text).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id._ORDER_BIDDING_CONTAINER).getVisibility());
    }

    @Test
    public void nextOrderStepsThroughTheOrdersAndWraps() throws Exception {
        // Without session headers the backend sees no viewer, and an order kept for a worker is
        // not open to it. So only 101, 103 and 102 come back, in start-time order.
        MainContainerActivity a = open(); // signed out: the three orders open to all
        // On an ordinary order the deny button moves to the next order without any request.
        View next = a.findViewById(R.id.order_bidding_deny_btn);
        View premium = a.findViewById(R.id._HIGH_END_IMG), days = a.findViewById(R.id.order_bidding_recurrence_day_of_week);
        assertEquals(A101, shown(a));
        next.performClick();
        assertEquals(A103, shown(a));
        // A103 is a premium order and shows the premium image. A102 is recurring: the image is
        // hidden and its weekdays are listed.
        assertEquals(View.VISIBLE, premium.getVisibility());
        next.performClick();
        assertEquals(A102, shown(a));
        assertEquals(View.GONE, premium.getVisibility());
        assertEquals(View.VISIBLE, days.getVisibility());
        assertEquals("周一,三", text(days));
        next.performClick();
        // After the last order the next click wraps back to the first one.
        assertEquals(A101, shown(a));
    }

    @Test
    public void rejectingThePreferredOrderFreesItAndReloads() throws Exception {
        worker("13800138001");
        final MainContainerActivity a = open();
        View deny = a.findViewById(R.id.order_bidding_deny_btn), card = a.findViewById(R.id._ORDER_BIDDING_CONTAINER);
        // Three clicks from A101 reach A104, the order kept for this worker.
        for (int i = 0; i < 3; i++) deny.performClick();
        assertEquals(A104, shown(a));
        // The worker's preferred order is shown on a cyan card with a preference status, and the
        // deny button turns into "拒绝".
        assertEquals(Color.CYAN, ((ColorDrawable) card.getBackground()).getColor());
        assertEquals(View.VISIBLE, a.findViewById(R.id.preference_status).getVisibility());
        assertEquals("拒绝", text(a, R.id.order_bidding_deny_btn));
        deny.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请您确认拒绝优先抢单", title(d));
        // Confirming posts the rejection. The backend drops preferred_server_id and the reload
        // starts the list from A101 again.
        d.findViewById(R.id.confirm_btn).performClick();
        waitFor("the reload", () -> shown(a).equals(A101));
        assertFalse(backend.order(104).has("preferred_server_id"));
    }

    @Test
    public void grabbingTakesTheOrderAndOpensMyOrders() throws Exception {
        worker("13800138001");
        MainContainerActivity a = open();
        grab(a);
        // The success toast appears once the backend's bid answer has been handled.
        waitFor("the bid", () -> "抢单成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject o = backend.order(101);
        // The backend's bid sets server_id to the worker's id and stores the lat and lng sent with
        // the bid.
        assertEquals(1, o.getInt("server_id"));
        assertEquals(31.22, o.getDouble("server_lat"), 1e-9);
        assertEquals(121.48, o.getDouble("server_lng"), 1e-9);
        settle();
        String log = backend.requests().toString();
        // The last get_requests comes after the bid in the log, which shows that the list was
        // reloaded after bidding.
        assertTrue(log.lastIndexOf("get_requests") > log.indexOf("/orders/101/bid"));
        // After a successful bid the container hosts only OrderHistoryFragment, and the My Orders
        // button is checked.
        List<Fragment> tab = a.getSupportFragmentManager().getFragments();
        assertEquals(1, tab.size());
        assertTrue(tab.get(0) instanceof OrderHistoryFragment);
        assertTrue(((RadioButton) a.findViewById(R.id._MYORDER_BTN)).isChecked());
    }

    @Test
    public void aBidAnsweredAfterTheTabIsLeftIsKeptQuietly() throws Exception {
        worker("13800138001");
        MainContainerActivity a = open();
        grab(a);
        // The test leaves for the wallet tab before the bid's answer arrives.
        a.findViewById(R.id._MYWALLET_BTN).performClick();
        // With the tab gone, the test waits on the backend's state instead of on a toast.
        waitFor("the bid", () -> backend.order(101).optInt("server_id") == 1);
        a.findViewById(R.id._GRABORDER_BTN).performClick();
        waitFor("the card", () -> shown(a).equals(A103));
        // Order 103 is now taken, so this second bid gets the backend's 409 refusal while the
        // wallet tab is showing.
        backend.order(103).put("status", "confirmed").put("server_id", 3); // and one refused
        grab(a);
        a.findViewById(R.id._MYWALLET_BTN).performClick();
        settle();
        // Neither the late success nor the late refusal switched tabs: the wallet fragment is
        // still the only one hosted.
        List<Fragment> tab = a.getSupportFragmentManager().getFragments();
        assertEquals(1, tab.size());
        assertEquals("mywallet_fragment_key", tab.get(0).getTag());
    }

    @Test
    public void aTakenOrderOrNoAnswerShowsWhatWentWrong() throws Exception {
        worker("13800138001");
        final MainContainerActivity a = open();
        // The order is taken just before the click, so the backend refuses the bid with code
        // "002".
        backend.order(101).put("status", "confirmed").put("server_id", 3); // another worker was quicker
        grab(a);
        // The latest dialog is the confirm dialog until the refusal arrives. Waiting for a
        // DialogUtil picks out the error dialog, whose title carries the backend's code and whose
        // message carries its description.
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog().getClass() == DialogUtil.class);
        final Dialog taken = ShadowDialog.getLatestDialog();
        assertEquals("错误信息002", title(taken));
        assertEquals("订单已被抢", text(taken.findViewById(R.id.message)));
        // After the refusal the list is reloaded without 101, so A103 comes first.
        waitFor("the reload", () -> shown(a).equals(A103));

        // While down, the backend reads each request and closes the connection with no answer, so
        // the bid fails as a network error.
        backend.setDown(true);
        grab(a);
        // Comparing against the first error dialog makes sure this is a new dialog and not the
        // earlier refusal.
        waitFor("the network error", () -> ShadowDialog.getLatestDialog().getClass() == DialogUtil.class && ShadowDialog.getLatestDialog() != taken);
        assertEquals("网络错误，请稍后再试", title(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void onlyASignedInApprovedWorkerGrabs() throws Exception {
        // Signed out, the grab button sends the user to TelRegisterActivity and finishes the
        // container.
        MainContainerActivity out = open();
        out.findViewById(R.id.order_bidding_bid_btn).performClick();
        Intent next = shadowOf(out).getNextStartedActivity();
        assertEquals(TelRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(out.isFinishing());

        // This worker is not approved. The app stops her with a dialog before any bid request; the
        // log check afterwards confirms that.
        backend.user("13800138002").put("name", "赵兰"); // profile sent, approval pending
        worker("13800138002");
        MainContainerActivity a = open();
        a.findViewById(R.id.order_bidding_bid_btn).performClick();
        assertEquals("确认过程", title(ShadowDialog.getLatestDialog()));
        settle();
        assertFalse(backend.requests().toString().contains("/bid"));
    }

    @Test
    public void theOrderBoxListsOrdersAndGrabsFromARowOrTheDetailBox() throws Exception {
        worker("13800138001");
        final MainContainerActivity a = open();
        // The tab's four announcements are waited for first, so the box's four bring the total to
        // eight.
        waitFor("the tab's announcements", () -> spoken() == 4);
        // nothing starts the box yet: it is hosted as FragmentController adds a tab's fragment
        a.clearAllFragment();
        a.fragmentMgr.beginTransaction().add(R.id._CONTAINER, new OrderBoxFragment(), "order_box_fragment_key")
                .addToBackStack("order_box_fragment_key").commit();
        // _ORDER_LIST exists only once the box's view is created, hence the null check before the
        // count.
        waitFor("the box", () -> a.findViewById(R.id._ORDER_LIST) != null
                && ((ListView) a.findViewById(R.id._ORDER_LIST)).getCount() == 4);
        final ListView list = (ListView) a.findViewById(R.id._ORDER_LIST);
        waitFor("the box's announcements", () -> spoken() == 8);
        assertTrue(Vocalizer.getLastSpoken().startsWith("超级阿姨新单距离你5.3公里" + A104));
        // Builds row 0 straight from the adapter to read the first order's address and its
        // distance text.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(A101, text(row.findViewById(R.id._ADDRESS)));
        assertEquals("距离你2.9公里", text(row.findViewById(R.id._DISTANCE)));
        // The row's grab button is clicked with no confirmation step; the list reload then drops
        // order 101, leaving three rows.
        row.findViewById(R.id._GRABING_ORDER_BTN).performClick();
        waitFor("the reload", () -> list.getCount() == 3);
        assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.order(101).getInt("server_id"));

        // The detail box reads its order from the "order_key" argument, built here from the
        // backend's live JSON for order 103.
        Bundle args = new Bundle();
        args.putSerializable("order_key", OrderJSON.getOrder(backend.order(103)));
        OrderDetailBoxFragment detail = new OrderDetailBoxFragment();
        detail.setArguments(args);
        a.fragmentMgr.beginTransaction().add(R.id._CONTAINER, detail, "order_detail_box_fragment_key")
                .addToBackStack("order_detail_box_fragment_key").commit();
        settle();
        detail.getView().findViewById(R.id._GRAB_ORDER_BTN).performClick();
        // After its grab succeeds, the detail box removes itself, so its tag is no longer found.
        waitFor("the detail box to close", () -> a.fragmentMgr.findFragmentByTag("order_detail_box_fragment_key") == null);
        assertEquals(1, backend.order(103).getInt("server_id"));
    }
}
