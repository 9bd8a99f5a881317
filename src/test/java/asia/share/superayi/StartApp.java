/*
 * Builds MainActivity, waits for it to start the next screen, builds MainContainerActivity from
 * that intent, and waits until the backend log shows a get_requests call. Each screen is dumped
 * along the way. show prints visible texts depth-first through print, and only when
 * robolectric.graphicsMode is NATIVE does it draw the decor view into an ARGB bitmap saved as a
 * PNG.
 */
package asia.share.superayi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (README): launches MainActivity with the backend stand-in running, follows it to
 * the main screen, prints what each screen shows and writes a screenshot of it under target/screens
 * (where Robolectric's native graphics run: the pom turns them on for this class on x86_64).
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start screen is dumped before waiting, so it shows MainActivity as it is first laid
        // out.
        show(main, "1-MainActivity");
        waitFor("the main screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        MainContainerActivity container = Robolectric.buildActivity(MainContainerActivity.class, next).setup().get();
        // Settling after get_requests appears lets the open orders reach the screen before the
        // dump.
        waitFor("the open orders", () -> backend.requests().toString().contains("get_requests"));
        settle();
        show(container, "2-MainContainerActivity");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        print(root);
        // Any other value of the property, including none, prints the texts only and skips the
        // bitmap.
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("   (no screenshot: Robolectric's native graphics don't run on this machine)");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on first use; later calls find the folder already there.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden branch is skipped
        // as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are flattened so each text prints on one line.
            System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
