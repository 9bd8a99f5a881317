/*
 * Keeps the order list in three places: the in-memory Global.cachedOrders list, a
 * SharedPreferences file holding each order's JSON under an indexed key plus a count, and a second
 * file holding each order's bus JSON. getOrderListFromServer fetches one page and either replaces
 * or extends the in-memory list, depending on offset. It then mirrors that page to the order file
 * with the matching store method, clears the loading flags and calls the handler.
 * getOrderListFromDB rebuilds orders from the stored entries, and the bus methods read and write
 * bus data per order.
 */
package asia.share.superayi.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.model.BusJSON;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.OrderJSON;
import asia.share.superayi.object.Bus;
import asia.share.superayi.object.Order;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheHelper {

    /**
     * Reads the count first, then parses keys cached_order0 through cached_order(count-1) in
     * order. An absent or unparsable entry leaves an empty JSONObject, which is still passed to
     * OrderJSON.getOrder, so the result always has exactly count elements. With no count stored,
     * the result is empty.
     */
    public static ArrayList<Order> getOrderListFromDB(final Context context) {
        SharedPreferences sp = context.getSharedPreferences("cached_orders_shared_preferences", Context.MODE_PRIVATE);
        int cacheOrderSize = sp.getInt("cached_order_size", 0);
        ArrayList<Order> orderList = new ArrayList<>();
        for (int i = 0; i < cacheOrderSize; i++) {
            String id = "cached_order" + i;
            JSONObject orderJSONObject = new JSONObject();
            try {
                // getString returns null for a missing key, and the constructor fails on null; the
                // generic catch below then keeps the empty object.
                orderJSONObject = new JSONObject(sp.getString(id, null));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // cached data is not ready, do nothing
            }
            orderList.add(OrderJSON.getOrder(orderJSONObject));
        }
        return orderList;
    }

    /**
     * Runs off the calling thread and replaces the stored list: the count becomes orders.length()
     * and keys 0 to n-1 are overwritten. Keys left over from a longer earlier list stay in the
     * file but lie beyond the count, so reads ignore them. Because the write is asynchronous, a
     * read made right after this call may still see the old data.
     */
    public static void storeOrderListToDB(final Context context, final JSONArray orders) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SharedPreferences sp = context.getSharedPreferences("cached_orders_shared_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();

                int cacheOrderSize = orders.length();
                editor.putInt("cached_order_size", cacheOrderSize);

                for (int i = 0; i < cacheOrderSize; i++) {
                    String id = "cached_order" + i;
                    String order_json = null;
                    try {
                        // If element i is not a JSON object, null is written for its key.
                        order_json = orders.getJSONObject(i).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    editor.putString(id, order_json);
                }
                // commit writes synchronously, which blocks only this background thread.
                editor.commit();
                return null;
            }
        }.execute();
    }

    /**
     * Appends after the entries already stored: with 8 stored and 8 new, the count becomes 16 and
     * the new orders go to cached_order8 through cached_order15. currentSize is read when the task
     * runs, not when this method is called.
     */
    public static void storeAdditionalOrderListToDB(final Context context, final JSONArray orders) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SharedPreferences sp = context.getSharedPreferences("cached_orders_shared_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();

                int currentSize = sp.getInt("cached_order_size", 0);
                int newSize = orders.length();
                int cacheOrderSize = currentSize + newSize;
                editor.putInt("cached_order_size", cacheOrderSize);

                for (int i = currentSize; i < cacheOrderSize; i++) {
                    String id = "cached_order" + i;
                    String order_json = null;
                    try {
                        // i - currentSize maps the key index back to a 0-based position in orders,
                        // so with currentSize 8, key 10 takes orders[2].
                        order_json = orders.getJSONObject(i - currentSize).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    editor.putString(id, order_json);
                }
                editor.commit();
                return null;
            }
        }.execute();
    }


    //get latest orders from server and cache them
    public static void getOrderListFromServer(final Activity activity, final int offset, final GetOrderListHandler handler) {
        //here 8 is limit, offset changes based on current order list items count
        final String params = "?limit=8&offset=" + offset;

        //send http request to get latest order list
        Global.isLoading = true;
        // Stays false while the request is in flight; both callbacks set it back to true.
        Global.isCachedOrdersReady = false;
        VolleyController vc = new VolleyController();

        vc.getData(
                false, new VolleyController.GetDataCallBack() {
                    @Override
                    public void updateUI(JSONObject response, NetworkResponse nr) {
                        //process api response and store order json objects
                        JSONArray orderJSONArray = DataTypeHelper.getJSONArrayFromJSONObject(response, "response");

                        //store order json objects to cached orders array
                        if (offset == 0)
                            Global.cachedOrders = OrderJSON.getOrders(orderJSONArray);
                        else
                            Global.cachedOrders.addAll(OrderJSON.getOrders(orderJSONArray));

                        //store order json objects to local db (sharedPreference)
                        if (activity != null) {
                            // The first page overwrites the stored list and later pages append to
                            // it, so the stored copy keeps the same order as Global.cachedOrders.
                            // With a null activity nothing is stored, but the in-memory list is
                            // still updated.
                            if (offset == 0)
                                CacheHelper.storeOrderListToDB(activity, orderJSONArray);
                            else
                                CacheHelper.storeAdditionalOrderListToDB(activity, orderJSONArray);
                        }
                        // The flags are reset before the handler runs, so the handler may start
                        // the next page at once. A short appended page is the end of the history:
                        // isLoading stays set, so the scroll listener asks for no further page.
                        Global.isCachedOrdersReady = true;
                        // For offset 0 this is always false. For a later offset it stays true only
                        // when the page is shorter than Global.INFINITE_SCROLL_LIMIT.
                        Global.isLoading = offset > 0 && orderJSONArray.length() < Global.INFINITE_SCROLL_LIMIT;
                        if (handler != null) {
                            if (offset == 0)
                                handler.onGetOrderListSuccess();
                            else
                                handler.onAppendOrderListSuccess();
                        }
                    }
                }, new VolleyController.ErrorHandlerCallBack() {
                    // A failed request, at any offset, clears both flags so that another request
                    // may be made. It reports onGetOrderListFailed even when an append page
                    // failed.
                    @Override
                    public void errorHandle(VolleyError error, NetworkResponse nr) {
                        //network error, ask user to check network connection
                        if (activity != null)
                            InitHelper.initToast(activity, "获取订单列表失败\n" + "请检查您的网络连线！");

                        //data receiving failed
                        Global.isCachedOrdersReady = true;
                        Global.isLoading = false;
                        if (handler != null)
                            handler.onGetOrderListFailed();
                    }
                }, activity, "https://api.service.example/api/v1/orders" + params, Request.Method.GET, null, Global.user.getHttpHeaderParams(activity));
    }

    /**
     * After a successful response, offset 0 leads to onGetOrderListSuccess and any other offset to
     * onAppendOrderListSuccess; an error leads to onGetOrderListFailed.
     */
    public interface GetOrderListHandler {
        //called when the first page of orders has been loaded
        public void onGetOrderListSuccess();

        public void onGetOrderListFailed();

        //called when a further page of orders has been appended
        public void onAppendOrderListSuccess();
    }

    //search for order by order id, return null when cannot be found
    public static Order getOrderById(int orderId) {
        // Scans linearly and returns the first order with a matching id, or null when there is
        // none or the list is empty.
        Order order = null;
        for (int i = 0; i < Global.cachedOrders.size(); i++) {
            if (orderId == Global.cachedOrders.get(i).id) {
                order = Global.cachedOrders.get(i);
                break;
            }
        }
        return order;
    }

    //update Global.cachedOrders buses by order id
    public static void updateOrderBuses(Context context, int orderId, JSONObject busesJSONObject, ArrayList<Bus> buses) {
        // Only the first matching order is updated, and its bus JSON is saved under
        // cached_buses_<orderId>, for example cached_buses_42. With no match, neither memory nor
        // storage changes.
        for (int i = 0; i < Global.cachedOrders.size(); i++) {
            if (orderId == Global.cachedOrders.get(i).id) {
                Global.cachedOrders.get(i).buses = buses;
                //store buses json object to local db (sharedPreference)
                SharedPreferences sp = context.getSharedPreferences("cached_buses_shared_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                String id = "cached_buses_" + orderId;
                editor.putString(id, busesJSONObject.toString());
                editor.commit();
                break;
            }
        }
    }

    //get buses from local db (sharedPreferences) by order id
    public static ArrayList<Bus> getOrderBusesFromDB(Context context, int orderId) {
        // Returns null when nothing is stored for the order or the stored text fails to parse, so
        // callers must handle null as distinct from an empty list.
        ArrayList<Bus> buses = null;
        SharedPreferences sp = context.getSharedPreferences("cached_buses_shared_preferences", Context.MODE_PRIVATE);
        String id = "cached_buses_" + orderId;
        String busesString = sp.getString(id, null);
        if (busesString != null) {
            JSONObject busesJSONObject = null;
            try {
                busesJSONObject = new JSONObject(busesString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (busesJSONObject != null)
                buses = BusJSON.getBuses(busesJSONObject);
        }
        return buses;
    }
}
