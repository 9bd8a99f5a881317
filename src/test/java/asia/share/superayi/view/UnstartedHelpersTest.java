/*
 * Drives several views, an adapter and helpers the way a caller would, under Robolectric through
 * AppTestRunner, and checks what they expose. The first test measures and draws the score views
 * and renders one ranking row from report JSON. The second feeds synthetic touches to a
 * pull-to-refresh layout and advances the paused main looper's clock to watch its state text
 * change. The third reads contacts from a fake provider, caches bus routes for an order and reads
 * them back, renames a table, and parses an order's Alipay price. It also sets the static
 * Global.cachedOrders and the database that the helpers read.
 */
package asia.share.superayi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import asia.share.superayi.AppTest;
import asia.share.superayi.AppTestRunner;
import asia.share.superayi.R;
import asia.share.superayi.adapter.RankingAdapter;
import asia.share.superayi.helper.CacheHelper;
import asia.share.superayi.helper.ContactListHelper;
import asia.share.superayi.helper.ContactPeople;
import asia.share.superayi.helper.DataBaseHelper;
import asia.share.superayi.helper.DataBaseOpenHelper;
import asia.share.superayi.model.BusJSON;
import asia.share.superayi.model.DB;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.OrderJSON;
import asia.share.superayi.model.ReportJSON;
import asia.share.superayi.object.Location;
import asia.share.superayi.object.Segment;

/** The helpers and views no screen uses yet, each through the calls a caller would make. */
@RunWith(AppTestRunner.class)
public class UnstartedHelpersTest {

    /**
     * JUnit makes a new instance per test method, so each test gets its own activity, already
     * taken through its start-up lifecycle by setup().
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Casts unchecked: an id missing from the view makes findViewById give null, which fails with
     * a NullPointerException, not an assertion message.
     */
    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    @Test
    public void scoreBoxesAndRankingRow() throws Exception {
        PingDraw ping = new PingDraw(activity, Robolectric.buildAttributeSet().build());
        ping.setScore(4);
        ping.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
        assertEquals(4, ping.score);
        // 15 is expected to read back as 10, so a score above the top is clamped, not kept or
        // wrapped.
        ping.setScore(15);
        assertEquals(10, ping.score);
        // The bitmap matches the 500x50 measure above; no pixel is checked, so this only proves
        // drawing does not throw.
        ping.draw(new Canvas(Bitmap.createBitmap(500, 50, Bitmap.Config.ARGB_8888)));
        // made in code, not from a layout, each view still has its paints
        for (View v : new View[]{new PingDraw(activity), new ThisWeekDraw(activity, null, 0), new ProgressBarDraw(activity)}) {
            // Measured only, never drawn; the loop passes as long as no constructor or measure
            // pass throws.
            v.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
        }

        // Expected row: position 0 shows as rank 1, and income 1234.7 shows as 1234, so it is
        // truncated, not rounded to 1235.
        JSONArray reports = new JSONArray("[{\"id\":2,\"order_count\":12,\"income\":1234.7,\"user\":{\"name\":\"李桂兰\",\"average_rating\":4.5}}]");
        // A null convertView makes the adapter build a fresh row.
        View row = new RankingAdapter(ReportJSON.getReports(reports), activity).getView(0, null, null);
        assertEquals("第1名 李桂兰 1234元 12单 4.5", text(row, R.id._RANKING_TITLE) + " " + text(row, R.id._NAME) + " "
                + text(row, R.id._INCOME) + " " + text(row, R.id._ORDER_NUM_RECORD) + " " + text(row, R.id._RATING_NUM));
    }

    /** Content that can always be pulled either way. */
    static class PullableView extends View implements Pullable {
        PullableView(Activity a) { super(a); }
        public boolean canPullDown() { return true; }
        public boolean canPullUp() { return true; }
    }

    /** Pulls by the finger's way from fromY to toY and lets go; then lets the given time pass. */
    private static String pull(PullToRefreshLayout layout, int stateText, float fromY, float toY, long thenMs) {
        // Down, one move and up at 0, 10 and 20 ms with x fixed at 0; the single move covers the
        // whole distance, so toY above fromY pulls down and below pulls up.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, toY, 0));
        // Read before the looper runs, so it captures the text while refreshing or loading, before
        // any delayed task ends it.
        String during = text(layout, stateText);
        // idleFor moves the paused main looper's clock forward and runs every task posted to fall
        // due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(thenMs));
        return during + " " + text(layout, stateText);
    }

