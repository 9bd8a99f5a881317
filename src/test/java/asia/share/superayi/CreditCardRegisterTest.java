/*
 * Two tests of CreditCardRegisterActivity, each run after AppTest.signIn. The first picks a bank
 * from the list dialog, fills the three text fields and presses enter. It then checks the bank
 * details both in the backend's live user JSON and in the user record the app keeps in RecordDB.
 * The second presses enter again and again, filling one more field each time, and checks that each
 * toast names the first field still empty. At the end nothing has been sent and the screen is
 * still open.
 */
package asia.share.superayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import asia.share.superayi.model.Global;
import asia.share.superayi.model.RecordDB;
import asia.share.superayi.model.UserJSON;
import asia.share.superayi.object.User;

/** The bank details screen. */
public class CreditCardRegisterTest extends AppTest {

    @Test
    public void bankDetailsAreSavedAndTheStoredUserKeepsTheCode() throws Exception {
        // signIn returns Global.user after User.login; the test takes its password field as the
        // code to compare with later.
        String code = signIn("13800138003").password;
        final CreditCardRegisterActivity card = Robolectric.buildActivity(CreditCardRegisterActivity.class).setup().get();
        card.findViewById(R.id._INPUT_BANK_TEXT).performClick();
        // Item 2 of the bank list is expected to come out as "BOC" in the assertions below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ((EditText) card.findViewById(R.id._INPUT_BRANCH_TEXT)).setText("静安支行");
        ((EditText) card.findViewById(R.id._CREDIT_CARD_NO_TEXT)).setText("6216600011112222");
        ((EditText) card.findViewById(R.id._INPUT_NAME_TEXT)).setText("李桂兰");
        card.findViewById(R.id._ENTER_BTN).performClick();
        // Saving is asynchronous. Waiting for the activity to finish lets the backend's state be
        // read only after the request has been handled.
        waitFor("the screen to close", card::isFinishing);

        // The backend's update calls copy each given field into the user's billing_info object,
        // which they create if it is missing.
        JSONObject billing = backend.user("13800138003").getJSONObject("billing_info");
        assertEquals("BOC", billing.getString("bank_name"));
        assertEquals("静安支行", billing.getString("branch_name"));
        assertEquals("6216600011112222", billing.getString("account_number"));
        assertEquals("李桂兰", billing.getString("billing_name"));
        Context context = RuntimeEnvironment.getApplication();
        // Reads the user back from the local "user" record rather than from Global.user, so the
        // check covers what was written to storage.
        User stored = UserJSON.getUser(RecordDB.getRecord(context, "user"), context);
        assertEquals("BOC", stored.account.bankName);
        assertEquals("6216600011112222", stored.account.accountNumber);
        // the re-sign-in at start needs the code
        assertEquals(code, stored.password);
        assertEquals(code, Global.user.password);
    }

    @Test
    public void theFirstEmptyFieldIsNamed() throws Exception {
        signIn("13800138003");
        final CreditCardRegisterActivity card = Robolectric.buildActivity(CreditCardRegisterActivity.class).setup().get();
        card.findViewById(R.id._ENTER_BTN).performClick();
        // With nothing filled in, the bank comes first. Each later click, with one more field set,
        // moves the toast on to the next field.
        assertEquals("请选择银行", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id._INPUT_BANK_TEXT).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        card.findViewById(R.id._ENTER_BTN).performClick();
        assertEquals("请输入支行名称", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id._INPUT_BRANCH_TEXT)).setText("浦东支行");
        card.findViewById(R.id._ENTER_BTN).performClick();
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id._CREDIT_CARD_NO_TEXT)).setText("6222000011113333");
        card.findViewById(R.id._ENTER_BTN).performClick();
        assertEquals("请输入持卡人姓名", ShadowToast.getTextOfLatestToast());
        // settle runs the looper, so any request the clicks had started would have been answered
        // before the backend is checked.
        settle();
        assertTrue(!card.isFinishing() && !backend.user("13800138003").has("billing_info"));
    }
}
