package asia.share.superayi.helper;

import android.widget.EditText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe readers and writers for JSON values and a few text conversions. A null object or a
 * missing key reads as the type's empty value: "", 0, false, a null object or an empty array. A
 * JSON null read as a string gives the text "null".
 */
public class DataTypeHelper {

    /******************************JSONObject read*********************************/
    public static String getStringFromJSONObject(JSONObject jsonObject, String key) {
        String value = "";
        if (jsonObject != null) {
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {
                value = "";
            }
        }
        return value;
    }

    public static int getIntFromJSONObject(JSONObject jsonObject, String key) {
        int value = 0;
        if (jsonObject != null) {
            try {
                value = jsonObject.getInt(key);
            } catch (JSONException e) {
                value = 0;
            }
        }
        return value;
    }

    public static double getDoubleFromJSONObject(JSONObject jsonObject, String key) {
        double value = 0;
        if (jsonObject != null) {
            try {
                value = jsonObject.getDouble(key);
            } catch (JSONException e) {
                value = 0;
            }
        }
        return value;
    }

    public static float getFloatFromJSONObject(JSONObject jsonObject, String key) {
        return (float) getDoubleFromJSONObject(jsonObject, key);
    }

    public static boolean getBooleanFromJSONObject(JSONObject jsonObject, String key) {
        boolean value = false;
        if (jsonObject != null) {
            try {
                value = jsonObject.getBoolean(key);
            } catch (JSONException e) {
                value = false;
            }
        }
        return value;
    }

    /**
     * Null when the object is null, or the key is missing or not an object.
     */
    public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
        JSONObject value = null;
        if (jsonObject != null) {
            value = jsonObject.optJSONObject(key);
        }
        return value;
    }

    /**
     * An empty array when the object is null, or the key is missing or not an array, so callers
     * can loop over the result without a check.
     */
    public static JSONArray getJSONArrayFromJSONObject(JSONObject jsonObject, String key) {
        JSONArray value = null;
        if (jsonObject != null) {
            value = jsonObject.optJSONArray(key);
        }
        if (value == null) {
            value = new JSONArray();
        }
        return value;
    }
    /******************************************************************************/


    /******************************JSONObject write********************************/
    /**
     * A failed put is only printed. Under org.json a null value removes the key.
     */
    public static void putOject2JSONObject(JSONObject jsonObject, Object value, String key) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /******************************************************************************/


    /******************************Conversions*************************************/
    /**
     * Elements that are not integers are left out.
     */
    public static ArrayList<Integer> JSONArray2ArrayListInteger(JSONArray jsonArray) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    list.add(jsonArray.getInt(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * A null list gives an empty array.
     */
    public static JSONArray arrayList2JSONArray(ArrayList<Integer> list) {
        JSONArray jsonArray = new JSONArray();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                jsonArray.put(list.get(i));
            }
        }
        return jsonArray;
    }

    /**
     * Null or text that is not a number gives 0.
     */
    public static int String2int(String str) {
        int value = 0;
        try {
            value = Integer.parseInt(str.trim());
        } catch (Exception e) {
            value = 0;
        }
        return value;
    }

    /**
     * Null or text that is not a number gives 0.
     */
    public static long str2long(String str) {
        long value = 0;
        try {
            value = Long.parseLong(str.trim());
        } catch (Exception e) {
            value = 0;
        }
        return value;
    }

    public static String editTextData2String(EditText editText) {
        return editText.getText().toString();
    }
    /******************************************************************************/
}
