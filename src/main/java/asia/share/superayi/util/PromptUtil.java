/*
 * Shows short user-facing messages as toasts or as a dialog that touching outside does not close.
 * The Volley error handlers choose between the server's response body, one field read from it as
 * JSON, and the fixed "网络错误！" fallback. Each method except DialogTipUtil does nothing when context
 * is null.
 */
package asia.share.superayi.util;

import android.content.Context;
import android.widget.Toast;

import asia.share.superayi.R;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class PromptUtil {

    /**
     * A null context is ignored rather than passed to Toast; showShort follows the same rule with
     * the short duration.
     */
    public static void showLong(Context context, String message) {

        if (null != context) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void showShort(Context context, String message) {

        if (null != context) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the raw response body. When the error, its response or the body is null, the fixed
     * fallback text is shown instead.
     */
    public static void errorHandleShort(Context context, VolleyError volleyError) {

        if (null != context) {
            if (null != volleyError && null != volleyError.networkResponse && null != volleyError.networkResponse.data) {
                // new String(byte[]) decodes the body with the platform default charset.
                Toast.makeText(context, new String(volleyError.networkResponse.data), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, new String("网络错误！"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * With error_code set, the body is parsed as JSON and the value under that key is shown in a
     * dialog. If the body is not JSON or lacks the key, the "网络错误！" toast is shown.
     */
    public static void errorCodeHandleShort(Context context, VolleyError volleyError, String error_code) {

        if (null != context) {
            if (null != volleyError && null != volleyError.networkResponse && null != volleyError.networkResponse.data) {

                // A null error_code takes the same path as errorHandleShort and toasts the raw
                // body.
                if (null != error_code) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(volleyError.networkResponse.data));
                        // getString throws JSONException when the key is absent, which falls into
                        // the catch below and shows the fallback toast.
                        String error_msg = jsonObject.getString(error_code);
                        DialogUtil dialogUtil = new DialogUtil(context, R.style.custom_alert_dialog_style, R.layout.dialog_util, "提示",
                                error_msg, null);
                        dialogUtil.setCanceledOnTouchOutside(false);
                        dialogUtil.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, new String("网络错误！"), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(context, new String(volleyError.networkResponse.data), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, new String("网络错误！"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows tip in the same dialog that errorCodeHandleShort uses, with the same title, and also
     * stops a touch outside from closing it.
     */
    public static void DialogTipUtil(Context context, String tip) {
        DialogUtil dialogUtil = new DialogUtil(context, R.style.custom_alert_dialog_style, R.layout.dialog_util, "提示",
                tip, null);
        dialogUtil.setCanceledOnTouchOutside(false);
        dialogUtil.show();
    }

}
