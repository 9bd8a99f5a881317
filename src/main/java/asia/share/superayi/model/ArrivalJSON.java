package asia.share.superayi.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ArrivalJSON {

    /**
     * isArrived is sent as the text "1" or "0". A JSONException is only printed.
     */
    public static JSONObject getArrivalParams(String isArrived) {
        JSONObject params = new JSONObject();
        try {
            params.put(Global.IS_ARRVIED, isArrived);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
