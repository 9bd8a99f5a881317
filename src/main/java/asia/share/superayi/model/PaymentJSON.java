/*
 * Parses a payment JSON object, such as the one nested in an order, into a Payment, returning null
 * when the object is null.
 */
package asia.share.superayi.model;

import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.object.Payment;

import org.json.JSONObject;

public class PaymentJSON {

    public static Payment getPayment(JSONObject item) {

        Payment mPayment;

        if (item == null) {
            mPayment = null;
        }else {
            int id = DataTypeHelper.getIntFromJSONObject(item,"id");
            int order_id = DataTypeHelper.getIntFromJSONObject(item,"order_id");
            // total and server_payable are read as doubles, while commission, method, status and
            // trade id are kept as strings, so commission is not turned into a number here.
            double total = DataTypeHelper.getDoubleFromJSONObject(item,"total");
            String commission = DataTypeHelper.getStringFromJSONObject(item,"commission");
            String payment_method = DataTypeHelper.getStringFromJSONObject(item,"payment_method");
            String status = DataTypeHelper.getStringFromJSONObject(item,"status");
            String trade_id = DataTypeHelper.getStringFromJSONObject(item,"trade_id");
            double serverPayable = DataTypeHelper.getDoubleFromJSONObject(item,"server_payable");

            mPayment = new Payment(id,order_id,total,commission,payment_method,status,trade_id,serverPayable);

        }
        return mPayment;
    }
}
