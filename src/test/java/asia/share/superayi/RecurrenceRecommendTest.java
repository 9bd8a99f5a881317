/*
 * Drives MainContainerActivity under Robolectric through the recurring-contract tab, the
 * recommend-a-colleague tab, and the help, guide, terms and alert pages, checking what each screen
 * shows and what reached the backend. Before the container is built, openTab writes a last known
 * latitude and longitude into the record table, and the contract list depends on that place.
 * signIn, waitFor, settle and the backend request log come from AppTest. The last element of
 * backend.requests() is read to see which request a click sent.
 */
package asia.share.superayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import asia.share.superayi.controller.ActivityController;
import asia.share.superayi.model.DB;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.RecordDB;

/** Recurring contracts, recommending a colleague, and the help, guide, terms and alert pages. */
public class RecurrenceRecommendTest extends AppTest {

    /** The main container started with this last known place, switched to the tab given. */
    private MainContainerActivity openTab(int tabId, String lat, String lng) throws Exception {
        // A plain activity only supplies a context, so the database and record table exist before
        // MainContainerActivity is built and can read the stored place.
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        DB.createDB(any, "super_aunty_db");
        RecordDB.initRecordTable(any.getApplicationContext());
        RecordDB.updateRecordTable(any, "last_known_lat", lat);
        RecordDB.updateRecordTable(any, "last_known_lng", lng);
        MainContainerActivity container = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        settle();
        // The tab is chosen by clicking its button, as a user would, so the container's own tab
        // switching runs.
        container.findViewById(tabId).performClick();
        settle();
        return container;
    }

