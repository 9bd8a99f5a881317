/*
 * Builds a lat/lng JSON body from two doubles and parses a location JSON object, with its nested
 * user and user type, into a Location.
 */
package asia.share.superayi.model;

import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.object.Location;
import asia.share.superayi.object.User;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationJSON {

    /**
     * put rejects NaN or infinite doubles with JSONException, which is only printed, so such input
     * returns an object missing that key.
     */
    public static JSONObject getLocationParams(double latitude, double longitude) {
        JSONObject params = new JSONObject();
        try {
            params.put("lat", latitude);
            params.put("lng", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Returns null for null input; otherwise every field is read, and the nested user is parsed
     * with UserJSON.
     */
    public static Location getLocation(JSONObject jsonData) {
        Location location;
        if (jsonData == null) {
            location = null;
        } else {
            double lat = DataTypeHelper.getDoubleFromJSONObject(jsonData, "lat");
            double lng = DataTypeHelper.getDoubleFromJSONObject(jsonData, "lng");
            String userType = DataTypeHelper.getStringFromJSONObject(jsonData, "user_type");

            User user = UserJSON.getUser(DataTypeHelper.getJSONObject(jsonData, "user"));

            location = new Location(lat, lng,  user, userType);

        }
        return location;
    }

}
