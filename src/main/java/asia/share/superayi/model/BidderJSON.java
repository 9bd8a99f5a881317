/*
 * Turns one server JSON object into a Bidder. Its own four fields are read through DataTypeHelper,
 * and the nested order and user are handed to OrderJSON and UserJSON, so one call builds the whole
 * object graph.
 */
package asia.share.superayi.model;

import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.object.Bidder;
import asia.share.superayi.object.Order;
import asia.share.superayi.object.User;

import org.json.JSONObject;

public class BidderJSON {

    /**
     * Returns null for null input. The nested "order" and "user" objects are parsed by OrderJSON
     * and UserJSON, and are null when absent.
     */
    public static Bidder getBidder(JSONObject item) {
        Bidder bidder;
        if (item == null) {
            bidder = null;
        } else {
            // Only id is read as an int. Status and both timestamps stay as the server's text, and
            // nothing here parses dates or checks status values.
            int id = DataTypeHelper.getIntFromJSONObject(item, Global.ID);
            String status = DataTypeHelper.getStringFromJSONObject(item, Global.STATUS);
            String createdAt = DataTypeHelper.getStringFromJSONObject(item, Global.CREATED_AT);
            String updatedAt = DataTypeHelper.getStringFromJSONObject(item, Global.UPDATED_AT);
            Order order = OrderJSON.getOrder(DataTypeHelper.getJSONObject(item, Global.ORDER));
            User user = UserJSON.getUser(DataTypeHelper.getJSONObject(item, Global.USER));

            // Arguments must follow Bidder's constructor order. The two timestamps are both
            // Strings, so swapping them still compiles but stores each in the other's field.
            bidder = new Bidder(id, status, createdAt, updatedAt, order, user);
        }
        return bidder;
    }
}