    @Test
    public void pullToRefreshAndLoadMore() throws Exception {
        PullToRefreshLayout layout = new PullToRefreshLayout(activity);
        layout.addView(new PullableView(activity));
        // Called by hand because only LayoutInflater calls onFinishInflate, and this layout is
        // built in code.
        layout.onFinishInflate();
        layout.setOnRefreshListener(new MyListener());
        layout.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        // pull() sends absolute y positions, so the layout needs a real size and position first.
        layout.layout(0, 0, 480, 800);
        // past the head's height: refreshing until MyListener ends it
        assertEquals("正在刷新... 刷新成功", pull(layout, R.id.state_tv, 100, 400, 5000));
        // After another 2000 ms the text is expected back at its resting prompt, so the load pull
        // below starts from rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("下拉刷新", text(layout, R.id.state_tv));
        // 400 to 100 is a 300 px upward drag, driving the load-more footer instead of the refresh
        // head.
        assertEquals("正在加载... 加载成功", pull(layout, R.id.loadstate_tv, 400, 100, 5000));
    }

    /** A contacts provider holding one person with a +86 number and a local one. */
    public static class Contacts extends ContentProvider {
        /**
         * Ignores the URI, projection, selection and sort order, so every query returns the same
         * two rows, both under contact 7.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor phones = new MatrixCursor(new String[]{"contact_id", "display_name", "data1", "sort_key"});
            phones.addRow(new Object[]{"7", "赵阿姨", "+8613812345678", "zhao"});
            phones.addRow(new Object[]{"7", "赵阿姨", "021-5555", "zhao"});
            return phones;
        }
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactsBusesTablesAndPrices() throws Exception {
        // Registered under the contacts authority, so the helper's contact queries reach this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        ContactListHelper.search(activity);
        AppTest.waitFor("the contacts", ContactListHelper::isFinish);
        ContactPeople zhao = ContactListHelper.getPeople().get(0);
        // Expected: the +86 prefix stripped from the mobile number and the local number kept as
        // is, both found under contact 7.
        assertEquals("[13812345678, 021-5555]", zhao.getTelArraryByContactID(activity).toString());

        // buses kept per cached order, their points read as "lng,lat;lng,lat"
        Global.cachedOrders = new ArrayList<>();
        Global.cachedOrders.add(OrderJSON.getOrder(new JSONObject().put("id", 105)));
        JSONObject buses = new JSONObject("{\"bus\":[{\"dist\":5200,\"segments\":{\"segment\":[{"
                + "\"line_name\":\"地铁2号线(浦东国际机场-徐泾东)\",\"stats\":\"A;B;C\","
                + "\"start_xyz\":\"121.4737,31.2304;121.5,31.22\"}]}}]}");
        CacheHelper.updateOrderBuses(activity, 105, buses, BusJSON.getBuses(buses));
        Segment leg = CacheHelper.getOrderBusesFromDB(activity, 105).get(0).getSegments().get(0);
        // Expected: the text before the bracket as line name, the bracketed part split at '-' into
        // first and last stop, and 3 stops counted from "A;B;C".
        assertEquals("地铁2号线 浦东国际机场 徐泾东 3", leg.getLineName() + " " + leg.getInitialStat() + " "
                + leg.getFinalStat() + " " + leg.getNoOfStatPass());
        StringBuilder points = new StringBuilder();
        for (Location l : leg.getStartXYZ()) points.append(l.lat).append(",").append(l.lng).append(" ");
        // start_xyz holds lng,lat pairs, so reading lat first prints 121.4737,31.2304 as
        // 31.2304,121.4737.
        assertEquals("31.2304,121.4737 31.22,121.5 ", points.toString());

        DB.createDB(activity, "super_aunty_db");
        // Same name and context as createDB, so both reach the same database file.
        DataBaseOpenHelper open = new DataBaseOpenHelper(activity, "super_aunty_db", 1);
        open.getWritableDatabase().execSQL("create table draft (name text)");
        open.getWritableDatabase().execSQL("insert into draft values ('a')");
        // Expected: draft no longer exists and kept holds draft's one row.
        new DataBaseHelper().replaceTable(activity, "draft", "kept");
        assertFalse(DataBaseHelper.isTableExist("draft", open));
        assertEquals(1, DataBaseHelper.getNumberOfRowsInTable(activity, "kept"));

        // the Alipay discount applies when the Alipay discounted price is given
        JSONObject order = new JSONObject("{\"id\":1,\"price\":100,\"alipay_price\":98,\"alipay_price_with_discount_score\":90}");
        // Expected: the Alipay price comes from alipay_price_with_discount_score (90), not
        // alipay_price (98); both getters print as doubles.
        assertEquals("90.0 100.0", OrderJSON.getOrder(order).getAliPayPrice() + " " + OrderJSON.getOrder(order).getPrice());
    }
}
