/*
 * With version code 2 and a package whose bytes are not signed like the app, MainActivity shows a
 * non-cancelable update dialog and creates a SuperAYi folder on external storage. Confirming
 * downloads app.apk and keeps no superayi.apk. The start then goes on to MainContainerActivity.
 */
package asia.share.superayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateTest extends AppTest {

    @Test
    public void newerVersionIsOfferedAndAPackageNotSignedLikeTheAppIsRefused() throws Exception {
        // A version code above the one StartTest uses makes the start offer an update.
        backend.setVersionCode(2);
        backend.setApk("not a package signed like the app".getBytes("UTF-8"));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("APP 更新通知", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SuperAYi").isDirectory());

        // The positive button starts the download; the start continues only after it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the start to go on", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainContainerActivity.class.getName(), next.getComponent().getClassName());
        // The refused package is not left at SuperAYi/superayi.apk.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "SuperAYi/superayi.apk").exists());
        // The log shows that the package was fetched before it was refused.
        assertTrue(backend.requests().toString().contains("app.apk"));
    }
}
