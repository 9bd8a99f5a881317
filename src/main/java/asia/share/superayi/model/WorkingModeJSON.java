/*
 * Builds the request body that sends the working state as an integer under "is_working".
 */
package asia.share.superayi.model;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkingModeJSON {

    public static JSONObject getWorkingModeParams(int isWorking) {
        JSONObject params = new JSONObject();
        try {
            params.put("is_working", isWorking);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
