/*
 * Converts orders between the app's Order object and the server's JSON. getCreateOrderParams
 * writes the fields needed to create an order, and getOrders and getOrder read order JSON into
 * Order objects. getOrder reads each scalar field through DataTypeHelper and checks separately
 * whether the two discount-score prices are present as numbers. It hands the nested customer,
 * server and payment objects to UserJSON and PaymentJSON, then builds the result with one long
 * positional constructor call.
 */
package asia.share.superayi.model;

import android.util.Log;

import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.object.Order;
import asia.share.superayi.object.Payment;
import asia.share.superayi.object.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderJSON {

    /**
     * Only scheduling, place and recurrence fields are sent; ids, status and prices are not. A
     * JSONException is only printed, so a failure returns a partly filled object.
     */
    public static JSONObject getCreateOrderParams(Order order) {

        JSONObject params = new JSONObject();

        try {
            params.put("start_time", order.startTime);
            params.put("end_time", order.endTime);
            params.put("city", order.city);
            params.put("service_address", order.serviceAddress);
            params.put("order_lat", order.orderLat);
            params.put("order_lng", order.orderLng);
            params.put("recurrence", DataTypeHelper.arrayList2JSONArray(order.recurrenceArray));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;

    }

    /**
     * Elements that cannot be read as JSON objects are printed and skipped, so the list may hold
     * fewer orders than the array; an empty array gives an empty list.
     */
    public static ArrayList<Order> getOrders(JSONArray response) {
        ArrayList<Order> orders = new ArrayList<Order>();

        for (int i = 0; i < response.length(); i++) {
            try {
                orders.add(getOrder(response.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return orders;

    }

    public static Order getOrder(JSONObject response) {

        Order order;

        // A null input returns null; all lookups and the constructor run only for a non-null
        // object.
        if (response == null) {
            order = null;
        } else {

            // Logs the whole raw order JSON at info level on every parse, including the nested
            // customer and server data.
            Log.i("Order", "Order:" + response.toString());
            int serverId = DataTypeHelper.getIntFromJSONObject(response, "server_id");
            int orderId = DataTypeHelper.getIntFromJSONObject(response, "id");
            int posterId = DataTypeHelper.getIntFromJSONObject(response, "customer_id");

            int numberOfNotifiedServers = DataTypeHelper.getIntFromJSONObject(response, "number_of_notified_servers");
            int unreadChatCount = DataTypeHelper.getIntFromJSONObject(response, "unread_messages_count");

            String status = DataTypeHelper.getStringFromJSONObject(response, "status");
            String serviceAddress = DataTypeHelper.getStringFromJSONObject(response, "service_address");
            String city = DataTypeHelper.getStringFromJSONObject(response, "city");

            String updatedAt = DataTypeHelper.getStringFromJSONObject(response, "updated_at");
            String endTime = DataTypeHelper.getStringFromJSONObject(response, "end_time");
            String orderConfirmationTime = DataTypeHelper.getStringFromJSONObject(response, "order_confirmation_time");
            String createdAt = DataTypeHelper.getStringFromJSONObject(response, "created_at");
            String startTime = DataTypeHelper.getStringFromJSONObject(response, "start_time");
            String source = DataTypeHelper.getStringFromJSONObject(response, "source");

            double serverLatitude = DataTypeHelper.getDoubleFromJSONObject(response, "server_lat");
            double serverLongitude = DataTypeHelper.getDoubleFromJSONObject(response, "server_lng");

            double orderLatitude = DataTypeHelper.getDoubleFromJSONObject(response, "order_lat");
            double orderLongitude = DataTypeHelper.getDoubleFromJSONObject(response, "order_lng");

            double price = DataTypeHelper.getDoubleFromJSONObject(response, "price");
            double alipayPrice = DataTypeHelper.getDoubleFromJSONObject(response, "alipay_price");
            double priceWithDiscountScore = DataTypeHelper.getDoubleFromJSONObject(response, "price_with_discount_score");
            double alipayWithDiscountScore = DataTypeHelper.getDoubleFromJSONObject(response, "alipay_price_with_discount_score");

            double serverPayable = DataTypeHelper.getDoubleFromJSONObject(response, "server_payable");
            double serverReceivable = DataTypeHelper.getDoubleFromJSONObject(response, "server_receivable");

            // getDouble throws when the key is missing or its value cannot be read as a number, so
            // the flag ends true only when a usable number is present. For example,
            // {"price_with_discount_score": 12.5} sets it, while an absent key or a JSON null
            // leaves it false.
            boolean priceWithDiscountScoreIsExist = false;
            try {
                response.getDouble("price_with_discount_score");
                priceWithDiscountScoreIsExist = true;
            } catch (Exception e) {
            }

            // Same presence test as above, for the Alipay discount-score price.
            boolean alipayPriceWithDiscountScoreExist = false;
            try {
                response.getDouble("alipay_price_with_discount_score");
                alipayPriceWithDiscountScoreExist = true;
            } catch (Exception e) {
            }

            boolean noFeedbacks = DataTypeHelper.getBooleanFromJSONObject(response, "no_feedbacks");
            boolean isBidded = DataTypeHelper.getBooleanFromJSONObject(response, "is_bidded");


            // customer and server are separate nested users: customer becomes posterUser and
            // server becomes userService.
            User posterUser = UserJSON.getUser(DataTypeHelper.getJSONObject(response, "customer"));
            User userService = UserJSON.getUser(DataTypeHelper.getJSONObject(response, "server"));

            Payment payment = PaymentJSON.getPayment(DataTypeHelper.getJSONObject(response, "payment"));
            boolean isRecurrence = DataTypeHelper.getBooleanFromJSONObject(response, "is_recurring");
            // recurrence_array is read as a JSONArray and converted to a list of Integers by
            // DataTypeHelper.
            ArrayList<Integer> recurrenceArray = DataTypeHelper.JSONArray2ArrayListInteger(DataTypeHelper.getJSONArrayFromJSONObject(response, "recurrence_array"));

            boolean isCurrentUserPreferred = DataTypeHelper.getBooleanFromJSONObject(response, "is_current_user_preferred");
            String type = DataTypeHelper.getStringFromJSONObject(response, "type");
            boolean fromPaidSource = DataTypeHelper.getBooleanFromJSONObject(response, "from_paid_source");

            // Arguments are positional and many share a type, with several ints, strings, doubles
            // and booleans in a row. Reordering or inserting one here still compiles but shifts
            // values into the wrong Order fields. Note that here source comes before type, unlike
            // the reads above.
            order = new Order(serverId,
                    orderId,
                    posterId,
                    numberOfNotifiedServers,
                    unreadChatCount,
                    status,
                    serviceAddress,
                    city,
                    updatedAt,
                    endTime,
                    orderConfirmationTime,
                    createdAt,
                    startTime,
                    price,
                    alipayPrice,
                    priceWithDiscountScore,
                    alipayWithDiscountScore,
                    serverLatitude,
                    serverLongitude,
                    orderLatitude,
                    orderLongitude,

                    serverPayable,
                    serverReceivable,
                    noFeedbacks,
                    isBidded,
                    priceWithDiscountScoreIsExist,
                    alipayPriceWithDiscountScoreExist,
                    posterUser,
                    userService,
                    payment,
                    isRecurrence,
                    recurrenceArray,
                    isCurrentUserPreferred,
                    source,
                    type,
                    fromPaidSource
            );

            return order;
        }
        return order;
    }

}
