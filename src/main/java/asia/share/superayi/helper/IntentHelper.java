package asia.share.superayi.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that leave the app.
 */
public class IntentHelper {

    /**
     * Opens the dialler with the number filled in; the user places the call.
     */
    public static void makeCall(Activity activity, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        activity.startActivity(intent);
    }
}
