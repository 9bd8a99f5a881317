/*
 * Robolectric tests of the my-orders tab in MainContainerActivity: its rows, paging and
 * pull-to-refresh, the check-code dialog of one order, and IncomeActivity. openMyOrders signs in,
 * opens the container, clicks the tab and stores the container, the fragment's view and its
 * ListView in fields. row, sendCheckCode and the assertions read those fields, so openMyOrders
 * must run first. Rows are found by the service address read from the fake backend, not by
 * position. Effects are checked on the backend's order records and recorded requests.
 */
package asia.share.superayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import asia.share.superayi.object.Order;

/** My orders (the _MYORDER_BTN tab), its check-code dialog and the income screen opened from it. */
public class MyOrdersTest extends AppTest {

    private MainContainerActivity container;
    private View page;
    private ListView list;

    private void openMyOrders() throws Exception {
        signIn("13800138001");
        container = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        settle();
        container.findViewById(R.id._MYORDER_BTN).performClick();
        settle();
        // settle runs pending work first so the tab's fragment exists when it is looked up by its
        // tag.
        page = container.getSupportFragmentManager().findFragmentByTag("order_history_fragment_key").getView();
        list = (ListView) page.findViewById(R.id._ORDER_LIST);
        // The orders come from the backend, so this waits for the adapter to be set and to hold at
        // least one row.
        waitFor("the orders", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    /** The row of that order, found by its address. */
    private View row(int orderId) throws Exception {
        String address = backend.order(orderId).getString("service_address");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time, so the loop always
            // checks newly bound views; clicks on them still run the listeners the adapter binds.
            View v = list.getAdapter().getView(i, null, list);
            if (text(v, R.id._ADDRESS).equals(address)) return v;
        }
        // Fails the test with the order id rather than returning null to the caller.
        throw new AssertionError("no row for order " + orderId);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Counts requests to /api/v1/orders whose query offset equals the given string, so repeated
     * loads of the same page show up as a count above 1.
     */
    private int pageRequests(String offset) throws Exception {
        int n = 0;
        for (JSONObject r : backend.requests())
            if (r.getString("path").equals("/api/v1/orders") && offset.equals(r.getJSONObject("query").optString("offset"))) n++;
        return n;
    }

    @Test
    public void myOrdersShowTheWorkersOrdersAndReloadWhenPulled() throws Exception {
        openMyOrders();
        // The worker has 7 orders; the wait below checks that the same 7 are also written to the
        // shared-preferences copy.
        assertEquals(7, list.getAdapter().getCount());
        waitFor("the stored copy", () -> container.getSharedPreferences("cached_orders_shared_preferences",
                Context.MODE_PRIVATE).getInt("cached_order_size", 0) == 7);
        View upcoming = row(105);
        // For confirmed order 105 the price column shows the status text; paid order 107 shows ￥56
        // and the Alipay icon, canceled 111 shows 已取消.
        assertEquals("已确认", text(upcoming, R.id._STATUS));
        assertEquals("已确认", text(upcoming, R.id._PRICE));
        assertEquals("1", text(upcoming, R.id._NUM));
        assertFalse(text(upcoming, R.id._TIME).isEmpty());
        assertEquals("￥56", text(row(107), R.id._PRICE));
        assertEquals(View.VISIBLE, row(107).findViewById(R.id._ALIPAY_ICON).getVisibility());
        assertEquals("已取消", text(row(111), R.id._PRICE));

        // Tapping the row background opens ChattingActivity with the whole Order in the order_key
        // extra.
        upcoming.findViewById(R.id._BG).performClick();
        Intent chat = shadowOf(container).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(105, ((Order) chat.getSerializableExtra("order_key")).id);

        // order 106 gets paid; a pull (ending in the refresh listener: Robolectric draws no gesture) shows it
        backend.order(106).put("status", "completed").getJSONObject("payment").put("status", "paid");
        // If the support library renamed this private field, getDeclaredField would throw
        // NoSuchFieldException and the test would fail before reaching the app.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(page.findViewById(R.id.swipe))).onRefresh();
        waitFor("the reload", () -> text(row(106), R.id._PRICE).equals("￥56"));
    }

    @Test
    public void theEndOfALongHistoryStopsAskingForPages() throws Exception {
        // Five more orders are confirmed for server 1, so the first page holds 8 rows and a second
        // page adds 4, making 12.
        for (int id : new int[]{101, 102, 103, 104, 112})
            backend.order(id).put("server_id", 1).put("status", "confirmed");
        openMyOrders();
        assertEquals(8, list.getAdapter().getCount());
        // Selecting the last row, index 7, makes the list ask for the page at offset 8.
        list.setSelection(7);
        waitFor("the next page", () -> list.getAdapter().getCount() == 12);
        for (int i = 0; i < 4; i++) {
            list.setSelection(11);
            settle();
        }
        // After four more selections of the last row, offset 8 must have been asked once and
        // offset 12 at most once, so the short second page ends the paging.
        assertEquals(1, pageRequests("8"));
        assertTrue(pageRequests("12") <= 1);
    }

    /** Types the code into the check-code dialog of order 110 (confirmed, from a paid source). */
    private Dialog sendCheckCode(String code) throws Exception {
        openMyOrders();
        // Order 110's row offers the check-code button; its dialog is read through ShadowDialog
        // because it is a plain Dialog.
        row(110).findViewById(R.id._CHECK_CODE_BTN).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请输入客户的验证码", text(dialog.getWindow().getDecorView(), R.id._TITLE_CONTENT));
        ((EditText) dialog.findViewById(R.id._CODE_EDIT)).setText(code);
        dialog.findViewById(R.id._CONFIRM_BTN).performClick();
        settle();
        return dialog;
    }

    @Test
    public void theCustomersCodeCompletesTheOrderAndReloadsTheList() throws Exception {
        // 2468 is the code the backend accepts for order 110, so the dialog closes, the order
        // becomes completed and the reloaded row shows ￥56.
        assertFalse(sendCheckCode("2468").isShowing());
        assertEquals("completed", backend.order(110).getString("status"));
        waitFor("the reload", () -> text(row(110), R.id._PRICE).equals("￥56"));
    }

    @Test
    public void aWrongCheckCodeSaysSo() throws Exception {
        // A wrong code keeps the dialog open, shows a toast and leaves the order confirmed.
        assertTrue(sendCheckCode("1111").isShowing());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("confirmed", backend.order(110).getString("status"));
    }

    @Test
    public void theWorkerInfoOpensThisAndLastWeeksIncome() throws Exception {
        openMyOrders();
        page.findViewById(R.id._AUNTY_INFO_CONTAINER).performClick();
        Intent next = shadowOf(container).getNextStartedActivity();
        assertEquals(IncomeActivity.class.getName(), next.getComponent().getClassName());
        final IncomeActivity income = Robolectric.buildActivity(IncomeActivity.class, next).setup().get();
        final TextView now = (TextView) income.findViewById(R.id._THIS_WEEK_INCOME_BUTTON);
        final TextView last = (TextView) income.findViewById(R.id._LAST_WEEK_INCOME_BUTTON);
        // Both labels start as 载入中 and change once their requests finish, so the wait ends only
        // when both are filled.
        waitFor("the income", () -> !now.getText().toString().equals("载入中") && !last.getText().toString().equals("载入中"));
        // last week: orders 108 (3 h) and 109 (2 h) at 35 an hour, less the 20% commission
        assertEquals("上周收入：¥140", last.getText().toString());
        assertTrue(now.getText().toString().startsWith("本周收入：¥"));
        last.performClick();
        String paid = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Worked: order 108 is 3 × 35 = 105, less 20% is 84; order 109 is 2 × 35 = 70, less 20% is
        // 56; 84 + 56 = 140.
        assertTrue(paid.contains(backend.order(108).getString("service_address") + "\n￥84"));
        assertTrue(paid.contains(backend.order(109).getString("service_address") + "\n￥56"));
        // The customer-service logo starts an ACTION_DIAL intent.
        income.findViewById(R.id._CALL_CS_LOGO).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(income).getNextStartedActivity().getAction());
    }

    @Test
    public void aFailingBalanceRequestSaysTheIncomeCannotBeShown() throws Exception {
        signIn("13800138001");
        // The backend is down before IncomeActivity is built, and the test expects both labels to
        // end on 未能显示收入 instead of staying on the loading text.
        backend.setDown(true);
        IncomeActivity income = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        final View v = income.getWindow().getDecorView();
        waitFor("the failure", () -> text(v, R.id._THIS_WEEK_INCOME_BUTTON).equals("未能显示收入")
                && text(v, R.id._LAST_WEEK_INCOME_BUTTON).equals("未能显示收入"));
    }
}
