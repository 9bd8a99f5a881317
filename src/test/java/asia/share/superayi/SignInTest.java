/*
 * Walks the phone sign-up flow screen by screen: each activity is built from the intent the
 * previous one started, and each step waits for that start rather than for a fixed delay.
 * backend.smsCode gives the code issued for a phone, and backend.requests() shows what went out.
 * Other tests cover renewing an expired session at start from the stored user record, and the
 * toasts for a bad number, a failing backend, unticked terms and a wrong code. They also cover
 * debouncing of a retyped number and the progress indicator when one VolleyController sends two
 * requests. initDB builds the database and record table before screens that read or write them.
 */
package asia.share.superayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.helper.CalendarHelper;
import asia.share.superayi.model.DB;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.RecordDB;
import asia.share.superayi.model.UserJSON;
import asia.share.superayi.object.User;

/** Sign-up with phone and code, and the re-sign-in at start. */
public class SignInTest extends AppTest {

    @Test
    public void signUpFromPhoneToSignedInMainContainer() throws Exception {
        String phone = "13700137001";
        initDB();
        // signed out, a tab that needs signing in leads to the phone screen
        final MainContainerActivity start = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        settle();
        // My Orders is a tab that requires signing in; when signed out, it starts
        // TelRegisterActivity and finishes the container.
        start.findViewById(R.id._MYORDER_BTN).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(TelRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        final TelRegisterActivity tel = Robolectric.buildActivity(TelRegisterActivity.class, next).setup().get();
        ((EditText) tel.findViewById(R.id._PHONE_NO_TEXT)).setText(phone);
        // Typing the number is enough to request a code and move on to the code screen, with no
        // button press, so the test waits for the next started activity.
        waitFor("the code screen", () -> shadowOf(tel).peekNextStartedActivity() != null);
        next = shadowOf(tel).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(tel.isFinishing());

        final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        assertEquals(phone, ((TextView) reg.findViewById(R.id._PHONE_NO_TEXT)).getText().toString());
        reg.findViewById(R.id._T_AND_C).performClick();
        // Taking the terms intent off the queue matters: otherwise the wait after confirming would
        // find this intent at once and mistake it for the main container.
        assertEquals(TAndCActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        // The code is the one the backend issued for this phone, so it matches what
        // RegisterActivity sends.
        String code = backend.smsCode(phone);
        ((EditText) reg.findViewById(R.id._INPUT_CODE_TEXT)).setText(code);
        ((CheckBox) reg.findViewById(R.id._T_AND_C_CB)).setChecked(true);
        reg.findViewById(R.id._CONFIRM_BTN).performClick();
        waitFor("the main container", () -> shadowOf(reg).peekNextStartedActivity() != null);
        next = shadowOf(reg).getNextStartedActivity();
        assertEquals(MainContainerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(User.isLogin(reg));
        // The stored user record contains the code; the renewal test below relies on the code
        // being kept as user.password.
        assertTrue(RecordDB.getRecord(reg, "user").contains(code));

        final MainContainerActivity container = Robolectric.buildActivity(MainContainerActivity.class, next).setup().get();
        // a new worker, signed in: the container fetches the user with the session and asks for the details
        waitFor("the details screen", () -> shadowOf(container).peekNextStartedActivity() != null);
        assertEquals(UploadUserInfoActivity.class.getName(),
                shadowOf(container).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, Global.user.phoneNumber);
    }

    @Test
    public void expiredTokenIsRenewedAtStartWithTheStoredCode() throws Exception {
        User user = signIn("13800138003");
        // The code and the token are captured before the record is changed; the renewed user must
        // keep the code and carry a new token.
        String code = user.password, oldToken = user.httpHeader.accessToken;
        final Context context = RuntimeEnvironment.getApplication();
        // Sets expiry 60 below the current time divided by 1000, the same scale the renewal check
        // below uses, so the stored session counts as expired.
        user.httpHeader.expiry = CalendarHelper.getSystemTime() / 1000 - 60;
        RecordDB.updateRecordTable(context, "user", UserJSON.getUserJSONString(user));
        // Clearing Global.user forces MainActivity to read the user from the record table, not
        // from memory.
        Global.user = new User();

        // Version code 1 lets the start proceed to the main container without an update offer, as
        // in StartTest.
        backend.setVersionCode(1);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the main container", () -> shadowOf(main).peekNextStartedActivity() != null);
        // Starting the container does not mean renewal is done; waiting for a changed stored token
        // waits for the new session to be written.
        waitFor("the new session", () -> !oldToken.equals(stored(context).httpHeader.accessToken));
        User renewed = stored(context);
        assertTrue(renewed.httpHeader.expiry > CalendarHelper.getSystemTime() / 1000);
        assertEquals("13800138003", renewed.phoneNumber);
        assertEquals(code, renewed.password);
        // The renewed session is put into both the record table and Global.user.
        assertEquals(renewed.httpHeader.accessToken, Global.user.httpHeader.accessToken);
    }

    @Test
    public void wrongPhoneCodeOrUntickedTermsAreShown() throws Exception {
        initDB();
        String phone = "13700137002";
        final TelRegisterActivity tel = Robolectric.buildActivity(TelRegisterActivity.class).setup().get();
        EditText phoneET = tel.findViewById(R.id._PHONE_NO_TEXT);
        // not a mobile number: no request
        phoneET.setText("12345678901");
        // 12345678901 begins with 12 and is not a mobile number, so the toast appears without a
        // request.
        waitFor("the phone toast", () -> "电话号码错误".equals(ShadowToast.getTextOfLatestToast()));
        // the backend gives no code
        ShadowToast.reset();
        // With the backend down, the code request fails and shows the same phone toast; no code is
        // issued and no screen is started.
        backend.setDown(true);
        phoneET.setText(phone);
        waitFor("the phone toast", () -> "电话号码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(tel).peekNextStartedActivity());
        assertNull(backend.smsCode(phone));

        backend.setDown(false);
        // Typing the same number again once the backend is back sends a fresh request.
        phoneET.setText(phone);
        waitFor("the code screen", () -> shadowOf(tel).peekNextStartedActivity() != null);
        final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, shadowOf(tel).getNextStartedActivity()).setup().get();
        ((EditText) reg.findViewById(R.id._INPUT_CODE_TEXT)).setText(backend.smsCode(phone));
        reg.findViewById(R.id._CONFIRM_BTN).performClick();
        // The unticked terms box is checked before any request is made, so the toast is there at
        // once with no wait.
        assertEquals("请阅读并同意服务协议", ShadowToast.getTextOfLatestToast());

        ((EditText) reg.findViewById(R.id._INPUT_CODE_TEXT)).setText(backend.smsCode(phone) + "9");
        ((CheckBox) reg.findViewById(R.id._T_AND_C_CB)).setChecked(true);
        // Appending a digit makes the code wrong while the terms box is ticked, so only the code
        // check can refuse it.
        reg.findViewById(R.id._CONFIRM_BTN).performClick();
        waitFor("the code toast", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(reg).peekNextStartedActivity());
        // A refused code leaves no session stored.
        assertFalse(User.isLogin(reg));
    }

    @Test
    public void aRetypedNumberAsksOnceAndLeavingInTimeAsksNothing() throws Exception {
        initDB();
        final TelRegisterActivity tel = Robolectric.buildActivity(TelRegisterActivity.class).setup().get();
        EditText phoneET = tel.findViewById(R.id._PHONE_NO_TEXT);
        // Eleven digits, then ten, then the same eleven: the result is one /users request, not
        // two, for the two complete entries.
        phoneET.setText("13700137003");
        phoneET.setText("1370013700");
        phoneET.setText("13700137003");
        waitFor("the code screen", () -> shadowOf(tel).peekNextStartedActivity() != null);
        // Settling after the screen has started gives any late duplicate request a chance to reach
        // the log before counting.
        settle();
        assertEquals(1, backend.requests().stream().filter(r -> r.optString("path").equals("/users")).count());

        // The ActivityController is kept so the screen can be taken through pause, stop and
        // destroy by hand.
        ActivityController<TelRegisterActivity> left = Robolectric.buildActivity(TelRegisterActivity.class).setup();
        ((EditText) left.get().findViewById(R.id._PHONE_NO_TEXT)).setText("13700137004");
        left.get().findViewById(R.id._BACK_BTN).performClick();
        left.pause().stop().destroy();
        // Advancing the main looper's clock by two seconds runs any task that was due within that
        // window. None of them may ask for a code for a number typed just before leaving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        assertNull(backend.smsCode("13700137004"));
    }

    @Test
    public void aControllerAskingTwiceLeavesNoIndicatorShowing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two requests go through one controller, each passing true as the first argument. After
        // both callbacks, no dialog that was shown may still be showing.
        VolleyController vc = new VolleyController();
        // A one-element array serves as a counter the callback lambda can change.
        final int[] answers = new int[1];
        for (String phone : new String[]{"13700137005", "13700137006"}) {
            vc.getData(true, (response, networkResponse) -> answers[0]++, null, activity,
                    "https://api.service-app.example/users", Request.Method.POST, UserJSON.getRegisterParams(phone, "server"), null);
        }
        waitFor("both answers", () -> answers[0] == 2);
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }

    private static User stored(Context context) {
        // Parses the user JSON stored under "user" in the record table.
        return UserJSON.getUser(RecordDB.getRecord(context, "user"), context);
    }

    /** The database MainActivity.initDB makes at every start. */
    private static void initDB() {
        // Uses the application context and the same database name as openTab, so all these tests
        // share one record table.
        Context context = RuntimeEnvironment.getApplication();
        DB.createDB(context, "super_aunty_db");
        RecordDB.initRecordTable(context);
    }
}
