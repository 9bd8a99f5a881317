/*
 * Signs in workers by phone, opens MainContainerActivity tabs and the activities they start, and
 * checks screen texts, drawn canvas text, the order of form tips, and the JSON the backend keeps.
 * tab waits for the fragment with a given tag, and started pops the next started intent and checks
 * its class. tip presses the upload button and returns the tip dialog's message. draw and texts
 * paint a view onto a ShadowCanvas to read texts and drawables it draws itself. 13800138001 has
 * full wallet figures, 13800138002 is unapproved and has no name, and 13800138003 has a balance of
 * 90 and the bank-card link.
 */
package asia.share.superayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import asia.share.superayi.camera.CameraActivity;
import asia.share.superayi.model.RecordDB;

/** Collect money, the wallet and its details, the bank card and the profile upload. */
public class WalletTest extends AppTest {

    @Test
    public void collectMoneyShowsTheQrCodeOfThePayLink() throws Exception {
        MainContainerActivity main = open("13800138001");
        View v = tab(main, R.id._COLLECTMONEY_BTN, "collect_money_fragment_key");
        ImageView qr = v.findViewById(R.id._QR_CODE);
        // The amount is typed before confirming; the QR code appears only after the backend
        // answers.
        type(v, R.id._EV_MONEY, "88");
        click(v, R.id._COMFIRM_MONEY);
        // The wait ends once the drawable holds a bitmap; its width of 600 is asserted next.
        waitFor("the QR code", () -> ((BitmapDrawable) qr.getDrawable()).getBitmap() != null);
        assertEquals(600, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        // The request that produced the code must be pay_by_scan with total_fee "88", as typed.
        assertTrue(backend.requests().stream().anyMatch(r -> r.optString("path").endsWith("pay_by_scan")
                && r.optJSONObject("body").optString("total_fee").equals("88")));

        click(v, R.id._QUESTION_BTN);
        // The guide is built from the intent the question button started, and started checks that
        // intent's class.
        Activity guide = Robolectric.buildActivity(QuestionCollectmoneyGuide.class,
                started(main, QuestionCollectmoneyGuide.class)).setup().get();
        // Tapping the guide's image finishes the guide.
        click(root(guide), R.id._QUESTION_IMG);
        assertTrue(guide.isFinishing());
        // Back on a tab's root closes the app instead of emptying the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void walletShowsFiguresPricesProfileAndLinks() throws Exception {
        signIn("13800138001");
        // The last place the app saved: Shanghai, 35 and 50 an hour.
        RecordDB.updateRecordTable(RuntimeEnvironment.getApplication(), "last_known_lat", "31.2304");
        RecordDB.updateRecordTable(RuntimeEnvironment.getApplication(), "last_known_lng", "121.4737");
        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        View v = tab(main, R.id._MYWALLET_BTN, "mywallet_fragment_key");
        // The wait needs both the name and the order award title, so all the figures asserted next
        // are in place.
        waitFor("the figures", () -> text(v, R.id._NAME).equals("王秀英") && text(v, R.id._ORDER_AWARD_TITLE).length() > 0);
        // Seed: -140 +50 +20 -10 and her share of four paid orders, 112 of them this week.
        assertEquals("172 服务收入 112 服务罚款 10 推荐奖励 50 订单奖励 20 4.6 安徽", text(v, R.id._BALANCE,
                R.id._SERVICE_PAYABLE_TITLE, R.id._SERVICE_PAYABLE, R.id._SERVICE_FINE_TITLE, R.id._SERVICE_FINE,
                R.id._RECOMMEND_AWARD_TITLE, R.id._RECOMMEND_AWARD, R.id._ORDER_AWARD_TITLE, R.id._ORDER_AWARD,
                R.id._RATING_NUM, R.id._PLACE_ORIGIN));
        // This worker sees no modify link, unlike 13800138003 in the bank-card test.
        assertEquals(View.GONE, v.findViewById(R.id._MODIFY_INFO).getVisibility());
        ImageView photo = v.findViewById(R.id._PHOTO_IMG);
        // The photo loads after the figures; the wait ends once its bitmap is 32 pixels wide.
        waitFor("the photo", () -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 32);
        View week = v.findViewById(R.id._ThisWeekDraw);
        // These labels are read from what the view draws, through texts, not from child TextViews.
        waitFor("the week figures", () -> texts(week).containsAll(Arrays.asList("本周订单", "已完成", "双单天数", "完成率")));
        View prices = v.findViewById(R.id._ProgressBarDraw);
        // Exact equality checks both order and that nothing else is drawn within the view's width.
        waitFor("the prices", () -> texts(prices).equals(Arrays.asList("钟点工", "35/小时", "超级保洁", "50/小时")));
        // The ShadowCanvas description lists the drawables painted; progress2 is the one for this
        // rank.
        assertTrue(draw(prices).getDescription().contains("drawable/progress2")); // premium rank: the high end

        click(v, R.id._REWARD_BTN);
        assertTrue(text(waitForTip(), R.id.message).startsWith("本周奖励规则"));
        // The account button opens MyWalletDeailActivity.
        click(v, R.id._ACCOUNT_BTN);
        started(main, MyWalletDeailActivity.class);
        // The service-income button switches to the order-history fragment. The tab call passes 0
        // so it only waits, and the My Orders radio button must then be checked.
        click(v, R.id._SERVICE_PAYABLE_BTN);
        tab(main, 0, "order_history_fragment_key");
        assertEquals(R.id._MYORDER_BTN, main.mradioGroup.getCheckedRadioButtonId());
    }

    @Test
    public void walletDetailsListAMonthWidenAtTheEndAndRefresh() throws Exception {
        signIn("13800138003");
        MyWalletDeailActivity d = Robolectric.buildActivity(MyWalletDeailActivity.class).setup().get();
        ListView list = d.listMyWallets;
        // Two entries appear once the widening reaches an older month.
        waitFor("the older month", () -> list.getAdapter().getCount() == 2);
        settle();
        assertEquals("90", text(root(d), R.id._BALANCE));
        // The list fits the screen: a month, then wider until a month brings nothing new.
        assertEquals(Arrays.asList(1, 2, 3), monthsAsked());
        // Today's fine of 0 is left out.
        assertEquals("推荐奖励 +30", text(list.getAdapter().getView(0, null, list), R.id._CATEGORY, R.id._AMOUNT));
        assertEquals("订单奖励 +60", text(list.getAdapter().getView(1, null, list), R.id._CATEGORY, R.id._AMOUNT));

        // SwipeRefreshLayout has no public getter for its listener, so reflection reads the
        // private mListener and calls onRefresh, as a pull would.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(d.swipeView)).onRefresh();
        settle();
        // A refresh repeats the full widening from one month, giving 1, 2, 3 again.
        assertEquals(Arrays.asList(1, 2, 3, 1, 2, 3), monthsAsked());
        // The spinner is stopped once the refresh has finished.
        assertFalse(d.swipeView.isRefreshing());
    }

    @Test
    public void bankCardFromTheWalletsModifyLinkChecksInOrder() throws Exception {
        MainContainerActivity main = open("13800138003");
        View v = tab(main, R.id._MYWALLET_BTN, "mywallet_fragment_key");
        // For this worker the modify link becomes visible after loading.
        waitFor("the modify link", () -> v.findViewById(R.id._MODIFY_INFO).getVisibility() == View.VISIBLE);
        click(v, R.id._MODIFY_INFO);
        Activity bank = Robolectric.buildActivity(BankCardInfoActivity.class, started(main, BankCardInfoActivity.class)).setup().get();
        View b = root(bank);
        // Each check runs only after the ones before it pass: a short number is refused first,
        // then an empty number, name, bank, city and branch in turn.
        select(b, R.id._BANK_SP, "招商银行");
        type(b, R.id._BANK_NUM_ET, "6225");
        assertEquals("请输入正确的卡号!", tip(b));
        select(b, R.id._BANK_SP, "");
        type(b, R.id._BANK_NUM_ET, "");
        assertEquals("请输入卡号!", tip(b));
        type(b, R.id._BANK_NUM_ET, "6222000011113333");
        // The number is grouped in fours as it is typed: 6222000011113333 becomes "6222 0000 1111
        // 3333".
        assertEquals("6222 0000 1111 3333", text(b, R.id._BANK_NUM_ET));
        assertEquals("请输入开户人的姓名!", tip(b));
        type(b, R.id._NAME_ET, "李桂兰");
        assertEquals("请选择银行名称!", tip(b));
        select(b, R.id._BANK_SP, "中国工商银行");
        // city.json has no blank province; a new province starts with no city.
        assertEquals("请选择(办理银行卡所在的市|区)!", tip(b));
        select(b, R.id._PROVINCE_SP, "广东");
        // select returns the city list offered after the province change: a blank first, then four
        // cities, of which Shenzhen is chosen.
        assertEquals(Arrays.asList("", "广州", "深圳", "东莞", "佛山"), select(b, R.id._CITY_SP, "深圳"));
        type(b, R.id._BRANCH_NAME_ET, "福田支行");
        click(b, R.id._UPLOAD_DATA_BTN);
        View dialog = waitForTip();
        assertEquals("上传成功！", text(dialog, R.id.message));
        // Confirming the success dialog finishes the bank-card screen.
        click(dialog, R.id.confirm_btn);
        assertTrue(bank.isFinishing());
        // The backend stores the account number with its spaces, just as the field shows it.
        assertEquals("中国工商银行 6222 0000 1111 3333 福田支行 广东 深圳 李桂兰", fields(backend.user("13800138003")
                .getJSONObject("billing_info"), "bank_name", "account_number", "branch_name", "province", "city", "billing_name"));
    }

    @Test
    public void profileUploadForAnUnapprovedWorkerWithoutANameChecksInOrder() throws Exception {
        MainContainerActivity main = open("13800138002");
        // This worker is sent to UploadUserInfoActivity as soon as the container opens; the intent
        // is kept to build the form later.
        Intent intent = started(main, UploadUserInfoActivity.class);
        // Passing 0 clicks nothing: the wallet fragment shows on its own for this worker.
        View v = tab(main, 0, "mywallet_fragment_key");
        waitFor("the upload form", () -> v.findViewById(R.id._UPLOAD_DATA_LAYOUT).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, v.findViewById(R.id._USER_INFO_LAYOUT).getVisibility());
        click(v, R.id._UPLOAD_DATA_BTN);
        // The wallet's upload button starts the same form again.
        started(main, UploadUserInfoActivity.class);

        UploadUserInfoActivity up = Robolectric.buildActivity(UploadUserInfoActivity.class, intent).setup().get();
        View u = root(up);
        // Six order areas must be loaded before select can find the area chosen below.
        waitFor("the order areas", () -> up.ordersTakingSP.getCount() == 6);
        // Tips come in a fixed order: photo, ID card, order area, name, birthday, then native
        // place. Each tip call is one press of upload.
        assertEquals("头像为空！", tip(u));
        takePhoto(up, R.id._PHOTO_BTN);
        assertEquals("身份证为空！", tip(u));
        takePhoto(up, R.id._ID_BTN);
        assertEquals("请选择接单区域！", tip(u));
        select(u, R.id._ORDERS_TAKING_ADDRESS_SP, "徐汇区");
        assertEquals("请输入姓名!", tip(u));
        type(u, R.id._NAME_ET, "赵春梅");
        assertEquals("出生日期格式不对！  例：1970-05-23", tip(u));
        click(u, R.id._BIRTHDAY_TV);
        // The date picker is a popup window; its content view holds the three NumberPickers and
        // the confirm button.
        View picker = up.dataPickPopwindow.getContentView();
        ((NumberPicker) picker.findViewById(R.id.year)).setValue(1975);
        ((NumberPicker) picker.findViewById(R.id.month)).setValue(5);
        ((NumberPicker) picker.findViewById(R.id.day)).setValue(23);
        // Confirming stores 1975-05-23, which later appears as date_of_birth.
        click(picker, R.id._SURE_BTN);
        assertEquals("请选择你的籍贯！", tip(u));
        // No upload request leaves while any check still fails.
        assertTrue(backend.requests().stream().noneMatch(r -> r.toString().contains("update_server_info")));
        select(u, R.id._ADDRESS_SP, "安徽");
        click(u, R.id._UPLOAD_DATA_BTN);
        // After a successful upload the button text changes to the under-review note.
        waitFor("the review note", () -> text(u, R.id._UPLOAD_DATA_BTN).equals("相片正在审核中...."));
        JSONObject w = backend.user("13800138002");
        assertEquals("赵春梅 1975-05-23 安徽 徐汇区", fields(w, "name", "date_of_birth", "address", "bid_order_area"));
        // Both photos taken in the camera screen reach the backend.
        assertTrue(w.has("profile_image") && w.has("id_card_image"));
        // Confirming the result dialog finishes the form.
        click(waitForTip(), R.id.confirm_btn);
        assertTrue(up.isFinishing());
    }

    @Test
    public void emptyAmountUnapprovedWorkerAndFailedDetailsLoad() throws Exception {
        MainContainerActivity main = open("13800138002");
        started(main, UploadUserInfoActivity.class);
        View v = tab(main, R.id._COLLECTMONEY_BTN, "collect_money_fragment_key");
        click(v, R.id._COMFIRM_MONEY);
        // An empty amount is refused with a toast before any request.
        assertEquals("请输入金额!", ShadowToast.getTextOfLatestToast());
        type(v, R.id._EV_MONEY, "50");
        click(v, R.id._COMFIRM_MONEY);
        // An unapproved worker gets an alert dialog from the backend's refusal instead of a QR
        // code.
        waitFor("the approval dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("您尚未被批准"));
        assertNull(((BitmapDrawable) ((ImageView) v.findViewById(R.id._QR_CODE)).getDrawable()).getBitmap());
        // the refusal comes after the tab was left
        click(v, R.id._COMFIRM_MONEY);
        // Switching to My Orders before the second refusal arrives. The test checks that the
        // answer is handled after the tab is gone, by simply not failing.
        click(root(main), R.id._MYORDER_BTN);
        waitFor("the second refusal", () -> backend.requests().stream().filter(r -> r.optString("path").endsWith("pay_by_scan")).count() == 2);
        settle();

        // With the backend down, the details screen shows a failure toast and stops its refresh
        // spinner.
        backend.setDown(true);
        MyWalletDeailActivity d = Robolectric.buildActivity(MyWalletDeailActivity.class).setup().get();
        waitFor("the failure toast", () -> ShadowToast.showedToast("加载失败！"));
        assertFalse(d.swipeView.isRefreshing());
    }

    private MainContainerActivity open(String phone) throws Exception {
        // Each test signs in its worker first, then builds a fresh container.
        signIn(phone);
        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        settle();
        return main;
    }

    /** Taps a tab (0: none); gives the view of the fragment with that tag. */
    private static View tab(MainContainerActivity main, int button, String tag) throws Exception {
        // 0 means no tab is clicked; the fragment is expected to appear anyway.
        if (button != 0) {
            click(root(main), button);
        }
        waitFor(tag, () -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        settle();
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static Intent started(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // When nothing was started, null is compared with the expected name, so the assert fails
        // with a message instead of a NullPointerException.
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** Taps the photo button and takes the picture in the camera screen it opens. */
    private static void takePhoto(Activity up, int button) {
        click(root(up), button);
        Intent shot = started(up, CameraActivity.class);
        Activity camera = Robolectric.buildActivity(CameraActivity.class, shot).setup().get();
        click(root(camera), R.id._PHOTO_BTN);
        // Hands the camera's result code and intent back to the form, as startActivityForResult
        // would on return.
        shadowOf(up).receiveResult(shot, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /** Taps the form's upload button; gives the tip's message and closes it. */
    private static String tip(View form) throws Exception {
        click(form, R.id._UPLOAD_DATA_BTN);
        String message = text(waitForTip(), R.id.message);
        // Dismissing the tip leaves the form in front for the next tap.
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    /** The latest dialog once it is a tip, not a request's progress dialog. */
    private static View waitForTip() throws Exception {
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        // Returns the dialog's content view, so callers can find ids such as confirm_btn inside
        // it.
        return ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
    }

    /** How many months back each transaction request started; each ends today. */
    private List<Integer> monthsAsked() throws Exception {
        List<Integer> months = new ArrayList<>();
        for (JSONObject r : backend.requests()) {
            if (r.getString("path").endsWith("transaction_details")) {
                JSONObject q = r.getJSONObject("query");
                assertEquals(LocalDate.now().toString(), q.getString("end_date"));
                int n = 0;
                // Counts whole months back until the start date is reached: a start of today minus
                // three months gives 1 and 2 (still after), then stops at 3. A start between month
                // steps rounds up.
                while (LocalDate.now().minusMonths(n).isAfter(LocalDate.parse(q.getString("start_date")))) {
                    n++;
                }
                months.add(n);
            }
        }
        return months;
    }

    private static ShadowCanvas draw(View view) {
        // One extra pixel in each direction keeps the bitmap size above zero, since createBitmap
        // throws for a width or height of 0.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth() + 1, view.getHeight() + 1, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    /** The texts the view draws within its width. */
    private static List<String> texts(View view) {
        ShadowCanvas shadow = draw(view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent e = shadow.getDrawnTextEvent(i);
            // Text drawn left of 0 or at or beyond the width is outside the view and is dropped.
            if (e.x >= 0 && e.x < view.getWidth()) {
                texts.add(e.text.trim());
            }
        }
        return texts;
    }

    private static View root(Activity activity) {
        // Uses the activity's content root, so ids are looked up inside its layout.
        return activity.findViewById(android.R.id.content);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The texts of those views, space-separated. */
    private static String text(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            // Every id must be a TextView; the texts keep the order of the ids.
            texts.add(((TextView) root.findViewById(id)).getText().toString());
        }
        return String.join(" ", texts);
    }

    private static String fields(JSONObject o, String... keys) throws Exception {
        List<String> values = new ArrayList<>();
        for (String k : keys) {
            // getString throws when a key is missing, so an absent field fails the test.
            values.add(o.getString(k));
        }
        return String.join(" ", values);
    }

    /** The spinner's items, after choosing the given one. */
    private static List<Object> select(View root, int id, String item) throws Exception {
        Spinner spinner = root.findViewById(id);
        // The items are read before the selection, so the list returned is the one offered when
        // the choice was made.
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i));
        }
        spinner.setSelection(items.indexOf(item));
        settle();
        return items;
    }
}