    /**
     * Accepts either an activity or a dialog; any other object fails the Dialog cast, and an id
     * that is not a TextView fails the TextView cast.
     */
    private static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((Dialog) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    @Test
    public void nearbyContractsCycleAndApply() throws Exception {
        signIn("13800138001");
        // 31.2, 121.47 lies in Shanghai, near contracts 201 and 202.
        final MainContainerActivity c = openTab(R.id._RECURRENCE_ORDER_BTN, "31.2", "121.47");
        waitFor("a contract", () -> c.findViewById(R.id._CONTENT).getVisibility() == View.VISIBLE);
        // nearest first: 201, then 202; 203 in Beijing is too far
        assertEquals("3200 地址：上海市徐汇区衡山路12号 时间：每周3天, 每天4小时 条件：会做饭，有育儿经验",
                text(c, R.id._FULL_PRICE) + " " + text(c, R.id._SERVICE_ADDRESS) + " "
                        + text(c, R.id._SERVICE_TIME) + " " + text(c, R.id._CUSTOMER_REQ));
        // With two contracts in range, Next wraps around: 201 (3200) goes to 202 (2400), then back
        // to 201 (3200). This last click therefore leaves 202 showing, and the apply path below
        // must name 202.
        c.findViewById(R.id._NEXT_BTN).performClick();
        assertEquals("2400", text(c, R.id._FULL_PRICE));
        c.findViewById(R.id._NEXT_BTN).performClick();
        assertEquals("3200", text(c, R.id._FULL_PRICE));
        c.findViewById(R.id._NEXT_BTN).performClick();

        c.findViewById(R.id._APPLY_BTN).performClick();
        // Apply first opens a confirmation dialog; the request goes out only after its confirm
        // button is pressed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_btn).performClick();
        // The answer arrives in a new dialog, so the wait lasts until the latest dialog is no
        // longer the confirmation.
        waitFor("the answer", () -> ShadowDialog.getLatestDialog() != confirm);
        assertEquals("申请成功！", text(ShadowDialog.getLatestDialog(), R.id.message));
        JSONObject last = backend.requests().get(backend.requests().size() - 1);
        assertEquals("/api/v1/contracts/202/apply", last.getString("path"));
    }

    @Test
    public void signedOutApplyRegistersAndNoContractShowsEmpty() throws Exception {
        // No signIn here, so the container starts signed out.
        MainContainerActivity c = openTab(R.id._RECURRENCE_ORDER_BTN, "31.2", "121.47");
        waitFor("a contract", () -> c.findViewById(R.id._CONTENT).getVisibility() == View.VISIBLE);
        c.findViewById(R.id._APPLY_BTN).performClick();
        assertEquals(TelRegisterActivity.class.getName(),
                shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        // Redirecting to the phone screen also finishes the container.
        assertTrue(c.isFinishing());

        // A place in Shenzhen is far from both the Shanghai and the Beijing contracts, so the tab
        // shows its empty view instead of content.
        MainContainerActivity far = openTab(R.id._RECURRENCE_ORDER_BTN, "22.54", "114.05");
        waitFor("the empty view", () -> far.findViewById(R.id._EMPTY_CONTENT).getVisibility() == View.VISIBLE);
    }

    @Test
    public void recommendAColleagueTwice() throws Exception {
        signIn("13800138001");
        MainContainerActivity c = openTab(R.id._RECOMMEND_AYI_BTN, "31.2", "121.47");
        Spinner offices = (Spinner) c.findViewById(R.id._OFFICE_SP);
        // Position 1 is chosen, and the office field of the request body is compared with the item
        // at that same position.
        assertEquals(4, offices.getCount());
        offices.setSelection(1);
        ((EditText) c.findViewById(R.id._PHONE_ET)).setText("13812345678");
        ((EditText) c.findViewById(R.id._NAME_ET)).setText("赵阿姨");
        final Button send = (Button) c.findViewById(R.id._CONFIROM_BTN);
        ((ScrollView) c.findViewById(R.id._BODY).getParent()).scrollTo(0, send.getBottom());
        Rect shown = new Rect(); // the button scrolls clear of the bottom tabs
        // getGlobalVisibleRect returns true for a partly visible view, so the height comparison is
        // what proves the bottom tabs do not clip it.
        assertTrue(send.getGlobalVisibleRect(shown) && shown.height() == send.getHeight());
        String[] answers = {"提交成功！", "该阿姨已被推荐"}; // the second time refused with the backend's description
        for (String answer : answers) {
            // The same form is sent twice: the first send is accepted and the second is refused.
            // The button disables itself while a request runs and enables again on the answer, so
            // waiting for isEnabled waits for the reply.
            send.performClick();
            assertFalse(send.isEnabled());
            waitFor("the answer", send::isEnabled);
            assertEquals(answer, text(ShadowDialog.getLatestDialog(), R.id.message));
        }
        // This is the body of the second send; the form values are still in place after the first
        // answer.
        JSONObject body = backend.requests().get(backend.requests().size() - 1).getJSONObject("body");
        assertEquals("13812345678 赵阿姨 " + offices.getItemAtPosition(1),
                body.getString("phone_number") + " " + body.getString("name") + " " + body.getString("office"));
    }

    @Test
    public void helpGuideTermsAndAlertsOpenAndClose() throws Exception {
        MainContainerActivity c = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        c.findViewById(R.id._HELP_BTN).performClick();
        // getNextStartedActivity removes each intent from the shadow's queue, so the three calls
        // collect help, guide and terms in that order.
        Intent help = shadowOf(c).getNextStartedActivity();
        ActivityController.toggleUserGuideActivity(c);
        Intent guide = shadowOf(c).getNextStartedActivity();
        ActivityController.toggleTAndCActivity(c);
        Intent[] pages = {help, guide, shadowOf(c).getNextStartedActivity()};
        // The URLs follow the order of pages; the help page uses a WebView with id _WEB, while the
        // other two use _WV.
        String[] urls = {Global.AYI_HELP_URL, "file:///android_asset/ayiQAndA.html", Global.T_AND_C_URL};
        for (int i = 0; i < pages.length; i++) {
            // Each page is built from its own intent, so any extras the intent carries reach the
            // page's onCreate.
            Activity page = Robolectric.buildActivity(Class.forName(pages[i].getComponent().getClassName())
                    .asSubclass(Activity.class), pages[i]).setup().get();
            assertEquals(urls[i], shadowOf((WebView) page.findViewById(i == 0 ? R.id._WEB : R.id._WV)).getLastLoadedUrl());
            page.findViewById(R.id._BACK_BTN).performClick();
            assertTrue(page.isFinishing());
        }

        // Each row holds an alert key, an amount and the payment text expected; a null text marks
        // the training alert, which is checked by width instead.
        String[][] alerts = {{"cash_alert", "80", "请从客户收纳现金¥80"}, {"alipay_alert", "95.5", "已成功收纳¥95.5"},
                {"training_key", null, null}};
        for (String[] a : alerts) {
            ActivityController.toggleAlertActivity(c, a[0], a[1]);
            // The alert is built from the intent that toggleAlertActivity just started.
            Activity alert = Robolectric.buildActivity(AlertActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
            ViewGroup container = (ViewGroup) alert.findViewById(R.id._CONTAINER);
            assertEquals(1, container.getChildCount());
            if (a[2] != null) {
                assertEquals(a[2], text(alert, R.id._PAYMENT));
            } else { // the rules run the whole width, not the title's, and so leave the close button on screen
                assertEquals(container.getWidth(), container.getChildAt(0).getWidth());
            }
            // Every alert, whatever its kind, is closed by the _CLOSE view.
            alert.findViewById(R.id._CLOSE).performClick();
            assertTrue(alert.isFinishing());
        }
    }
}
