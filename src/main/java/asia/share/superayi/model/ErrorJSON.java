package asia.share.superayi.model;

import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.object.Error;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorJSON {

    /**
     * Reads the messages of {"errors": {"full_messages": [text, ...]}}, one Error each. A null
     * object, or one without errors, gives an empty list.
     */
    public static ArrayList<Error> getErrorsResponse(JSONObject response) {
        ArrayList<Error> errors = new ArrayList<Error>();
        JSONObject errorsObj = DataTypeHelper.getJSONObject(response, Global.ERRORS);
        JSONArray messages = DataTypeHelper.getJSONArrayFromJSONObject(errorsObj, Global.FULL_MESSAGES);
        for (int i = 0; i < messages.length(); i++) {
            try {
                errors.add(new Error(messages.getString(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return errors;
    }
}
