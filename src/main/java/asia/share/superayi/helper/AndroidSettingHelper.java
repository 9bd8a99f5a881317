package asia.share.superayi.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.regex.Pattern;

/**
 * Keyboard, phone number and screen helpers.
 */
public class AndroidSettingHelper {

    // mainland China mobile number: 11 digits, starting 13 to 19
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    public static void closeInputKeyBoard(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The SIM's own number without the +86 prefix, or "" when the device does not report one or
     * the permission is missing.
     */
    public static String getPhoneNo(Activity activity) {
        String phoneNo = "";
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            if (number != null) {
                phoneNo = number;
                if (phoneNo.startsWith("+86"))
                    phoneNo = phoneNo.substring(3);
            }
        } catch (Exception e) {
            phoneNo = "";
        }
        return phoneNo;
    }

    public static boolean isPhoneNumberValid(String phoneNumber) {
        return phoneNumber != null && MOBILE_PATTERN.matcher(phoneNumber).matches();
    }

    /**
     * Keeps the measured screen size in the "screen_shared_preferences" file under
     * "screen_width" and "screen_height".
     */
    public static void setScreen(int width, int height, Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("screen_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("screen_width", width);
        editor.putInt("screen_height", height);
        editor.commit();
    }
}
