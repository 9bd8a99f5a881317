package asia.share.superayi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.model.DB;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.HttpHeaderJSON;
import asia.share.superayi.model.RecordDB;
import asia.share.superayi.model.UserJSON;
import asia.share.superayi.object.User;
import backend.BackendStub;

/** Base of the app's tests: the backend stand-in from its seed, a fresh signed-out app state. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    protected BackendStub backend;

    /**
     * Requests this test left in flight are cancelled when it ends, so that no answer is delivered
     * while Robolectric sets up the next test, before its {@link #resetState} runs.
     */
    @After
    public void stopRequests() throws Exception {
        Field queueField = VolleyController.class.getDeclaredField("queue");
        queueField.setAccessible(true);
        RequestQueue queue = (RequestQueue) queueField.get(null);
        if (queue != null) {
            queue.cancelAll(request -> true);
            queue.stop();
            queueField.set(null, null);
        }
    }

    @Before
    public void resetState() throws Exception {
        backend = BackendStub.start();
        backend.reset();
        backend.setDown(false);
        Global.user = new User();
        Global.cachedOrders.clear();
        Global.isCachedOrdersReady = true;
        Global.isLoading = false;
        Global.lastKnownLat = 0.0;
        Global.lastKnownLng = 0.0;
    }

    /**
     * Runs the main looper, its clock going on 50 ms a turn, until the condition holds: answers
     * arrive from Volley's threads.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Lets the app's requests in flight finish and their answers be handled. */
    public static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs a worker in the way the app does (MainActivity.signIn): the backend sends a code to the
     * phone, login answers the user and its session headers, User.login stores them.
     */
    protected User signIn(String phone) throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DB.createDB(activity, "super_aunty_db");
        RecordDB.initRecordTable(activity.getApplicationContext());
        final boolean[] done = new boolean[1];
        new VolleyController().getData(false, new VolleyController.GetDataCallBack() {
            public void updateUI(JSONObject response, NetworkResponse networkResponse) {
                done[0] = true;
            }
        }, null, activity, "https://api.service-app.example/users", Request.Method.POST,
                UserJSON.getRegisterParams(phone, "server"), null);
        waitFor("the code", () -> done[0]);
        final String code = backend.smsCode(phone);
        final VolleyController vc = new VolleyController();
        vc.getData(false, new VolleyController.GetDataCallBack() {
            public void updateUI(JSONObject response, NetworkResponse networkResponse) {
                Global.user = UserJSON.getUser(DataTypeHelper.getJSONObject(response, "data"));
                Global.user.httpHeader = HttpHeaderJSON.getHttpHeader(networkResponse);
                Global.user.login(activity, code);
            }
        }, new VolleyController.ErrorHandlerCallBack() {
            public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
                fail("sign-in refused for " + phone);
            }
        }, activity, "https://api.homeservice.example/users/login.json", Request.Method.POST,
                UserJSON.getSignInParams(phone, code), null);
        waitFor("the sign-in", () -> Global.user.httpHeader != null);
        return Global.user;
    }
}
