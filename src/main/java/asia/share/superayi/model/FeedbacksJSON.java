/*
 * Moves ratings both ways. getFeedbacks reads nine integer scores from a server object into a
 * Feedbacks, and getFeedbacksParams builds a one-key request object that carries an overall
 * rating.
 */
package asia.share.superayi.model;

import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.object.Feedbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbacksJSON {

    /**
     * Returns null for null input. Absent scores read as 0; Feedbacks caps each at its maximum.
     */
    public static Feedbacks getFeedbacks(JSONObject item) {
        Feedbacks feedbacks;
        if (item == null) {
            feedbacks = null;
        } else {
            // Each score is looked up on its own, so an object that carries only some of the keys
            // still yields a Feedbacks rather than failing the parse.
            int attitude = DataTypeHelper.getIntFromJSONObject(item, Global.ATTITUDE);
            int workload = DataTypeHelper.getIntFromJSONObject(item, Global.WORKLOAD);
            int overtime = DataTypeHelper.getIntFromJSONObject(item, Global.OVERTIME);
            int baddebt = DataTypeHelper.getIntFromJSONObject(item, Global.BADDEBT);
            int theft = DataTypeHelper.getIntFromJSONObject(item, Global.THEFT);
            int absent = DataTypeHelper.getIntFromJSONObject(item, Global.ABSENT);
            int cleaningAbility = DataTypeHelper.getIntFromJSONObject(item, Global.CLEANING_ABILITY);
            int efficiency = DataTypeHelper.getIntFromJSONObject(item, Global.EFFICIENCY);
            int cookingAbility = DataTypeHelper.getIntFromJSONObject(item, Global.COOKING_ABILITY);

            // The nine ints go in the constructor's order. Swapping two still compiles but mixes
            // the scores up.
            feedbacks = new Feedbacks(attitude, workload, overtime, baddebt, theft, absent,
                    cleaningAbility, efficiency, cookingAbility);
        }
        return feedbacks;
    }

    /**
     * The overall rating the worker gives the customer, sent as text. A JSONException is only
     * printed.
     */
    public static JSONObject getFeedbacksParams(String general) {
        JSONObject params = new JSONObject();
        try {
            // general is stored as given. Under org.json a null value removes the key, which
            // leaves an empty object.
            params.put(Global.GENERAL, general);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The object is returned even when put failed, so a caller may get an empty body instead
        // of an exception.
        return params;
    }
}
