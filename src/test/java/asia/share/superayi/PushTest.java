/*
 * Robolectric tests that deliver push messages through XGPushService.push with a JSON custom
 * payload and check each type's effect on a running container. The effects checked are spoken
 * text, notifications, a started chat, dialogs, toasts, Global state and backend requests.
 * openContainer signs in and builds MainContainerActivity, so its receivers are in place before
 * push sends to the application context. Effects arrive asynchronously, so most checks poll with
 * waitFor. The tests also cover the device token being posted on sign-in and resume, and a ringing
 * call cutting the voice short.
 */
package asia.share.superayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.nuance.nmdp.speechkit.Vocalizer;
import com.tencent.android.tpush.XGPushService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import asia.share.superayi.model.Global;
import asia.share.superayi.object.Order;

/** Push registration and messages (MessageReceiver, MainContainerActivity.MyReceiver) and the voice. */
public class PushTest extends AppTest {

    static final String WORKER = "13800138001";

    private MainContainerActivity openContainer() throws Exception {
        signIn(WORKER);
        MainContainerActivity container = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        settle();
        return container;
    }

    /**
     * The key field names the payload field that holds the value, for example "order_id" with
     * "101".
     */
    private static void push(String message, String type, String key, String value) throws Exception {
        JSONObject custom = new JSONObject().put("message", message).put("type", type).put("key", key).put("value", value);
        XGPushService.push(RuntimeEnvironment.getApplication(), "title", message, custom.toString());
    }

    private List<JSONObject> sent(String path) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : backend.requests()) if (r.optString("path").equals(path)) found.add(r);
        return found;
    }

    /**
     * Returns "" when no alert dialog exists, so waitFor conditions can call contains or equals on
     * it without a null check.
     */
    private static String dialogText() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    @Test
    public void signingInAndResumingPostTheDeviceToken() throws Exception {
        signIn(WORKER);
        // Signing in alone posts the token; the request carries an access-token header and a body
        // token equal to the stored one.
        waitFor("the device token", () -> backend.user(WORKER).has("device_token"));
        JSONObject posted = sent("/api/v1/users/device_token").get(0);
        assertTrue(posted.getJSONObject("headers").has("access-token"));
        assertEquals(backend.user(WORKER).getString("device_token"), posted.getJSONObject("body").getString("token"));

        // Building the container posts the token again on resume, making 2 requests.
        Robolectric.buildActivity(MainContainerActivity.class).setup();
        waitFor("the token again on resume", () -> sent("/api/v1/users/device_token").size() == 2);
    }

    @Test
    public void eachPushTypeReachesItsBranch() throws Exception {
        final MainContainerActivity container = openContainer();

        // requested_order speaks the message and posts a notification whose content intent opens
        // MainContainerActivity.
        push("新订单来了", "requested_order", "order_id", "101");
        waitFor("the spoken order", () -> "新订单来了".equals(Vocalizer.getLastSpoken()));
        NotificationManager nm = (NotificationManager) container.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent opens = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainContainerActivity.class.getName(), opens.getComponent().getClassName());

        push("抢单成功", "successful_bid", "order_bid_id", "501");
        // The peek leaves the started activity queued, so getNextStartedActivity below still finds
        // it; bid 501 belongs to order 105.
        waitFor("the chat", () -> shadowOf(container).peekNextStartedActivityForResult() != null);
        Intent chat = shadowOf(container).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(105, ((Order) chat.getSerializableExtra("order_key")).id);

        // The count is taken before the push so that the later refresh shows as growth.
        final int lists = sent("/api/v1/orders").size();
        push("客户已付款", "payment_recieved", "order_id", "106");
        waitFor("the payment dialog", () -> dialogText().contains(container.getString(R.string.client_pay_by_cash)));
        assertTrue(dialogText().contains("上海市徐汇区肇嘉浜路80号") && dialogText().contains("请从客户收纳现金¥"));
        waitFor("my orders refreshed", () -> sent("/api/v1/orders").size() > lists);
        waitFor("the cash spoken", () -> Vocalizer.getLastSpoken().startsWith(container.getString(R.string.client_pay_by_cash)));

        push("客户未出现", "no_show", "order_id", "105");
        waitFor("the no-show toast", () -> "客户未出现".equals(ShadowToast.getTextOfLatestToast()));

        // unread_message_count stores 7 in Global.user.
        push("", "unread_message_count", "unread_message_count", "7");
        waitFor("the unread count", () -> Global.user.unreadMessagesCount == 7);

        push("订单取消", "order_request_canceled", "order_id", "111");
        waitFor("the canceled dialog", () -> dialogText().startsWith(container.getString(R.string.client_canceled)));
        assertTrue(dialogText().contains("上海市徐汇区天钥桥路66号"));

        push("阿姨到了吗?", "arrival", "order_id", "105");
        waitFor("the arrival question", () -> dialogText().equals("阿姨到了吗?"));
        // Answering yes to the arrival question posts arrival for order 105.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the arrival posted", () -> backend.order(105).optBoolean("arrived"));
    }

    @Test
    public void theVoiceSpeaksAndAPhoneCallStopsIt() throws Exception {
        MainContainerActivity container = openContainer();
        container.startVoice("请准时到达");
        waitFor("the voice", () -> "请准时到达".equals(Vocalizer.getLastSpoken()));

        container.startVoice("这句被电话打断");
        Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        // The ringing intent is handed straight to each receiver registered for it, with the
        // container as context.
        for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(call)) {
            r.onReceive(container, call);
        }
        settle();
        // The last spoken text is still the first sentence, so the interrupted one was never
        // spoken.
        assertEquals("请准时到达", Vocalizer.getLastSpoken());
    }

    @Test
    public void anOrderIdThatIsNotANumberAsksNothing() throws Exception {
        openContainer();
        // With the non-numeric id 12a, no request path may contain it and no alert dialog may
        // appear for either push type.
        push("客户已付款", "payment_recieved", "order_id", "12a");
        push("订单取消", "order_request_canceled", "order_id", "12a");
        settle();
        for (JSONObject r : backend.requests()) {
            assertFalse(r.getString("path").contains("12a"));
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
