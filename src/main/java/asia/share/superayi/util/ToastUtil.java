package asia.share.superayi.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
